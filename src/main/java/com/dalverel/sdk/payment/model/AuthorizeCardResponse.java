/*
 * Holds the answer to a card validation: token, card product, transaction reference and message.
 * There are no setters and no constructor, so the values are read only through the getters.
 */
package com.dalverel.sdk.payment.model;

public class AuthorizeCardResponse {

    private String token;
    private String cardProduct;
    private String transactionRef;
    private String message;

    /**
     * The token that stands for the card in the wallet and in later purchases.
     */
    public String getToken() {
        return token;
    }

    public String getCardProduct() {
        return cardProduct;
    }

    public String getTransactionRef() {
        return transactionRef;
    }

    public String getMessage() {
        return message;
    }
}
