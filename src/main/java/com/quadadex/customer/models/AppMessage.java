/*
 * Mutable holder of two strings, appImage and appMessage, each read and written through a plain
 * getter and setter.
 */
package com.quadadex.customer.models;

public class AppMessage {

    private String appImage;
    private String appMessage;

    public String getAppImage() {
        return appImage;
    }

    public String getAppMessage() {
        return appMessage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public void setAppMessage(String appMessage) {
        this.appMessage = appMessage;
    }
}
