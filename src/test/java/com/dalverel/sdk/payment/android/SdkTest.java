/*
 * Calls PaymentSDK and PassportSDK directly, with no dialogs, and checks that a refused request
 * reaches onError as an IswException whose getCode holds the gateway's code.
 */
package com.dalverel.sdk.payment.android;

import static org.junit.Assert.assertEquals;

import com.dalverel.sdk.exception.IswException;
import com.dalverel.sdk.model.User;
import com.dalverel.sdk.model.UserInfoRequest;
import com.dalverel.sdk.payment.model.PurchaseRequest;
import com.dalverel.sdk.payment.model.PurchaseResponse;

import org.junit.Test;

public class SdkTest extends GatewayTestBase {

    @Test
    public void refusalsCarryTheGatewayCode() throws Exception {
        PurchaseRequest purchase = new PurchaseRequest();
        // addAccount returns the value used as the pan; the account's PIN is "1234", so "9999" is
        // refused.
        purchase.setPan(gateway.addAccount(clientId, "eCash", "1234"));
        purchase.setPinData("9999");
        purchase.setAmount("100");
        RecordingCallback<PurchaseResponse> paid = new RecordingCallback<>();
        new PaymentSDK(activity, options).purchase(purchase, paid);
        RecordingCallback<User> found = new RecordingCallback<>();
        // An empty UserInfoRequest is sent, so the lookup fails too.
        new PassportSDK(activity, options).getUserInfo(new UserInfoRequest(), found);
        // Both requests run at the same time; the wait ends only when both errors have arrived.
        await(() -> paid.error != null && found.error != null);
        assertEquals("T1", ((IswException) paid.error).getCode());
        assertEquals("10404", ((IswException) found.error).getCode());
    }
}
