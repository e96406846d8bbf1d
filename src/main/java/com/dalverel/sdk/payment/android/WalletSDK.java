/*
 * Adds the wallet listing to PaymentSDK. getPaymentMethods posts the WalletRequest to
 * api/v1/wallet and answers on the main looper with the parsed WalletResponse; purchases and OTP
 * authorization come from the inherited methods.
 */
package com.dalverel.sdk.payment.android;

import android.content.Context;

import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.model.WalletRequest;
import com.dalverel.sdk.payment.model.WalletResponse;

/**
 * Payments from the wallet that the gateway keeps for the client.
 */
public class WalletSDK extends PaymentSDK {

    public WalletSDK(Context context, RequestOptions options) {
        super(context, options);
    }

    public void getPaymentMethods(WalletRequest request, IswCallback<WalletResponse> callback) {
        send(options, "api/v1/wallet", request, WalletResponse.class, callback);
    }
}
