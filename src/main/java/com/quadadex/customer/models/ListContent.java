/*
 * Serializable holder of three strings, content, listId and listImage, each behind a getter and
 * setter.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing the
 * fields can stop older serialized instances from reading back.
 */
public class ListContent implements Serializable {

    private String content;
    private String listId;
    private String listImage;

    public String getContent() {
        return content;
    }

    public String getListId() {
        return listId;
    }

    public String getListImage() {
        return listImage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setListImage(String listImage) {
        this.listImage = listImage;
    }
}
