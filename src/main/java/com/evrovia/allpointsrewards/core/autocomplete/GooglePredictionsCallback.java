package com.evrovia.allpointsrewards.core.autocomplete;

import com.evrovia.allpointsrewards.model.api.googleprediction.Prediction;

import java.util.List;

/**
 * Receives the place predictions for the text typed in a location search box, on the main thread.
 */
public interface GooglePredictionsCallback {

    /**
     * @param predictionsList the predictions, or null when the reply held none
     * @param predictionsText the text the predictions were asked for
     */
    void responseFromGooglePrediction(List<Prediction> predictionsList, String predictionsText);
}
