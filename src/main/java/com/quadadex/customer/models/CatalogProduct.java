/*
 * Carries one catalog product together with its cart state: price, quantity, subtotal, currency,
 * two topping lists and a row id. It implements Serializable so it can be passed in a Bundle or
 * Intent extra, and that also needs the list objects and their Topping elements to be
 * serializable.
 */
package com.quadadex.customer.models;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field changes it, and older serialized copies then fail to read back.
 */
public class CatalogProduct implements Serializable {

    private int productId;
    private String productName;
    private String productImage;
    private String productDescription;
    /**
     * Price and subtotal are whole ints while itemPoints is text, so a fractional price cannot be
     * stored here.
     */
    private int productPrice;
    private String itemPoints;
    private int qty;
    private String currency;
    /**
     * Toppings sit in two separate lists, toppings and productToppings, each with its own getter
     * and setter. Filling one leaves the other untouched.
     */
    private List<Topping> toppings;
    private List<Topping> productToppings;
    private long rowId;
    private int subTotal;

    public int getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getProductImage() {
        return this.productImage;
    }

    public String getProductDescription() {
        return this.productDescription;
    }

    public int getProductPrice() {
        return this.productPrice;
    }

    public String getItemPoints() {
        return this.itemPoints;
    }

    public int getQty() {
        return this.qty;
    }

    public String getCurrency() {
        return this.currency;
    }

    public List<Topping> getToppings() {
        return this.toppings;
    }

    public List<Topping> getProductToppings() {
        return this.productToppings;
    }

    public long getRowId() {
        return this.rowId;
    }

    public int getSubTotal() {
        return this.subTotal;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setItemPoints(String itemPoints) {
        this.itemPoints = itemPoints;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setToppings(List<Topping> toppings) {
        this.toppings = toppings;
    }

    public void setProductToppings(List<Topping> productToppings) {
        this.productToppings = productToppings;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }
}
