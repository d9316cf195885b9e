package com.quadadex.customer.models;

/**
 * Not Serializable, unlike the other models, and it has no accessors; callers use the public
 * fields directly.
 */
public class Product2 {
     public String productId;
    public boolean isSelected = false;
    public String productName;
}
