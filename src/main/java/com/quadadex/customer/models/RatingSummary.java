/*
 * Serializable holder of a question text, two doubles averageRating and rates, and a selection
 * state, each with a getter and setter.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class RatingSummary implements Serializable
{
    /**
     * Both start at 0.0; nothing bounds or relates them, so any value set is returned unchanged.
     */
    private double averageRating, rates;
    private String question;
    /**
     * Not transient, so the selection state is serialized along with the other fields.
     */
    private boolean isSelected = false;

    public double getAverageRating() {
        return averageRating;
    }

    public String getQuestion() {
        return question;
    }

    public double getRates() {
        return rates;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRates(double rates) {
        this.rates = rates;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
