package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Google's reverse-geocoding web service. The keys are Google's own lower-case names.
 */
public class GoogleAddress {

    /**
     * "OK" (any case) when results were found.
     */
    @SerializedName("status")
    private String status;
    /**
     * Null when the key is absent.
     */
    @SerializedName("results")
    private ArrayList<GoogleAddressResults> results;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<GoogleAddressResults> getResults() {
        return results;
    }

    public void setResults(ArrayList<GoogleAddressResults> results) {
        this.results = results;
    }
}
