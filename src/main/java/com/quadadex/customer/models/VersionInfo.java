/*
 * Six public string fields, dates included as text, all null until assigned.
 */
package com.quadadex.customer.models;

public class VersionInfo {
    public String dtCreatedAt;
    public String dtUpdatedAt;
    public String eStatus;
    public String tValue;
    public String vDesc;
    public String vName;
}
