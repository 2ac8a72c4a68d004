/*
 * Gson target for one term of a prediction: its text and offset.
 */
package com.evrovia.allpointsrewards.model.api.googleprediction;

import com.google.gson.annotations.SerializedName;

public class Terms {

    @SerializedName(value = "value")
    public  String value;

    @SerializedName(value = "offset")
    public int offset;

}
