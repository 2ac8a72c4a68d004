package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One result of Google's reverse-geocoding reply.
 */
public class GoogleAddressResults {

    /**
     * Comma-separated address, e.g. "1 Main St, Springfield, IL 62701, USA".
     */
    @SerializedName("formatted_address")
    private String formatted_address;

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }
}
