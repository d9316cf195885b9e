/*
 * Holds a category's id, name and image and a list of SubCategory children. It is Serializable so
 * it can travel in a Bundle, which also needs the list and every SubCategory in it to be
 * serializable.
 */
package com.quadadex.customer.models;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    private int categoryId;
    private String categoryName;
    private String categoryImage;
    /**
     * Null until set, since no default list is created.
     */
    private List<SubCategory> childCategory;

    public int getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getCategoryImage() {
        return this.categoryImage;
    }

    public List<SubCategory> getChildCategory() {
        return this.childCategory;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setChildCategory(List<SubCategory> childCategory) {
        this.childCategory = childCategory;
    }
}
