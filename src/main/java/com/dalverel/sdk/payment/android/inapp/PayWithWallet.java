/*
 * Builds the wallet-payment dialog in the constructor and shows it with start under the tag
 * "payWithWallet", the tag RunExample uses to find it. The two constructors differ only in
 * transactionRef; the first leaves it out and uses the matching newInstance overload of
 * PayWithWalletFragment.
 */
package com.dalverel.sdk.payment.android.inapp;

import android.app.Activity;
import android.app.FragmentManager;

import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.model.PurchaseResponse;

/**
 * Wrapper that pays from the customer's wallet by showing a {@link PayWithWalletFragment} dialog.
 */
public class PayWithWallet {

    private Activity activity;
    private PayWithWalletFragment dialogFragment;

    /**
     * MerchantActivity uses this form, which passes no transaction reference.
     */
    public PayWithWallet(Activity activity, String customerId, String description, String amount, String currency,
                         RequestOptions options, IswCallback<PurchaseResponse> callback) {
        this.activity = activity;
        dialogFragment = PayWithWalletFragment.newInstance(customerId, description, amount, currency, options, callback);
    }

    public PayWithWallet(Activity activity, String customerId, String description, String amount, String currency,
                         String transactionRef, RequestOptions options, IswCallback<PurchaseResponse> callback) {
        this.activity = activity;
        dialogFragment = PayWithWalletFragment.newInstance(customerId, description, amount, currency, transactionRef,
                options, callback);
    }

    /**
     * The activity given to the constructor must still be able to show fragments when start runs.
     */
    public void start() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        dialogFragment.show(fragmentManager, "payWithWallet");
    }
}
