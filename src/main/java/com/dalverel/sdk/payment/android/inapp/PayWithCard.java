/*
 * Builds the card-payment dialog in the constructor, so argument checks fail there. start then
 * shows the dialog under the tag "payWithCard".
 */
package com.dalverel.sdk.payment.android.inapp;

import android.app.Activity;
import android.app.FragmentManager;

import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.model.PurchaseResponse;

/**
 * Wrapper that pays with a card's details by showing a {@link PayWithCardFragment} dialog. A null
 * transactionRef gets a random one when the payment is sent.
 */
public class PayWithCard {

    private Activity activity;
    private PayWithCardFragment dialogFragment;

    public PayWithCard(Activity activity, String customerId, String description, String amount, String currency,
                       String transactionRef, RequestOptions options, IswCallback<PurchaseResponse> callback) {
        this.activity = activity;
        dialogFragment = PayWithCardFragment.newInstance(customerId, description, amount, currency, transactionRef,
                options, callback);
    }

    /**
     * Must be called while the activity can still show fragments; the tag lets the dialog be found
     * later with findFragmentByTag.
     */
    public void start() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        dialogFragment.show(fragmentManager, "payWithCard");
    }
}
