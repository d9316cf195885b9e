/*
 * A plain serializable bean for one banner entry. It holds a title, an id, two image strings and a
 * selection flag, each read and written only through its getter and setter.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class Banner implements Serializable {

    private String HighLightImage;
    private int Id;
    private String Image;
    /**
     * The bean property here is named select, because the accessors are isSelect and setSelect, so
     * a bean-based mapper reads and writes that name rather than isSelect.
     */
    private boolean isSelect;
    private String Title;

    public String getHighLightImage() {
        return this.HighLightImage;
    }

    public int getId() {
        return this.Id;
    }

    public String getImage() {
        return this.Image;
    }

    public String getTitle() {
        return this.Title;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setHighLightImage(String highLightImage) {
        this.HighLightImage = highLightImage;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setTitle(String title) {
        this.Title = title;
    }
}
