/*
 * Describes one catalog offer: id, title, description, image, and a start and end date. The two
 * dates carry Jackson format annotations, so they are read and written as text rather than as
 * numeric timestamps.
 */
package com.quadadex.customer.models;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class CatalogOffer {

    private int offerId;
    private String offerTitle;
    private String offerDescription;
    private String offerImage;
    /**
     * Jackson expects a two-digit month, a two-digit day and a four-digit year joined by hyphens.
     * Text in any other shape makes reading the offer fail.
     */
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date offerStartDate;
    @JsonFormat(pattern = "MM-dd-yyyy")
    private Date offerEndDate;

    public int getOfferId() {
        return this.offerId;
    }

    public String getOfferTitle() {
        return this.offerTitle;
    }

    public String getOfferDescription() {
        return this.offerDescription;
    }

    public String getOfferImage() {
        return this.offerImage;
    }

    public Date getOfferStartDate() {
        return this.offerStartDate;
    }

    public Date getOfferEndDate() {
        return this.offerEndDate;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public void setOfferImage(String offerImage) {
        this.offerImage = offerImage;
    }

    public void setOfferStartDate(Date offerStartDate) {
        this.offerStartDate = offerStartDate;
    }

    public void setOfferEndDate(Date offerEndDate) {
        this.offerEndDate = offerEndDate;
    }
}
