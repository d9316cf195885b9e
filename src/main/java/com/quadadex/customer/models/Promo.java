/*
 * A serializable bean for one promo, holding an image string, a status and a type, all as free
 * text with no check on their values.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class Promo implements Serializable {

    /**
     * The field name is capitalized, but its accessors expose it as the bean property image.
     */
    private String Image;
    private String promoStatus;
    private String type;

    public String getImage() {
        return this.Image;
    }

    public String getPromoStatus() {
        return this.promoStatus;
    }

    public String getType() {
        return this.type;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public void setPromoStatus(String promoStatus) {
        this.promoStatus = promoStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

}
