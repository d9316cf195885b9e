/*
 * Holds five text values: an id, an amount, who recharged, a recharge date and an earn type. Every
 * field is a String, including the amount and the date, so sorting or summing needs parsing first.
 * Serializable lets a note, or a list of notes, travel in a Bundle.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class Note implements Serializable {

    private String noteId;
    private String noteAmount;
    private String rechargeBy;
    private String rechargeDate;
    private String earnType;

    public String getNoteId() {
        return this.noteId;
    }

    public String getNoteAmount() {
        return this.noteAmount;
    }

    public String getRechargeBy() {
        return this.rechargeBy;
    }

    public String getRechargeDate() {
        return this.rechargeDate;
    }

    public String getEarnType() {
        return this.earnType;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setNoteAmount(String noteAmount) {
        this.noteAmount = noteAmount;
    }

    public void setRechargeBy(String rechargeBy) {
        this.rechargeBy = rechargeBy;
    }

    public void setRechargeDate(String rechargeDate) {
        this.rechargeDate = rechargeDate;
    }

    public void setEarnType(String earnType) {
        this.earnType = earnType;
    }
}
