/*
 * Sits between the OTP dialog and the merchant's callback for a card payment. On success it closes
 * the card dialog before passing the response on; errors pass straight through and leave the
 * dialog open.
 */
package com.dalverel.sdk.payment.android.callback;

import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.android.inapp.CardFragment;
import com.dalverel.sdk.payment.model.PurchaseResponse;

/**
 * Ends a card dialog's payment once its OTP is authorized: the dialog closes and the merchant's
 * callback gets the response.
 */
public class OtpCallback implements IswCallback<PurchaseResponse> {

    /**
     * This is transient because a dialog fragment is not Serializable, while this callback is
     * stored in the OTP dialog's Serializable arguments.
     */
    private final transient CardFragment cardFragment;
    private final IswCallback<PurchaseResponse> callback;

    public OtpCallback(CardFragment cardFragment, IswCallback<PurchaseResponse> callback) {
        this.cardFragment = cardFragment;
        this.callback = callback;
    }

    @Override
    public void onError(Exception error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(PurchaseResponse response) {
        cardFragment.dismissAllowingStateLoss();
        callback.onSuccess(response);
    }
}
