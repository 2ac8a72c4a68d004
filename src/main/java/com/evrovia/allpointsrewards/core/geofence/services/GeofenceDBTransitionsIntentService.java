/*
 * Receives transitions of the database geofence and turns them into sync scheduling. Leaving the
 * region schedules a one-off database sync, while entering cancels it and resets the try count
 * kept by GeofenceUtility. Events with errors, from mock locations or of other transition types
 * change nothing and are only logged.
 */
package com.evrovia.allpointsrewards.core.geofence.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.evrovia.allpointsrewards.core.geofence.util.GeofenceUtility;
import com.evrovia.forward.R;

public class GeofenceDBTransitionsIntentService extends IntentService {
    public final String TAG = GeofenceDBTransitionsIntentService.class.getSimpleName();

    public GeofenceDBTransitionsIntentService() {
        super(GeofenceDBTransitionsIntentService.class.getSimpleName());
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
            Location triggeringLocation = geofencingEvent.getTriggeringLocation();

            // Transitions from mock locations are ignored.
            if (Build.VERSION.SDK_INT >= 18 && triggeringLocation.isFromMockProvider()) {
                Log.e(TAG, "isFromMockProvider");
            } else {
                int geofenceTransition = geofencingEvent.getGeofenceTransition();

                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    Log.d(TAG, "DB exited Region");
                    GeofenceUtility.scheduleOneoffDatabaseSync(this, 0, 5);
                } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    Log.d(TAG, "DB entering Region");
                    // Cancel and reset run together, so a sync scheduled on exit does not run once
                    // the device is back inside.
                    GeofenceUtility.cancelOneoffDatabaseSync(this);
                    GeofenceUtility.resetSyncTries(this);
                } else {
                    // Log the error.
                    Log.i(TAG, getString(R.string.geofence_transition_invalid_type, geofenceTransition));
                }
            }
        } else {
            Log.e(TAG, "Geofence Error");
        }
    }
}
