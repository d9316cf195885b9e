/*
 * Holds a repeating order: a reference id, addresses, amount and currency, five dates, a selected
 * day and its items. Every Date field uses the same Jackson month-day-year pattern. The underscore
 * field names pass through the getters and setters as JSON keys such as reference_id and
 * created_at. Each item is built as an OrderItem, which adds nothing to CartItem.
 */
package com.quadadex.customer.models;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

public class RecurrentOrder {

    private String reference_id;
    private String billingAddress;
    private String shippingAddress;
    private String orderAmount;
    private String currency;
    /**
     * All five dates share this pattern: a two-digit month, two-digit day and four-digit year
     * joined by hyphens. One badly shaped date fails the whole record.
     */
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date created_at;
    /**
     * Two start and end pairs are kept, order_start_date with order_end_date and
     * recurrent_startdate with recurrent_enddate. Nothing here checks that a start comes before
     * its end.
     */
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date order_start_date;
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date order_end_date;
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date recurrent_startdate;
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date recurrent_enddate;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String selected_day;
    /**
     * Typed as OrderItem rather than CartItem, so Jackson reads the generic type of the property
     * and creates OrderItem instances.
     */
    private List<OrderItem> orderItems;

    public String getReference_id() {
        return this.reference_id;
    }

    public String getBillingAddress() {
        return this.billingAddress;
    }

    public String getShippingAddress() {
        return this.shippingAddress;
    }

    public String getOrderAmount() {
        return this.orderAmount;
    }

    public String getCurrency() {
        return this.currency;
    }

    public Date getCreated_at() {
        return this.created_at;
    }

    public Date getOrder_start_date() {
        return this.order_start_date;
    }

    public Date getOrder_end_date() {
        return this.order_end_date;
    }

    public Date getRecurrent_startdate() {
        return this.recurrent_startdate;
    }

    public Date getRecurrent_enddate() {
        return this.recurrent_enddate;
    }

    public String getSelected_day() {
        return this.selected_day;
    }

    public List<OrderItem> getOrderItems() {
        return this.orderItems;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setOrder_start_date(Date order_start_date) {
        this.order_start_date = order_start_date;
    }

    public void setOrder_end_date(Date order_end_date) {
        this.order_end_date = order_end_date;
    }

    public void setRecurrent_startdate(Date recurrent_startdate) {
        this.recurrent_startdate = recurrent_startdate;
    }

    public void setRecurrent_enddate(Date recurrent_enddate) {
        this.recurrent_enddate = recurrent_enddate;
    }

    public void setSelected_day(String selected_day) {
        this.selected_day = selected_day;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
