/*
 * Nine public string fields with no defaults; prices and dates are kept as text, not as numbers or
 * date types.
 */
package com.quadadex.customer.models;

public class Offer {

    public String offerCode;
    public String offerDescription;
    public String offerEndDate;
    public String offerId;
    public String offerImage;
    public String offerPrice;
    public String offerStartDate;
    public String offerTitle;
    public String offerUnit;
}
