/*
 * Request body for saving settings, written out by Gson under the annotated keys after the caller
 * fills the credentials, the alert type ids and the address fields through setters. Every field is
 * a String and none is checked, so unset fields stay null, and by Gson's default, null fields are
 * left out of the JSON.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class SaveSettingsRequest {
    @SerializedName("AuthKey")
    private String authKey;
    @SerializedName("LoginId")
    private String loginId;
    /**
     * This is a single String, so the caller must join any several alert type ids into one value.
     */
    @SerializedName("AlertTypeIds")
    private String alertTypeIds;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getAlertTypeIds() {
        return alertTypeIds;
    }

    public void setAlertTypeIds(String alertTypeIds) {
        this.alertTypeIds = alertTypeIds;
    }

    /**
     * These field names start with a capital letter, unlike the fields above, but the annotation
     * still fixes the JSON key.
     */
    @SerializedName("StreetAddress")
    private String StreetAddress;

    @SerializedName("ZipCode")
    private String ZipCode;

    public String getStreetAddress() {
        return StreetAddress;
    }

    public void setStreetAddress(String StreetAddress) {
        this.StreetAddress = StreetAddress;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    /**
     * This field is declared below its getter and setter, which Java allows because fields are
     * visible across the whole class body.
     */
    @SerializedName("Country")
    private String Country;


}
