/*
 * Handles enter and exit events for the place geofences. For each triggering geofence it parses
 * the request id as a place id and writes at_location to the matching places rows through the
 * content resolver. On enter it also asks NotificationRequestService to post a request carrying
 * the triggering location. Errors, mock locations and other transition types end handling with
 * only a log line.
 */
package com.evrovia.allpointsrewards.core.geofence.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.evrovia.allpointsrewards.core.geofence.data.PlacesContract;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.forward.R;

import java.util.List;

public class GeofencePlaceTransitionsIntentService extends IntentService {

    public final String TAG = GeofencePlaceTransitionsIntentService.class.getSimpleName();

    private static final String[] PLACES_COLUMNS = {
            // The id is qualified with the table name.
            "places._id",
            "place_name", 		// index 1
    };

    public GeofencePlaceTransitionsIntentService() {
        super(GeofencePlaceTransitionsIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Test that the reported transition was of interest.
        if (geofencingEvent != null && !geofencingEvent.hasError()) {
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            Location triggeringLocation = geofencingEvent.getTriggeringLocation();

            // Transitions from mock locations are ignored.
            if (Build.VERSION.SDK_INT >= 18 && triggeringLocation.isFromMockProvider()) {
                Log.e(TAG, "isFromMockProvider");
            } else {
                // Test that the reported transition was of interest.
                if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER &&
                        geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT) {
                    // Log the error.
                    Log.i(TAG, getString(R.string.geofence_transition_invalid_type, geofenceTransition));
                } else {
                    // Get the geofences that were triggered. A single event can trigger multiple geofences.
                    List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();

                    // One event may carry several fences, and each is handled on its own in list
                    // order.
                    for (Geofence geo : triggeredGeofences) {
                        String geoID = geo.getRequestId();
                        // Request ids must be decimal integers. A non-numeric id throws
                        // NumberFormatException, which aborts the rest of this event, including
                        // later fences in the list.
                        int placeID = Integer.parseInt(geoID);

                        String geofenceTransitionDetails = getGeofenceTransitionDetails(geofenceTransition, geoID);
                        // The database update runs before the notification request for the same
                        // place.
                        updatePlaceLocation(this, placeID, geofenceTransition);

                        //Send Notifications Asynchronously
                        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
                            sendNotificationRequest(this, placeID, triggeringLocation);

                        Log.i(TAG, geofenceTransitionDetails);
                    }
                }
            }
        } else {
            Log.e(TAG, "Geofence Error");
        }
    }

    /**
     * Gathers the login id, the retailer id from resources, a fixed version string and the stored
     * device token. It hands them, with the place and coordinates, to
     * NotificationRequestService.send, which drops the request if the user is not logged in.
     */
    private void sendNotificationRequest(Context context, int placeID, Location triggeringLocation) {
        String sLoginId = Utility.getLoginId(context);
        String sAppRetailerId = getString(R.string.app_retailer_value);
        String sAppVersion = "5.5.1";
        String sDeviceToken = PreferencesManager.getDeviceTokenFromPreferences(context);

        NotificationRequestService.send(context, sLoginId, placeID, triggeringLocation.getLatitude(), triggeringLocation.getLongitude(), sAppRetailerId, sAppVersion, sDeviceToken);
    }

    /**
     * Updates by the place_id column against the table URI, so every row with that place id
     * changes, or none if the place is gone. Callers pass only enter or exit, so false here means
     * exit.
     */
    private void updatePlaceLocation(Context context, int placeID, int geofenceTransition) {
        boolean inLocation;

        // Check the transition type to determine action
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            inLocation = true;
        } else {
            inLocation = false;
        }

        // Update Place data in Database -> At Location
        ContentValues updateValues = new ContentValues();
        updateValues.put("at_location", inLocation);
        context.getContentResolver().update(PlacesContract.PlacesEntry.CONTENT_URI, updateValues, "place_id = ?", new String[]{Integer.toString(placeID)});
    }

    /**
     * Returns, for example, "42 Entered" for id 42. Any other transition yields an empty string,
     * though the only caller passes enter or exit.
     */
    private String getGeofenceTransitionDetails(int geofenceTransition, String geoID) {
        String statusString = "";

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
            statusString = geoID + " Entered";
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            statusString = geoID + " Exited";

        return statusString;
    }
}
