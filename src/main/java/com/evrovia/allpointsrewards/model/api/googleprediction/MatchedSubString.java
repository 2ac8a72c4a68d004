/*
 * Gson target for one matched span of prediction text, given by its offset and length.
 */
package com.evrovia.allpointsrewards.model.api.googleprediction;

import com.google.gson.annotations.SerializedName;

public class MatchedSubString {

    @SerializedName(value = "length")
    public int length;

    @SerializedName(value = "offset")
    public int offset;

}
