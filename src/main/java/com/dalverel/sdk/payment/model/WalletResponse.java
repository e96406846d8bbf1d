/*
 * Holds the customer's wallet items as an array, which callers must null-check before reading its
 * length.
 */
package com.dalverel.sdk.payment.model;

public class WalletResponse {

    /**
     * Null when the customer has no wallet.
     */
    private PaymentMethod[] paymentMethods;

    public PaymentMethod[] getPaymentMethods() {
        return paymentMethods;
    }
}
