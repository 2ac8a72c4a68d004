package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * CountryList is getter and setter methods for ArrayList countryList  <CountryDetails>
 */
public class CountryList {

    /**
     * The key is the lowercase "content". A response without it leaves the list null.
     */
    @SerializedName("content")
    private ArrayList<CountryDetails> countryList;


    public ArrayList<CountryDetails> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<CountryDetails> countryList) {
        this.countryList = countryList;
    }
}
