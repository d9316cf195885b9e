/*
 * Holds one news item: id, title, description, place, image, a video with its thumbnail, and a
 * single start date. Unlike Celebration and Event it has no end date, so only one formatted date
 * key, startdate, is read.
 */
package com.quadadex.customer.models;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class News {

    private int newsId;
    private String title;
    private String description;
    private String place;
    private String newsImage;
    private String newsVideo;
    private String newsVideoThumb;
    /**
     * The date must come as a two-digit month, two-digit day and four-digit year joined by
     * hyphens. The pattern has no time of day, so the text carries none.
     */
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date startdate;

    public int getNewsId() {
        return this.newsId;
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

    public String getNewsImage() {
        return this.newsImage;
    }

    public String getNewsVideo() {
        return this.newsVideo;
    }

    public String getNewsVideoThumb() {
        return this.newsVideoThumb;
    }

    public Date getStartdate() {
        return this.startdate;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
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

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public void setNewsVideo(String newsVideo) {
        this.newsVideo = newsVideo;
    }

    public void setNewsVideoThumb(String newsVideoThumb) {
        this.newsVideoThumb = newsVideoThumb;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }
}
