/*
 * A wallet item read through getters, whose toString gives the row text shown in the wallet
 * spinner.
 */
package com.dalverel.sdk.payment.model;

/**
 * One item of the customer's wallet: a tokenized card or an account such as eCash.
 */
public class PaymentMethod {

    private String token;
    private String cardProduct;
    private String panLast4Digits;

    public String getToken() {
        return token;
    }

    public String getCardProduct() {
        return cardProduct;
    }

    /**
     * The spinner row: the product, then the card's last four digits when it has a card number.
     */
    @Override
    public String toString() {
        // For example, product "eCash" with no last four digits gives "eCash"; a product with last
        // four "1111" gives "<product> **** 1111".
        return panLast4Digits == null ? cardProduct : cardProduct + " **** " + panLast4Digits;
    }
}
