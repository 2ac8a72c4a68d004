/*
 * Gson target for a place-prediction reply: a status string and its list of predictions.
 */
package com.evrovia.allpointsrewards.model.api.googleprediction;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GooglePlacesPredictionResult {

    @SerializedName(value = "status")
    public String status;

    @SerializedName(value = "predictions")
    public List<Prediction> predictionsList;

}
