/*
 * Holds one point-redemption entry as a Serializable bean. It stores the date as text, the points
 * as a double so fractional amounts are kept, and a source label. The redeem_point field matches
 * the key that ApiCallsTest reads from redeemList entries.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class Redemption implements Serializable {

    private String redeem_date;
    private double redeem_point;
    private String source;

    public String getRedeem_date() {
        return this.redeem_date;
    }

    public double getRedeem_point() {
        return this.redeem_point;
    }

    public String getSource() {
        return this.source;
    }

    public void setRedeem_date(String redeem_date) {
        this.redeem_date = redeem_date;
    }

    public void setRedeem_point(double redeem_point) {
        this.redeem_point = redeem_point;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
