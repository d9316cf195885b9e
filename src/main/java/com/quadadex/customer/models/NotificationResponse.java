/*
 * Holds the payload of one notification. It has a message, an int message type, a picture URL, and
 * ids and names for country, offer, order, promo, purchase, reference, restaurant and table. Every
 * id is kept as a String, so comparing one with a numeric id needs a conversion, and ids such as 7
 * and 07 differ as text.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class NotificationResponse implements Serializable {

    /**
     * Property names follow the accessors, so a bean-based mapper expects snake_case keys such as
     * country_id here and camelCase keys such as offerId below. Renaming a field's accessor
     * changes the key it expects.
     */
    private String country_id;
    private String message;
    /**
     * This is the only numeric field, and as a plain int with no range check it accepts any value.
     */
    private int msgtype;
    private String offerId;
    private String orderId;
    private String pic_url;
    private String promoId;
    private String promoType;
    private String purchaseId;
    private String reference_id;
    private String restaurant_id;
    private String restaurant_name;
    private String table_id;

    public String getCountry_id() {
        return this.country_id;
    }

    public String getMessage() {
        return this.message;
    }

    public int getMsgtype() {
        return this.msgtype;
    }

    public String getOfferId() {
        return this.offerId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPic_url() {
        return this.pic_url;
    }

    public String getPromoId() {
        return this.promoId;
    }

    public String getPromoType() {
        return this.promoType;
    }

    public String getPurchaseId() {
        return this.purchaseId;
    }

    public String getReference_id() {
        return this.reference_id;
    }

    public String getRestaurant_id() {
        return this.restaurant_id;
    }

    public String getRestaurant_name() {
        return this.restaurant_name;
    }

    public String getTable_id() {
        return this.table_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

}
