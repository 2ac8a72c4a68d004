package com.evrovia.allpointsrewards.core.autocomplete;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.api.googleprediction.GooglePlacesPredictionResult;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.forward.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

/**
 * Watches a location search box and asks the Google Places Autocomplete web service for
 * predictions of the typed text, biased to the app location when one is known. Each change
 * cancels the request still pending for the previous text, so only the newest answer arrives.
 * Volley delivers it on the main thread, where the callback gets the parsed predictions and the
 * text they belong to. Blank text sends nothing; failures are only logged.
 */
public class SearchTextChangeListener implements TextWatcher {

    private static final String TAG = SearchTextChangeListener.class.getSimpleName();
    private static final String AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
    /**
     * Meters around the app location that the predictions are biased to.
     */
    private static final int SEARCH_RADIUS = 50000;

    private final Context context;
    private final GooglePredictionsCallback callback;
    private final String requestTag = TAG + "@" + Integer.toHexString(System.identityHashCode(this));

    public SearchTextChangeListener(Context context, GooglePredictionsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AllPointRewardsApplication application = AllPointRewardsApplication.getInstance();
        if (application == null) {
            return;
        }
        application.cancelPendingRequests(requestTag);
        final String text = s == null ? "" : s.toString().trim();
        if (text.length() == 0) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, buildUrl(text),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GooglePlacesPredictionResult result;
                        try {
                            result = new Gson().fromJson(response, GooglePlacesPredictionResult.class);
                        } catch (JsonSyntaxException e) {
                            Log.e(TAG, "Unreadable predictions reply", e);
                            return;
                        }
                        if (result != null && callback != null) {
                            callback.responseFromGooglePrediction(result.predictionsList, text);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Predictions request failed: " + error);
            }
        });
        application.addToRequestQueue(request, requestTag);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private String buildUrl(String text) {
        StringBuilder url = new StringBuilder(AUTOCOMPLETE_URL)
                .append("?input=").append(Uri.encode(text));
        Location location = LocationsUtility.getCurrentApplicationLocation();
        if (location != null) {
            url.append("&location=")
                    .append(String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude()))
                    .append("&radius=").append(SEARCH_RADIUS);
        }
        url.append("&key=").append(Uri.encode(context.getString(R.string.google_places_api_key)));
        return url.toString();
    }
}
