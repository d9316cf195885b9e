/*
 * A serializable bean for one gift record. It holds an id, a type, text, an image, points and two
 * dates, plus a public list of Restaurant objects that has no accessors. Jackson reads and writes
 * both dates only through the MM-dd-yyyy pattern, so text in any other layout fails to bind.
 */
package com.quadadex.customer.models;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Gift implements Serializable {

    /**
     * The pattern has a two-digit month and day and a four-digit year but no time of day, so a
     * time part on the Date is dropped when written and comes back as the start of the day when
     * read.
     */
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date collectDate;
    private String giftDesc;
    private int giftId;
    private String giftImage;
    private int giftType;
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date orderDate;
    /**
     * Points is held as text, not a number, so any arithmetic must parse it first.
     */
    private String points;
    private String title;
    /**
     * This public field has no getter or setter, so Jackson binds it directly under the name
     * restaurantList.
     */
    public List<Restaurant> restaurantList;

    public Date getCollectDate() {
        return this.collectDate;
    }

    public String getGiftDesc() {
        return this.giftDesc;
    }

    public int getGiftId() {
        return this.giftId;
    }

    public String getGiftImage() {
        return this.giftImage;
    }

    public int getGiftType() {
        return this.giftType;
    }

    public Date getOrderDate() {
        return this.orderDate;
    }

    public String getPoints() {
        return this.points;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCollectDate(Date collectDate) {
        this.collectDate = collectDate;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
