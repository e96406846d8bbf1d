/*
 * Collects the OTP for a purchase that the gateway has left waiting, and sends it with
 * authorizeOtp. newInstance checks the customer, the purchase's auth data, the options, the
 * waiting PurchaseResponse and the callback, then packs them into Bundle arguments; onCreateDialog
 * unpacks them and wires the submit button. Success closes this dialog and hands the response to
 * the callback, which for card payments is an OtpCallback that also closes the card dialog. An
 * error is only shown in a notice and the callback is not told, so the user can try again in the
 * same dialog.
 */
package com.dalverel.sdk.payment.android.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.android.PaymentSDK;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.payment.android.util.Validation;
import com.dalverel.sdk.payment.model.PurchaseResponse;
import com.dalverel.sdk.util.Assert;

import java.util.Collections;

/**
 * Asks for the OTP that a purchase waits for and authorizes it. A wrong OTP is shown and the
 * dialog stays for another try.
 */
public final class OtpFragment extends DialogFragment {

    /**
     * These are the keys of the argument Bundle; newInstance and onCreateDialog must use the same
     * ones.
     */
    private static final String CUSTOMER_ID = "customerId", AUTH_DATA = "authData", OPTIONS = "options",
            RESPONSE = "response", CALLBACK = "callback";

    /**
     * The values live in Bundle arguments rather than in fields, so the dialog can be rebuilt from
     * them when the activity is recreated; this is why the options, the response and the callback
     * must be Serializable.
     */
    public static OtpFragment newInstance(String customerId, String authData, RequestOptions options,
                                          PurchaseResponse response, IswCallback<PurchaseResponse> callback) {
        Assert.hasText(customerId, "CustomerId cannot be empty");
        Assert.hasText(authData, "AuthData cannot be empty");
        Assert.notNull(options, "Request Options cannot be null");
        Assert.notNull(response, "Purchase response cannot be null");
        Assert.notNull(callback, "Callback cannot be null");
        Bundle args = new Bundle();
        args.putString(CUSTOMER_ID, customerId);
        args.putString(AUTH_DATA, authData);
        args.putSerializable(OPTIONS, options);
        args.putSerializable(RESPONSE, response);
        args.putSerializable(CALLBACK, callback);
        OtpFragment fragment = new OtpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is discarded; the AlertDialog built below is returned instead.
        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        final String customerId = args.getString(CUSTOMER_ID);
        final String authData = args.getString(AUTH_DATA);
        final RequestOptions options = (RequestOptions) args.getSerializable(OPTIONS);
        final PurchaseResponse purchase = (PurchaseResponse) args.getSerializable(RESPONSE);
        // This cast is unchecked: the type is known only from what newInstance stored.
        final IswCallback<PurchaseResponse> callback = (IswCallback<PurchaseResponse>) args.getSerializable(CALLBACK);
        final Activity activity = getActivity();

        View view = LayoutInflater.from(activity).inflate(R.layout.otp, null);
        // The layout's resend control is hidden, so this dialog offers no way to ask for a new
        // OTP.
        view.findViewById(R.id.resend_otp).setVisibility(View.GONE);
        final EditText otp = (EditText) view.findViewById(R.id.otp);
        view.findViewById(R.id.otp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the OTP field fails validation, nothing is sent and the dialog stays open.
                if (!Validation.isValidEditboxes(Collections.singletonList(otp))) {
                    return;
                }
                // Without a network the user is told and nothing is sent; tapping again later
                // retries.
                if (!Util.isNetworkAvailable(activity)) {
                    Util.notifyNoNetwork(activity);
                    return;
                }
                Util.hide_keyboard(activity);
                Util.showProgressDialog(activity, "Authorizing Payment");
                // The identifier comes from the waiting purchase's answer and the auth data from
                // the original request; together they tie this OTP to that purchase.
                new PaymentSDK(activity, options).authorizeOtp(customerId, authData,
                        purchase.getOtpTransactionIdentifier(), otp.getText().toString(), new IswCallback<PurchaseResponse>() {
                            @Override
                            public void onError(Exception error) {
                                // The progress dialog is hidden in both branches before anything
                                // else is shown or closed.
                                Util.hideProgressDialog();
                                Util.notify(activity, "Error", error.getLocalizedMessage(), "Close", false);
                            }

                            @Override
                            public void onSuccess(PurchaseResponse response) {
                                Util.hideProgressDialog();
                                // This dialog is closed first, then the callback runs, and with
                                // OtpCallback the card dialog is closed after it.
                                // dismissAllowingStateLoss lets this work even after the activity
                                // has saved its state.
                                dismissAllowingStateLoss();
                                callback.onSuccess(response);
                            }
                        });
            }
        });
        return new AlertDialog.Builder(activity).setView(view).create();
    }
}
