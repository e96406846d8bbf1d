/*
 * Shows a dialog where the user types the code sent to their mobile number. The verify button
 * sends the code through PassportSDK.verifyMobileOtp; on success it opens SignupSuccessFragment
 * with the same user and callback, then closes itself. The resend button asks sendMobileOtp for a
 * new code and leaves the dialog as it is. The user, options and callback reach onCreateDialog
 * only through the argument Bundle that newInstance fills. Both buttons share Util's single
 * progress dialog: each request shows it, and each answer hides it first.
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
import com.dalverel.sdk.model.User;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.android.PassportSDK;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.payment.android.util.Validation;
import com.dalverel.sdk.util.Assert;

import java.util.Collections;

/**
 * Verifies the new user's mobile number with the OTP sent to it, then shows the sign-up success.
 */
public final class VerifyOtpFragment extends DialogFragment {

    /**
     * Bundle keys; newInstance writes them and onCreateDialog reads them back, so both must use
     * the same names.
     */
    private static final String USER = "user", OPTIONS = "options", CALLBACK = "callback";

    /**
     * All three arguments are checked first, so a null fails here with IllegalArgumentException
     * rather than later when the dialog is built from the arguments.
     */
    public static VerifyOtpFragment newInstance(User user, RequestOptions options, IswCallback<LoginCredentials> callback) {
        Assert.notNull(user, "User object cannot be null");
        Assert.notNull(options, "Request Options cannot be null");
        Assert.notNull(callback, "Callback cannot be null");
        Bundle args = new Bundle();
        args.putSerializable(USER, user);
        args.putSerializable(OPTIONS, options);
        args.putSerializable(CALLBACK, callback);
        VerifyOtpFragment fragment = new VerifyOtpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog the superclass builds is discarded; the one shown is the AlertDialog returned
        // at the end.
        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        final User user = (User) args.getSerializable(USER);
        final RequestOptions options = (RequestOptions) args.getSerializable(OPTIONS);
        // Unchecked cast: the value is whatever callback newInstance stored under CALLBACK.
        final IswCallback<LoginCredentials> callback = (IswCallback<LoginCredentials>) args.getSerializable(CALLBACK);
        final Activity activity = getActivity();

        // Inflated with no parent because setView on the AlertDialog supplies the container.
        View view = LayoutInflater.from(activity).inflate(R.layout.otp, null);
        final EditText otp = (EditText) view.findViewById(R.id.otp);
        view.findViewById(R.id.otp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only code marks the field and returns before any spinner
                // or request.
                if (!Validation.isValidEditboxes(Collections.singletonList(otp))) {
                    return;
                }
                // From here on, every path out of the request hides the progress dialog again, on
                // error as well as on success.
                Util.hide_keyboard(activity);
                Util.showProgressDialog(activity, "Verifying");
                // A new PassportSDK is made per click from the stored options; the code is read at
                // click time, so a retyped code is used on the next try.
                new PassportSDK(activity, options).verifyMobileOtp(user, otp.getText().toString(), new IswCallback<Object>() {
                    @Override
                    public void onError(Exception error) {
                        Util.hideProgressDialog();
                        // The dialog stays open, so the user can retype the code or press resend;
                        // a wrong code surfaces here as an alert with the error's message.
                        Util.notify(activity, "Error", error.getMessage(), "Close", false);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        Util.hideProgressDialog();
                        // The success dialog goes on the activity's fragment manager under
                        // "signupSuccessful" and gets the caller's callback, so the credentials
                        // reach the caller from that dialog, not from this one.
                        SignupSuccessFragment.newInstance(user, callback).show(activity.getFragmentManager(), "signupSuccessful");
                        // Allowing state loss keeps a reply that arrives after the activity saved
                        // its state from throwing IllegalStateException.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        view.findViewById(R.id.resend_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend skips validation and the keyboard; on success only the spinner is hidden
                // and the typed code is left in place.
                Util.showProgressDialog(activity, "Sending OTP");
                new PassportSDK(activity, options).sendMobileOtp(user, new IswCallback<Object>() {
                    @Override
                    public void onError(Exception error) {
                        Util.hideProgressDialog();
                        Util.notify(activity, "Error", error.getMessage(), "Close", false);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        Util.hideProgressDialog();
                    }
                });
            }
        });
        return new AlertDialog.Builder(activity).setView(view).create();
    }
}
