/*
 * Tokenizes a card from a dialog that reuses the card layout without an amount. newInstance packs
 * the customer, options, callback, recurrence flag and, in its second form, a transaction
 * reference into Bundle arguments, and onCreateDialog unpacks them. The button reads the card
 * through PayWithCardFragment.readCard and sends it with validateCard. Success closes the dialog
 * and passes the AuthorizeCardResponse to the callback; an error only shows a notice and keeps the
 * dialog open for another try.
 */
package com.dalverel.sdk.payment.android.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.android.PaymentSDK;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.payment.model.AuthorizeCardResponse;
import com.dalverel.sdk.payment.model.PurchaseRequest;
import com.dalverel.sdk.util.Assert;

/**
 * Takes a card's details and tokenizes the card, which then shows in the customer's wallet.
 */
public final class ValidateCardFragment extends DialogFragment {

    /**
     * These Bundle keys are shared by newInstance and onCreateDialog.
     */
    private static final String CUSTOMER_ID = "customerId", TRANSACTION_REF = "transactionRef",
            OPTIONS = "options", CALLBACK = "callback", IS_RECURRENT = "isRecurrent";

    public static ValidateCardFragment newInstance(String customerId, RequestOptions options,
                                                   IswCallback<AuthorizeCardResponse> callback, boolean isRecurrent) {
        Assert.hasText(customerId, "CustomerId cannot be empty");
        Assert.notNull(options, "Request Options cannot be null");
        Assert.notNull(callback, "Callback cannot be null");
        Bundle args = new Bundle();
        args.putString(CUSTOMER_ID, customerId);
        args.putSerializable(OPTIONS, options);
        args.putSerializable(CALLBACK, callback);
        args.putBoolean(IS_RECURRENT, isRecurrent);
        ValidateCardFragment fragment = new ValidateCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds on the first overload and adds the reference afterwards, so both forms run the same
     * checks and only this one requires the reference to have text.
     */
    public static ValidateCardFragment newInstance(String customerId, String transactionRef, RequestOptions options,
                                                   IswCallback<AuthorizeCardResponse> callback, boolean isRecurrent) {
        Assert.hasText(transactionRef, "TransactionRef cannot be empty");
        ValidateCardFragment fragment = newInstance(customerId, options, callback, isRecurrent);
        // getArguments returns the Bundle that was just set, so adding to it changes what
        // onCreateDialog will read.
        fragment.getArguments().putString(TRANSACTION_REF, transactionRef);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        final String customerId = args.getString(CUSTOMER_ID);
        // The first form never stores this key, so the value is null there and readCard supplies a
        // reference.
        final String transactionRef = args.getString(TRANSACTION_REF);
        final RequestOptions options = (RequestOptions) args.getSerializable(OPTIONS);
        final IswCallback<AuthorizeCardResponse> callback = (IswCallback<AuthorizeCardResponse>) args.getSerializable(CALLBACK);
        // getBoolean gives false for an absent key, but both forms of newInstance always store it.
        final boolean isRecurrent = args.getBoolean(IS_RECURRENT);
        final Activity activity = getActivity();

        final View view = LayoutInflater.from(activity).inflate(R.layout.card, null);
        ((TextView) view.findViewById(R.id.description)).setText("Validate your card");
        // The amount view is hidden because this request carries no amount.
        view.findViewById(R.id.amount).setVisibility(View.GONE);
        Button validateButton = (Button) view.findViewById(R.id.card_button);
        validateButton.setText("Validate");
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same reading and checks as a card payment, including the
                // no-network notice and the supplied reference; null means there is nothing to
                // send.
                PurchaseRequest request = PayWithCardFragment.readCard(activity, view, customerId, transactionRef);
                if (request == null) {
                    return;
                }
                Util.showProgressDialog(activity, "Validating Card");
                // validateCard adds isRecurrent beside the card fields in the same body.
                new PaymentSDK(activity, options).validateCard(request, isRecurrent, new IswCallback<AuthorizeCardResponse>() {
                    @Override
                    public void onError(Exception error) {
                        Util.hideProgressDialog();
                        // The dialog stays open and the callback is not told, so the user can edit
                        // the card and retry.
                        Util.notify(activity, "Error", error.getLocalizedMessage(), "Close", false);
                    }

                    @Override
                    public void onSuccess(AuthorizeCardResponse response) {
                        Util.hideProgressDialog();
                        // The dialog closes first and the callback is told after; allowing state
                        // loss lets this run after the activity has saved its state.
                        dismissAllowingStateLoss();
                        callback.onSuccess(response);
                    }
                });
            }
        });
        return new AlertDialog.Builder(activity).setView(view).create();
    }
}
