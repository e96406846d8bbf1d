/*
 * Collects the fields of a purchase through setters and joins four of them into the encoded card
 * data that getAuthData returns. The setters check nothing. getAuthData reads pan, pinData,
 * expiryDate and cvv2 when it is called, so they must be set before then.
 */
package com.dalverel.sdk.payment.model;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PurchaseRequest {

    private String customerId;
    private String amount;
    private String pan;
    private String pinData;
    private String cvv2;
    private String expiryDate;
    private String currency;
    private String transactionRef;
    private String deviceId;
    private String deviceLocation;
    private String redId;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTransactionRef(String transactionRef) {
        this.transactionRef = transactionRef;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceLocation(String deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    /**
     * The card fields that the OTP step sends again: "pan|pin|expiry|cvv2" in Base64.
     */
    public String getAuthData() {
        // An unset field joins as the text "null". For example, pan "5061", pin "1111", expiry
        // "1230" and cvv2 "123" give "5061|1111|1230|123" before encoding. A value that holds '|'
        // would shift the parts that follow.
        String authData = pan + "|" + pinData + "|" + expiryDate + "|" + cvv2;
        // Standard Base64 with padding and no line breaks, over the UTF-8 bytes of the joined
        // text.
        return Base64.getEncoder().encodeToString(authData.getBytes(StandardCharsets.UTF_8));
    }
}
