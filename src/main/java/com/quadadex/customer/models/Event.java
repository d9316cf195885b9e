/*
 * Holds one event: id, name, description, place, image, a video with its thumbnail, and start and
 * end dates. Property names follow the getters and setters, so the date keys are startDate and
 * endDate in camel case, unlike the lowercase keys of Celebration and News.
 */
package com.quadadex.customer.models;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class Event {

    private int eventId;
    private String eventName;
    private String eventDescription;
    private String eventPlace;
    private String eventImage;
    /**
     * The video and its thumbnail are independent strings. Either stays null when Jackson finds no
     * value for it.
     */
    private String eventVideo;
    private String eventVideoThumb;
    /**
     * Expects a two-digit month, a two-digit day and a four-digit year joined by hyphens. Any
     * other shape makes Jackson reject the whole event.
     */
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date startDate;
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date endDate;

    public int getEventId() {
        return this.eventId;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getEventDescription() {
        return this.eventDescription;
    }

    public String getEventPlace() {
        return this.eventPlace;
    }

    public String getEventImage() {
        return this.eventImage;
    }

    public String getEventVideo() {
        return this.eventVideo;
    }

    public String getEventVideoThumb() {
        return this.eventVideoThumb;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public void setEventPlace(String eventPlace) {
        this.eventPlace = eventPlace;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public void setEventVideo(String eventVideo) {
        this.eventVideo = eventVideo;
    }

    public void setEventVideoThumb(String eventVideoThumb) {
        this.eventVideoThumb = eventVideoThumb;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
