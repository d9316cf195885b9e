/*
 * Serializable bean for a category row: its own id, its parent category's id in categoryParentid,
 * and a display name. The setters store values unchecked, so a zero or unknown parent id is kept
 * exactly as given.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class SubCategory implements Serializable {

    private int categoryId;
    private int categoryParentid;
    private String categoryName;

    public int getCategoryId() {
        return this.categoryId;
    }

    public int getCategoryParentid() {
        return this.categoryParentid;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryParentid(int categoryParentid) {
        this.categoryParentid = categoryParentid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
