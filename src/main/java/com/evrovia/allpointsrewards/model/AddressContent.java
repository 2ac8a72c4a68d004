package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One match of the geo service's postal-code lookup (PostalCodeSearch "content"). The keys
 * are lower camel case like the keys of PostalCodeSearch.
 */
public class AddressContent {

    @SerializedName("placeName")
    private String placeName;
    @SerializedName("stateName")
    private String stateName;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
