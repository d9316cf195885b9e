/*
 * Mutable holder of one string field, Image, with getter and setter.
 */
package com.quadadex.customer.models;

public class AppUpdateImage {

    private String Image;


    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
