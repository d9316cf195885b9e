/*
 * Groups many public fields into one object with no accessors: plain strings, lists of Offer,
 * FavoriteProduct and Product, a List of Banner, and single AppMessage, UserDetail, AppUpdateImage
 * and VersionInfo objects. No field is initialized, so references start null, pointPercentage
 * starts at 0 and userSmile at 0.0 until assigned.
 */
package com.quadadex.customer.models;

import java.util.ArrayList;
import java.util.List;

public class HomeConfig {

    public String BackGroundImage;
    public String BottomImage;
    public String MenuImage;
    public ArrayList<Offer> all_offer;
    public AppMessage appMessage;
    public ArrayList<FavoriteProduct> fav_product;
    public UserDetail userDetail;
    public List<Banner> landingpage;
    public String landingpageDescription;
    public String landingpageTitle;
    public String homeMsg;
    public String maxSmiles;
    public String offerImage;
    public String productOfMonthImage;
    public String noFavProductImage;
    public int pointPercentage;
    public String noOfferImage;
    public String smilesMsg;
    public String tabColor;
    public String tabHighlightColor;
    public ArrayList<Product> top_product;
    public String scanwinImage;
    public AppUpdateImage updateApp;
    public VersionInfo version;
    public float userSmile;
    /**
     * Typed String rather than boolean, as isScanWinEnable is.
     */
    public String isOfferEnable;
    public String cupImg;
    public String cupBGImg;
    public String isScanWinEnable;

}
