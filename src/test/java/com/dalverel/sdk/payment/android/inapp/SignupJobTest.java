/*
 * Drives the sign-up chain end to end. SignupFragment ("signUp") sends the form, VerifyOtpFragment
 * ("verifyOtpFragment") takes the code, and SignupSuccessFragment ("signupSuccessful") hands
 * LoginCredentials to the callback. The tests cover a wrong code followed by a resend, a number
 * already in use, form checks that stop the request, and a gateway that cannot be reached.
 */
package com.dalverel.sdk.payment.android.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.model.User;
import com.dalverel.sdk.payment.android.GatewayTestBase;
import com.dalverel.sdk.payment.android.PassportSDK;
import com.dalverel.sdk.payment.android.RecordingCallback;
import com.dalverel.sdk.payment.android.util.Util;

import org.junit.Test;

import gateway.GatewayStandIn;

/**
 * Sign up, verify the mobile number, finish.
 */
public class SignupJobTest extends GatewayTestBase {

    private final RecordingCallback<LoginCredentials> callback = new RecordingCallback<>();

    private void signUp(String confirmPassword, boolean terms) throws Exception {
        SignupFragment.newInstance(options, callback).show(activity.getFragmentManager(), "signUp");
        // The helper fills every field and then clicks, so callers pick only the confirm password
        // and the terms box.
        await(() -> showing("signUp"));
        ((EditText) view("signUp", R.id.first_name)).setText("Ada");
        ((EditText) view("signUp", R.id.last_name)).setText("Obi");
        ((EditText) view("signUp", R.id.email)).setText("ada@example.com");
        ((EditText) view("signUp", R.id.phone_number)).setText("2348012345678");
        ((EditText) view("signUp", R.id.create_user_password)).setText("pass1234");
        ((EditText) view("signUp", R.id.confirm_password)).setText(confirmPassword);
        ((CheckBox) view("signUp", R.id.terms_and_condition_checkBox)).setChecked(terms);
        // The form checks run inside the click; the request starts only if they all pass.
        view("signUp", R.id.create_user).performClick();
    }

    private void verify(String otp) {
        ((EditText) view("verifyOtpFragment", R.id.otp)).setText(otp);
        // Clicks verify right after setting the code; callers wait for the answer themselves.
        view("verifyOtpFragment", R.id.otp_button).performClick();
    }

    @Test
    public void newUserVerifiesTheNumberAndGetsCredentials() throws Exception {
        signUp("pass1234", true);
        await(() -> showing("verifyOtpFragment"));
        assertFalse(showing("signUp"));
        // The first code is kept, so the wait after resend can tell when a new one has been
        // issued.
        final String first = gateway.lastOtp();
        // Picks a code that cannot match: "000000", unless that is the real code.
        verify(first.equals("000000") ? "111111" : "000000");
        await(() -> "Invalid OTP".equals(alert()));
        // A wrong code leaves the verify dialog open behind the "Invalid OTP" alert.
        assertTrue(showing("verifyOtpFragment"));

        view("verifyOtpFragment", R.id.resend_otp).performClick();
        // The resend has been processed once lastOtp differs from the first code.
        await(() -> !first.equals(gateway.lastOtp()));
        verify(gateway.lastOtp());
        await(() -> showing("signupSuccessful"));
        // The credentials reach the callback only after continue: the username is the email and
        // the password is the one typed.
        view("signupSuccessful", R.id.continue_shopping).performClick();
        assertEquals("ada@example.com", callback.response.getUsername());
        assertEquals("pass1234", callback.response.getPassword());
    }

    @Test
    public void knownNumberGetsAnOtpUntilVerifiedThenIsInUse() throws Exception {
        User user = new User();
        user.setEmail("ada@example.com");
        user.setUsername("ada@example.com");
        // This user is created directly with the same number written with '+', and the form's
        // sign-up still gets a code because the number is not yet verified.
        user.setMobileNo("+2348012345678");
        RecordingCallback<User> created = new RecordingCallback<>();
        new PassportSDK(activity, options).createUser(user, created);
        await(() -> created.response != null);

        signUp("pass1234", true);
        await(() -> showing("verifyOtpFragment"));
        verify(gateway.lastOtp());
        await(() -> showing("signupSuccessful"));

        // After verifying, a second sign-up with that number shows "Mobile No is already in use"
        // on the phone field and keeps the form open.
        signUp("pass1234", true);
        EditText phone = view("signUp", R.id.phone_number);
        await(() -> phone.getError() != null);
        assertEquals("Mobile No is already in use", phone.getError().toString());
        assertTrue(showing("signUp"));
    }

    @Test
    public void unmatchedPasswordsOrUntickedBoxSendNothing() throws Exception {
        signUp("pass9999", true);
        // The password mismatch is marked inside the click, without any wait.
        assertNotNull(((EditText) view("signUp", R.id.confirm_password)).getError());
        ((EditText) view("signUp", R.id.confirm_password)).setText("pass1234");
        ((CheckBox) view("signUp", R.id.terms_and_condition_checkBox)).setChecked(false);
        // This time the passwords match but the terms box is unticked, so the box gets the mark.
        view("signUp", R.id.create_user).performClick();
        assertNotNull(((CheckBox) view("signUp", R.id.terms_and_condition_checkBox)).getError());
        // No spinner means no request was sent.
        assertFalse(Util.isProgressDialogShowing());
    }

    @Test
    public void lookupFailureGoesToTheCallback() throws Exception {
        GatewayStandIn down = new GatewayStandIn(1000);
        // The options point at a gateway that is then stopped; they are replaced before signUp, so
        // the form uses them and the failure reaches callback.error.
        options = new RequestOptions(clientId, "secret", down.baseUrl());
        down.stop();
        signUp("pass1234", true);
        await(() -> callback.error != null);
        // The verify dialog was never added, since the chain stops at the failed request.
        assertNull(fragment("verifyOtpFragment"));
    }
}
