/*
 * Prints either the failure message or the transaction reference, amount and message of a payment.
 * It raises done after either outcome, so one result is enough to end RunExample's wait.
 */
package com.dalverel.example;

import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.model.PurchaseResponse;

/**
 * The merchant's callback: prints the outcome of the payment.
 */
public class PrintingCallback implements IswCallback<PurchaseResponse> {

    /**
     * This is volatile because it is written from callbacks run off the main looper and read by
     * the test's polling loop.
     */
    volatile boolean done;

    @Override
    public void onError(Exception error) {
        System.out.println("Payment failed: " + error.getMessage());
        done = true;
    }

    @Override
    public void onSuccess(PurchaseResponse response) {
        System.out.println("Paid: transactionRef " + response.getTransactionRef() + ", amount " + response.getAmount()
                + ", " + response.getMessage());
        done = true;
    }
}
