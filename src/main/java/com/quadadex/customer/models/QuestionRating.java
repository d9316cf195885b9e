/*
 * Mutable record of a question id, a title, an integer rating and a selection state, each with a
 * getter and setter.
 */
package com.quadadex.customer.models;

public class QuestionRating
{
    private  String queId, queTitle;
    private int rating;
    /**
     * Starts false explicitly; rating starts at 0 and the strings at null until set.
     */
    private boolean isSelected = false;

    public String getQueId() {
        return queId;
    }

    public String getQueTitle() {
        return queTitle;
    }

    public int getRating() {
        return rating;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setQueTitle(String queTitle) {
        this.queTitle = queTitle;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
