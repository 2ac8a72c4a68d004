/*
 * Registers geofences with Google Play location services from the places table, then shuts itself
 * down after one pass. onStartCommand builds and connects a GoogleApiClient, and onConnected reads
 * up to 99 places into one request bound to GeofencePlaceTransitionsIntentService. It then sends a
 * separate request holding only the database geofence, bound to
 * GeofenceDBTransitionsIntentService, and schedules database syncs. Suspended or failed
 * connections go through retry, which reconnects a limited number of times. Each path ends in
 * cleanUpAndStopService, and the client field being non-null marks a registration as under way.
 */
package com.evrovia.allpointsrewards.core.geofence.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.evrovia.allpointsrewards.core.geofence.data.PlacesContract;
import com.evrovia.allpointsrewards.core.geofence.util.GeofenceUtility;
import com.evrovia.allpointsrewards.core.geofence.util.SimpleGeofence;

public class AddGeofencesService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    public final String TAG = AddGeofencesService.class.getSimpleName();

    // Used to only pick out the data fields that we need.
    private static final String[] PLACES_COLUMNS = {
            // The id is qualified with the table name.
            "places._id",
            "place_id", 	// index 1
            "coord_lat",
            "coord_long",
            "place_radius"
    };

    private final IBinder mBinder = new MyBinder();
    private GoogleApiClient mGoogleApiClient;
    /**
     * Counts retry calls since onStartCommand last created a client, and is reset there.
     */
    private int mRestarts;

    /**
     * Binder with no methods; binding only yields a handle and starts no registration, since the
     * work runs from onStartCommand.
     */
    public class MyBinder extends Binder {
    }

    public AddGeofencesService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "In onStartCommand");

        // A non-null client means an earlier start is still connecting or registering, so a second
        // start creates no other client.
        if (mGoogleApiClient == null && GeofenceUtility.canGeofence(this)) {
            mRestarts = 0;

            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        } else {
            // Also reached when GeofenceUtility.canGeofence reports that geofencing is
            // unavailable.
            this.stopSelf(startId);
        }
        // START_STICKY is returned on both branches, so the system may recreate the service if it
        // is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "In onConnected");

        // Guards against a callback arriving after cleanup nulled the client; a missing or
        // unconnected client goes to retry instead.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            //add geofences
            Cursor mCursor = getContentResolver().query(PlacesContract.PlacesEntry.buildPlaces(), PLACES_COLUMNS, null, null, null);
            GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder();

            if (mCursor != null && mCursor.getCount() > 0) {
                // Caps the place geofences at 99 per request, and any further rows are left
                // unread.
                for (int i = 0; i < 99; i++) { //for maxiumum 99 geofences
                    if (mCursor.moveToNext()) {
                        // Column indices follow PLACES_COLUMNS; every place fence never expires
                        // and fires on both enter and exit.
                        SimpleGeofence simpleGeofence = new SimpleGeofence(
                                mCursor.getInt(1),
                                mCursor.getDouble(2),
                                mCursor.getDouble(3),
                                mCursor.getFloat(4),
                                Geofence.NEVER_EXPIRE,
                                Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT
                        );

                        //Add Geofence to Geofencing Builder
                        geofencingRequestBuilder.addGeofence(simpleGeofence.toGeofence());
                    } else {
                        //No More Places to Add
                        break;
                    }
                }
                mCursor.close();

                // Both PendingIntents use request code 0 but target different services, so they
                // are distinct, and each removeGeofences call clears only the fences registered
                // with its own intent.
                Intent intent = new Intent(this, GeofencePlaceTransitionsIntentService.class);
                PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                //clear geofences
                LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, pendingIntent);

                //add new geofences
                LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, geofencingRequestBuilder.build(), pendingIntent);

                // Starts a fresh builder so the database request below holds only the database
                // fence and not the places added above. The else branch needs no reset because its
                // builder was never filled.
                geofencingRequestBuilder = new GeofencingRequest.Builder();
            } else if (mCursor != null) {
                mCursor.close();
            }

            //add Database Geofence
            try {
                // If getDBGeofence returns null, toGeofence throws NullPointerException, which is
                // caught below, so no database fence is registered and no sync is scheduled.
                geofencingRequestBuilder.addGeofence(GeofenceUtility.getDBGeofence(this).toGeofence());

                Intent dbIntent = new Intent(this, GeofenceDBTransitionsIntentService.class);
                PendingIntent pendingIntent = PendingIntent.getService(this, 0, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                //clear geofences
                LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, pendingIntent);
                // A one-off database sync is scheduled with the arguments 5 and 10 before
                // registering, and a periodic sync is scheduled after the add request is issued.
                GeofenceUtility.scheduleOneoffDatabaseSync(this, 5, 10);

                Log.d(TAG, "Added geofences");

                // addGeofences and removeGeofences return pending results that are not awaited
                // here.
                LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, geofencingRequestBuilder.build(), pendingIntent);
                GeofenceUtility.schedulePeriodicDatabaseSync(this);
            } catch (NullPointerException npException){
                Log.d(TAG, "No DB fence exists");
            } finally {
                // Runs on success and on the caught NullPointerException alike, so one connected
                // pass always ends the service.
                cleanUpAndStopService();
            }
        } else {
            retry();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        retry();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        retry();
    }

    /**
     * Trace: the first call sets mRestarts to 1 and reconnects, the second sets it to 2 and
     * reconnects, and the third reaches 3 and gives up. So at most two reconnects follow the
     * initial connect. A client nulled by cleanup is rebuilt before connecting.
     */
    public void retry() {
        mRestarts++;
        if (mRestarts < 3) {
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
            mGoogleApiClient.connect();
        } else {
            cleanUpAndStopService();
        }
    }

    /**
     * The client must be nulled after disconnecting, because onStartCommand treats a non-null
     * client as a registration under way and would otherwise never start another.
     */
    public void cleanUpAndStopService() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        stopSelf();
    }
}
