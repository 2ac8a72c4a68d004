/*
 * Gson fills the alert list and the three address strings from the reply's keys, and each accessor
 * reads or replaces one field as it is, with no checks.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Other-communication alerts and the mailing address saved with them. Serializable because
 * OtherCommunications holds it.
 */
public class OtherCommunication implements Serializable {

    /**
     * Null when the key is absent.
     */
    @SerializedName("OtherAlerts")
    private ArrayList<Settings> otherAlerts;
    /**
     * Country, street and zip code are separate strings, each null when its key is absent.
     */
    @SerializedName("Country")
    private String country;
    @SerializedName("StreetAddress")
    private String streetAddress;
    @SerializedName("ZipCode")
    private String zipCode;

    /**
     * Fixed version id, so the Java serialized form still reads back after compatible field
     * changes; change it only when that form must break.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns the stored list itself, so edits to its Settings rows show in this object.
     */
    public ArrayList<Settings> getOtherAlerts() {
        return otherAlerts;
    }

    public void setOtherAlerts(ArrayList<Settings> otherAlerts) {
        this.otherAlerts = otherAlerts;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
