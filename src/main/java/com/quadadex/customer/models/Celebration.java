/*
 * Holds one celebration entry: id, title, description, place, an image, a video with its
 * thumbnail, and a start and end date. Jackson names properties after the getters and setters, so
 * the date keys here are the lowercase startdate and enddate, not the camel-case startDate of
 * Event.
 */
package com.quadadex.customer.models;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class Celebration {

    private int celebrationId;
    private String title;
    private String description;
    private String place;
    private String celebrationImage;
    /**
     * The video and its thumbnail are separate strings. Nothing here ties one to the other or
     * requires either to be set.
     */
    private String celebrationVideo;
    private String celebrationVideoThumb;
    /**
     * Both dates must arrive as a two-digit month, two-digit day and four-digit year joined by
     * hyphens. Other text makes the whole celebration fail to deserialize.
     */
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date startdate;
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date enddate;

    public int getCelebrationId() {
        return this.celebrationId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getPlace() {
        return this.place;
    }

    public String getCelebrationImage() {
        return this.celebrationImage;
    }

    public String getCelebrationVideo() {
        return this.celebrationVideo;
    }

    public String getCelebrationVideoThumb() {
        return this.celebrationVideoThumb;
    }

    public Date getStartdate() {
        return this.startdate;
    }

    public Date getEnddate() {
        return this.enddate;
    }

    public void setCelebrationId(int celebrationId) {
        this.celebrationId = celebrationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setCelebrationImage(String celebrationImage) {
        this.celebrationImage = celebrationImage;
    }

    public void setCelebrationVideo(String celebrationVideo) {
        this.celebrationVideo = celebrationVideo;
    }

    public void setCelebrationVideoThumb(String celebrationVideoThumb) {
        this.celebrationVideoThumb = celebrationVideoThumb;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }
}
