/*
 * Carries a restaurant's id and name plus a mutable selected flag. Because it is Serializable, it
 * can be put in an Intent or a Bundle as one object.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class Restaurant implements Serializable {

    private int restaurantId;
    private String restaurantName;
    private boolean selected;

    public int getRestaurantId() {
        return this.restaurantId;
    }

    public String getRestaurantName() {
        return this.restaurantName;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns only the name, so any string conversion, such as an ArrayAdapter's row text, shows
     * it. It yields null until setRestaurantName is called.
     */
    @Override
    public String toString() {
        return this.restaurantName;
    }
}
