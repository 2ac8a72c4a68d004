/*
 * Fetches feature-toggle states from the host and stores them through FeatureToggle. get() starts
 * this service with its action, and onHandleIntent runs on the service's worker thread and calls
 * downloadFeatureToggleData for that action only. That method checks the network, builds the query
 * URL from string resources and device values, and queues a Volley JSON array request on the
 * application's shared queue. When the response arrives, the listener matches each entry's
 * featureName against FeatureToggleMap and records isActive as 1 or 0 under the mapped ID.
 */
package com.evrovia.allpointsrewards.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.forward.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureTogglesData extends IntentService {
    /* Map that associates the features' names with their IDs */
    public static final Map<String, Integer> FeatureToggleMap = new HashMap<String, Integer>() {{
        put("tapBeacon", 10);
        put("geofence", 20);
        put("newCheckIn", 21);
        put("newLocationHandler", 30);
        put("feedbackRequestDialog", 40);
        put("newRegistrationScreen", 50);
        put("checkIn", 60);
    }};

    /** An action value used for getting feature toggle data from the host in the background. */
    private static final String ACTION_GET_TOGGLE_DATA = "com.evrovia.forward.core.action.GET_TOGGLE_DATA";

    public FeatureTogglesData() {
        // The name is given to IntentService, which uses it for its worker thread.
        super("GetFeatureTogglesData");
    }

    /**
     * Immediately obtains the feature toggle data from the host and saves them to SharedPreferences.
     *
     * @param context The context used to construct the intent
     */
    public static void get(Context context) {
        Intent intent = new Intent(context, FeatureTogglesData.class);
        // The action lets onHandleIntent tell this request apart; intents with any other action,
        // or a null intent, do nothing.
        intent.setAction(ACTION_GET_TOGGLE_DATA);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_TOGGLE_DATA.equals(action)) {
                downloadFeatureToggleData();
            }
        }
    }

    private void downloadFeatureToggleData() {
        // With no network the method returns before building a request, so the stored toggle
        // values stay as they were.
        if (!Utility.isNetworkAvailable(this))
            return;

        try {
            // Construct the URL for the feature toggles query
            String baseUrl = getString(R.string.api2_host_uri);

            // Produces
            // base/featuretoggles/mobile?brandedAppId=…&ostype=…&osversion=<SDK_INT>&devicemodel=<Build.BRAND>&appversion=…;
            // devicemodel carries Build.BRAND.
            Uri builtUri = Uri.parse(baseUrl)
                    .buildUpon()
                    .appendPath("featuretoggles")
                    .appendPath("mobile")
                    .appendQueryParameter("brandedAppId", getString(R.string.app_retailer_value))
                    .appendQueryParameter("ostype", getString(R.string.OS))
                    .appendQueryParameter("osversion", Integer.toString(Build.VERSION.SDK_INT))
                    .appendQueryParameter("devicemodel", Build.BRAND)
                    .appendQueryParameter("appversion", "5.5.1")
                    .build();

            // Converting to URL makes a malformed string raise MalformedURLException, which the
            // catch below only logs.
            URL url = new URL(builtUri.toString());

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // The try sits inside the loop, so a missing key or wrong type skips only that
                    // entry. For example, {"featureName":"geofence","isActive":true} leads to
                    // setStatus(this, 20, 1).
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject f = response.getJSONObject(i);

                            String key = f.get("featureName").toString();
                            if (FeatureToggleMap.containsKey(key)) {
                                FeatureToggle.setStatus(
                                        FeatureTogglesData.this,
                                        FeatureToggleMap.get(key),
                                        f.getBoolean("isActive") ? 1 : 0);
                            }
                        } catch (JSONException e) {
                            // If it's JSONException we won't update that key's feature toggle status.
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; nothing is retried and stored toggles are left
                    // unchanged.
                    error.printStackTrace();
                }
            });

            // The request runs asynchronously under tag "get_feature_toggles"; this method returns
            // before any response is handled.
            AllPointRewardsApplication.getInstance().addToRequestQueue(jsonArrayRequest,
                    "get_feature_toggles");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

}
