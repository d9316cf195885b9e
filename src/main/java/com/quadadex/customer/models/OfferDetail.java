/*
 * Pairs two product records for one offer, one under offeronproduct and one under
 * offerfreeproduct. Both use the nested OfferProduct class, whose ten fields are all Strings,
 * including prices, points and quantities, so any arithmetic needs parsing first.
 */
package com.quadadex.customer.models;

public class OfferDetail {

    /**
     * Either field stays null when not set; nothing here requires both.
     */
    private OfferProduct offeronproduct;
    private OfferProduct offerfreeproduct;

    public OfferProduct getOfferonproduct() {
        return this.offeronproduct;
    }

    public OfferProduct getOfferfreeproduct() {
        return this.offerfreeproduct;
    }

    public void setOfferonproduct(OfferProduct offeronproduct) {
        this.offeronproduct = offeronproduct;
    }

    public void setOfferfreeproduct(OfferProduct offerfreeproduct) {
        this.offerfreeproduct = offerfreeproduct;
    }

    /**
     * Declared static so it can be created without an enclosing OfferDetail, which
     * reflection-based mappers such as Jackson need in order to build it on its own.
     */
    public static class OfferProduct {

        /**
         * The date is raw text with no format annotation, unlike the Date fields of Order.
         */
        private String purchase_date;
        private String pay_option;
        private String productImage;
        private String productName;
        /**
         * buythisproduct, freethisproduct and remainthisproduct are text like every other field
         * here, and no relation between them is checked.
         */
        private String buythisproduct;
        private String freethisproduct;
        private String productPrice;
        private String itemPoints;
        private String remainthisproduct;
        /**
         * availQty is text too, so comparing it with a wanted quantity needs parsing first, and a
         * null or non-numeric value must be handled there.
         */
        private String availQty;

        public String getPurchase_date() {
            return this.purchase_date;
        }

        public String getPay_option() {
            return this.pay_option;
        }

        public String getProductImage() {
            return this.productImage;
        }

        public String getProductName() {
            return this.productName;
        }

        public String getBuythisproduct() {
            return this.buythisproduct;
        }

        public String getFreethisproduct() {
            return this.freethisproduct;
        }

        public String getProductPrice() {
            return this.productPrice;
        }

        public String getItemPoints() {
            return this.itemPoints;
        }

        public String getRemainthisproduct() {
            return this.remainthisproduct;
        }

        public String getAvailQty() {
            return this.availQty;
        }

        public void setPurchase_date(String purchase_date) {
            this.purchase_date = purchase_date;
        }

        public void setPay_option(String pay_option) {
            this.pay_option = pay_option;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setBuythisproduct(String buythisproduct) {
            this.buythisproduct = buythisproduct;
        }

        public void setFreethisproduct(String freethisproduct) {
            this.freethisproduct = freethisproduct;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public void setItemPoints(String itemPoints) {
            this.itemPoints = itemPoints;
        }

        public void setRemainthisproduct(String remainthisproduct) {
            this.remainthisproduct = remainthisproduct;
        }

        public void setAvailQty(String availQty) {
            this.availQty = availQty;
        }
    }
}
