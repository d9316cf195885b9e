/*
 * Holds a promotion's name, description, days, image and ticket point value, all as Strings.
 */
package com.quadadex.customer.models;

public class Promotion {

    private String name;
    private String description;
    /**
     * days and ticketPoint are text, not numbers, so a caller must parse them before counting or
     * comparing; a null or non-numeric value has to be handled there.
     */
    private String days;
    private String promoImage;
    private String ticketPoint;

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDays() {
        return this.days;
    }

    public String getPromoImage() {
        return this.promoImage;
    }

    public String getTicketPoint() {
        return this.ticketPoint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setPromoImage(String promoImage) {
        this.promoImage = promoImage;
    }

    public void setTicketPoint(String ticketPoint) {
        this.ticketPoint = ticketPoint;
    }
}
