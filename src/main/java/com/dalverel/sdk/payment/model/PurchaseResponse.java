/*
 * The answer to a purchase, read through getters. It is Serializable, so it can be stored in a
 * Bundle with putSerializable. The amount stays a String as the gateway returns it, for example
 * "5000".
 */
package com.dalverel.sdk.payment.model;

import java.io.Serializable;

public class PurchaseResponse implements Serializable {

    private String otpTransactionIdentifier;
    private String transactionRef;
    private String amount;
    private String message;

    /**
     * Set when the payment still waits for the customer's OTP.
     */
    public String getOtpTransactionIdentifier() {
        return otpTransactionIdentifier;
    }

    public String getTransactionRef() {
        return transactionRef;
    }

    public String getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }
}
