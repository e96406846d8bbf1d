/*
 * Shows a success dialog whose button turns the stored user's username and password into
 * LoginCredentials, passes them to the callback, and dismisses the dialog. newInstance puts the
 * user and callback in the arguments Bundle, onCreateDialog reads them back and wires the button,
 * and onSaveInstanceState writes them again under the same keys.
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

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.model.User;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.util.Assert;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class SignupSuccessFragment extends DialogFragment {

    private Button continueButton;
    private Activity activity;
    private IswCallback<LoginCredentials> callback;
    private User user;
    private static final String USER = "user", CALLBACK = "callback";

    /**
     * A callback whose class name contains "$", such as "Outer$1", makes Assert.notNull fail with
     * the given message, so anonymous and nested callback classes are rejected before the
     * arguments are built.
     */
    public static SignupSuccessFragment newInstance(User user, IswCallback<LoginCredentials> callback)
    {
        Assert.notNull(callback, "Callback cannot be null");
        String className = callback.getClass().getName();
        if (className.contains("$")) {
            Assert.notNull(null , "You must pass in a concrete callback not an anonymous callback");
        }

        Assert.notNull(user,"User object cannot be null");
        Bundle args = new Bundle();
        args.putSerializable(USER, user);
        args.putSerializable(CALLBACK, callback);
        SignupSuccessFragment fragment = new SignupSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Arguments are expected to come from newInstance; the Asserts fail if either value is
        // missing.
        Bundle args = getArguments();
        user = (User) args.getSerializable(USER);
        callback = (IswCallback<LoginCredentials>) args.getSerializable(CALLBACK);

        Assert.notNull(user, "User object cannot be null");
        Assert.notNull(callback, "Callback cannot be null");
        activity = getActivity();

        LayoutInflater factory = LayoutInflater.from(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = factory.inflate(R.layout.transaction_successful, null);
        builder.setView(view);

        continueButton = (Button) view.findViewById(R.id.continue_shopping);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is opened here and is not closed by this class.
                Util.showProgressDialog(activity, "Logging you in");
                LoginCredentials response = new LoginCredentials();
                response.setUsername(user.getUsername());
                response.setPassword(user.getPassword());
                // Credentials are copied straight from the stored user, so the login uses whatever
                // username and password that object carries.
                callback.onSuccess(response);
                // Allows dismissal even after the activity's state has been saved.
                dismissAllowingStateLoss();
            }
        });

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(USER, user);
        outState.putSerializable(CALLBACK, callback);
        super.onSaveInstanceState(outState);
    }

}
