/*
 * PaymentSDK.send delivers each call's result through onError or onSuccess, always on the main
 * looper.
 */
package com.dalverel.sdk.payment;

import java.io.Serializable;

/**
 * Receives the result of an SDK call. Dialogs keep it in their arguments, so it is Serializable.
 */
public interface IswCallback<T> extends Serializable {

    void onError(Exception error);

    void onSuccess(T response);
}
