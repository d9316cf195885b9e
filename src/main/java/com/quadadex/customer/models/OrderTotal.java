/*
 * Serializable holder of a total and a currency as strings plus a list of Note objects, each with
 * a getter and setter.
 */
package com.quadadex.customer.models;

import java.io.Serializable;
import java.util.List;

public class OrderTotal implements Serializable
{
    private  String total;
    private String currency;
    private List<Note> notes;



    public String getCurrency() {
        return currency;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public String getTotal() {
        return total;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Stores the reference as given, so getNotes returns that same list; serializing succeeds only
     * if the list and its Note elements are serializable.
     */
    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
