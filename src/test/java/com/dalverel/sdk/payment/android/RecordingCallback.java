/*
 * Keeps the last value or error passed to it in volatile fields, which the test thread polls
 * through GatewayTestBase.await. Nothing is ever cleared, so a later call overwrites the earlier
 * value.
 */
package com.dalverel.sdk.payment.android;

import com.dalverel.sdk.payment.IswCallback;

/**
 * A top-level callback, as the dialogs require, that keeps what it receives.
 */
public class RecordingCallback<T> implements IswCallback<T> {

    public volatile T response;
    public volatile Exception error;

    @Override
    public void onError(Exception error) {
        this.error = error;
    }

    @Override
    public void onSuccess(T response) {
        this.response = response;
    }
}
