/*
 * Serializable record of a ticket purchase held as six strings, id, promoId, purchaseDate,
 * ticketId, ticketPoint and userName, each with a plain getter and setter.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class TicketPurchase implements Serializable {

    private String id;
    private String promoId;
    /**
     * Kept as text; no format is parsed or checked here.
     */
    private String purchaseDate;
    private String ticketId;
    /**
     * A string as well, so any arithmetic on points first needs a numeric conversion.
     */
    private String ticketPoint;
    private String userName;

    public String getId() {
        return id;
    }

    public String getPromoId() {
        return promoId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTicketPoint() {
        return ticketPoint;
    }

    public String getUserName() {
        return userName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTicketPoint(String ticketPoint) {
        this.ticketPoint = ticketPoint;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
