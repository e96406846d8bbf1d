/*
 * Wraps the passport endpoints. Each method posts its body through PaymentSDK.send to a passport
 * path under the base URL and answers on the main looper with the parsed body. The OTP pair sends
 * only the user's mobile number, plus the OTP when verifying.
 */
package com.dalverel.sdk.payment.android;

import android.content.Context;

import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.model.User;
import com.dalverel.sdk.model.UserInfoRequest;
import com.dalverel.sdk.payment.IswCallback;

import java.util.Map;

/**
 * User accounts and mobile number verification through the gateway.
 */
public class PassportSDK {

    private final RequestOptions options;

    public PassportSDK(Context context, RequestOptions options) {
        this.options = options;
    }

    /**
     * Fails with code "10404" when no user has the username (a mobile number or an email).
     */
    public void getUserInfo(UserInfoRequest request, IswCallback<User> callback) {
        PaymentSDK.send(options, "passport/users/info", request, User.class, callback);
    }

    public void createUser(User user, IswCallback<User> callback) {
        PaymentSDK.send(options, "passport/users", user, User.class, callback);
    }

    public void sendMobileOtp(User user, IswCallback<Object> callback) {
        PaymentSDK.send(options, "passport/otp/send", Map.of("mobileNo", user.getMobileNo()), Object.class, callback);
    }

    public void verifyMobileOtp(User user, String otp, IswCallback<Object> callback) {
        // Map.of rejects null values, so both the user's mobile number and the OTP must be set, or
        // the call throws before anything is sent.
        Map<String, String> request = Map.of("mobileNo", user.getMobileNo(), "otp", otp);
        PaymentSDK.send(options, "passport/otp/verify", request, Object.class, callback);
    }
}
