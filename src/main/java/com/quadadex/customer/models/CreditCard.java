/*
 * Holds a saved card's id, number, holder name and expiry. All fields except the id are plain text
 * with no format check. It is Serializable so a card can be passed between screens in a Bundle or
 * Intent.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class CreditCard implements Serializable {

    private int id;
    private String cardNumber;
    private String cardHolderName;
    private String expiry;

    public int getId() {
        return this.id;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public String getCardHolderName() {
        return this.cardHolderName;
    }

    public String getExpiry() {
        return this.expiry;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
