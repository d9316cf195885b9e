/*
 * Serializable bean for one topping: its id, its name, a whole-number price and a selected flag
 * that a selector can toggle on each instance.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class Topping implements Serializable {

    private int toppingId;
    private String toppingName;
    /**
     * Because the price is an int, only whole amounts fit. In CatalogueJobsTest a 1 USD cheese on
     * an 8 USD burger shows as 9 USD a unit.
     */
    private int toppingPrice;
    /**
     * Topping declares no equals, so two instances compare equal only when they are the same
     * object, which AppUtilsRulesTest relies on.
     */
    private boolean selected;

    public int getToppingId() {
        return this.toppingId;
    }

    public String getToppingName() {
        return this.toppingName;
    }

    public int getToppingPrice() {
        return this.toppingPrice;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setToppingId(int toppingId) {
        this.toppingId = toppingId;
    }

    public void setToppingName(String toppingName) {
        this.toppingName = toppingName;
    }

    public void setToppingPrice(int toppingPrice) {
        this.toppingPrice = toppingPrice;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
