/*
 * Holds one placed order: id, billing and shipping addresses, amount and currency, date, status,
 * payment option, points needed and its items. Only orderDate is a Date with a Jackson format; the
 * amount, status and points stay text. The items are CartItem objects, the base type of the
 * OrderItem elements that RecurrentOrder holds.
 */
package com.quadadex.customer.models;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

public class Order {

    private String orderId;
    private String billingAddress;
    private String shippingAddress;
    /**
     * The amount is a String even though CartItem keeps prices as doubles, so totals from the two
     * need conversion before they can be compared.
     */
    private String orderAmount;
    private String currency;
    /**
     * Read as a two-digit month, two-digit day and four-digit year with hyphens. A different shape
     * makes Jackson fail the whole order.
     */
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date orderDate;
    private String orderStatus;
    /**
     * The underscore name carries through the getter and setter, so Jackson's property key is
     * pay_option, unlike the camel-case fields beside it.
     */
    private String pay_option;
    private String pointneed;
    private List<CartItem> orderItems;

    public String getOrderId() {
        return this.orderId;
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

    public Date getOrderDate() {
        return this.orderDate;
    }

    public String getOrderStatus() {
        return this.orderStatus;
    }

    public String getPay_option() {
        return this.pay_option;
    }

    public String getPointneed() {
        return this.pointneed;
    }

    public List<CartItem> getOrderItems() {
        return this.orderItems;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPay_option(String pay_option) {
        this.pay_option = pay_option;
    }

    public void setPointneed(String pointneed) {
        this.pointneed = pointneed;
    }

    public void setOrderItems(List<CartItem> orderItems) {
        this.orderItems = orderItems;
    }
}
