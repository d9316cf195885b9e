/*
 * Holds one line of an order: product name and image, quantity, unit price and subtotal as
 * doubles, points as text, and a list of toppings. Order uses it as the element type of
 * orderItems, and OrderItem extends it without adding fields, so a field added here appears in
 * both.
 */
package com.quadadex.customer.models;

import java.util.List;

public class CartItem {

    private String productName;
    private String productImage;
    private int quantity;
    private double unitPrice;
    private double subTotal;
    /**
     * Kept as a String, unlike the double prices, so callers must parse it before doing any
     * arithmetic.
     */
    private String itemPoints;
    private List<Topping> topping;

    public String getProductName() {
        return this.productName;
    }

    public String getProductImage() {
        return this.productImage;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public double getUnitPrice() {
        return this.unitPrice;
    }

    public double getSubTotal() {
        return this.subTotal;
    }

    public String getItemPoints() {
        return this.itemPoints;
    }

    public List<Topping> getTopping() {
        return this.topping;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setItemPoints(String itemPoints) {
        this.itemPoints = itemPoints;
    }

    public void setTopping(List<Topping> topping) {
        this.topping = topping;
    }
}
