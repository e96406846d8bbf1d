/*
 * Holds the purchase fields that a card dialog copies from its arguments in onCreateDialog.
 * Subclasses and OtpCallback share this one type for the dialog being paid.
 */
package com.dalverel.sdk.payment.android.inapp;

import android.app.DialogFragment;

import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.model.PurchaseResponse;

/**
 * A dialog that pays for one purchase; OtpCallback closes it when the payment needs an OTP.
 */
public abstract class CardFragment extends DialogFragment {

    protected String customerId;
    protected String description;
    protected String amount;
    protected String currency;
    protected String transactionRef;
    protected RequestOptions options;
    protected IswCallback<PurchaseResponse> callback;
}
