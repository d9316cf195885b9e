/*
 * Six public string fields with no defaults, so any field left unassigned stays null.
 */
package com.quadadex.customer.models;

public class FavoriteProduct {
    public String itemPoints;
    public String productDescription;
    public String productId;
    public String productImage;
    public String productName;
    public String productPrice;
}
