package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One country of the geo service's country list (CountryList "content").
 */
public class CountryDetails {

    @SerializedName("CountryName")
    private String countryName;
    /**
     * Abbreviation such as "US", used for the postal-code lookup.
     */
    @SerializedName("CountryAbbr")
    private String countryAbbr;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }
}
