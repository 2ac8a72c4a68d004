package com.evrovia.allpointsrewards.model.api.googleprediction;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One prediction of Google's Places Autocomplete reply. The keys are Google's own lower-case
 * names.
 */
public class Prediction {

    @SerializedName(value = "description")
    public String description;

    /**
     * Sent to the backend as GooglePlaceReferenceId.
     */
    @SerializedName(value = "reference")
    public String reference;

    /**
     * For example "geocode" or "establishment"; callers keep only geocode predictions. Null when
     * the key is absent.
     */
    @SerializedName(value = "types")
    public List<String> types;

    @SerializedName(value = "matched_substrings")
    public List<MatchedSubString> matchedSubStrings;

    @SerializedName(value = "terms")
    public List<Terms> terms;

}
