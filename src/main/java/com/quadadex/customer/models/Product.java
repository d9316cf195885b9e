package com.quadadex.customer.models;

/**
 * Public fields with no defaults; any value not supplied stays null, price and points included.
 * Not Serializable, and it has no accessors; callers use the public fields directly.
 */
public class Product {

    public String itemPoints;
    public String productDescription;
    public String productId;
    public String productImage;
    public String productName;
    public String productPrice;
    public boolean isSelected;
}
