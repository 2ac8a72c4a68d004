/*
 * Decides whether to add geofences or first refresh the places database, and schedules those
 * refreshes. It keeps the places status, a JSON "DB geofence" and a retry counter in the default
 * shared preferences. startGeofencing is the entry point. If geofencing can't run, it clears
 * at_location on every place. If the status isn't OK or the last sync is 24 or more hours old, it
 * schedules a one-off sync. Otherwise CheckLocationClient gets one location and either resyncs or
 * starts AddGeofencesService, depending on how close that location is to the edge of the stored DB
 * fence.
 */
package com.evrovia.allpointsrewards.core.geofence.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.geofence.data.PlacesContract;
import com.evrovia.allpointsrewards.core.geofence.services.AddGeofencesService;
import com.evrovia.allpointsrewards.core.geofence.services.DatabaseSyncTask;
import com.evrovia.allpointsrewards.core.geofence.services.PlacesStatus;
import com.evrovia.forward.R;

import java.util.concurrent.TimeUnit;

public class GeofenceUtility {
    static final String TAG = GeofenceUtility.class.getSimpleName();

    /**
     * Falls back to UNKNOWN when nothing is stored; Enum.valueOf throws IllegalArgumentException
     * if the stored string is not a PlacesStatus constant name.
     */
    public static PlacesStatus getPlacesStatus(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        PlacesStatus placesStatus =
                PlacesStatus.valueOf(sp.getString(context.getString(R.string.pref_places_status_key),
                        PlacesStatus.UNKNOWN.name()));

        return placesStatus;
    }

    /**
     * commit() writes synchronously, so the new status is on disk before this returns, unlike the
     * apply() calls elsewhere in this class.
     */
    @SuppressLint("CommitPrefEdits")
    static public void setPlacesStatus(Context context, PlacesStatus placesStatus) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();

        spe.putString(context.getString(R.string.pref_places_status_key), placesStatus.name());
        spe.commit();
    }

    /**
     * Setting the counter back to 0 lets scheduleOneoffDatabaseSync schedule again after it has
     * stopped at its limit.
     */
    static public void resetSyncTries(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("GeofenceSyncTries", 0).apply();
    }

    @SuppressLint("CommitPrefEdits")
    static public void setDBGeofence(Context context, SimpleGeofence simpleGeofence) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(simpleGeofence);

        spe.putString(context.getString(R.string.pref_db_geofence), json);
        // use apply as background
        spe.apply();
    }

    /**
     * A missing fence is signalled by throwing NullPointerException, which onLocationChanged
     * catches to fall back to a database sync.
     */
    static public SimpleGeofence getDBGeofence(Context context) throws NullPointerException {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = sp.getString(context.getString(R.string.pref_db_geofence), "");
        // The empty-string default means no fence has been stored yet.
        if(json.isEmpty()) {

            throw new NullPointerException();
        }
        return gson.fromJson(json, SimpleGeofence.class);
    }

    /**
     * Runtime permissions exist only from Marshmallow on, so earlier versions return true; the
     * short-circuit keeps checkSelfPermission from being called below M.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context) {
        return ! GeofenceUtility.isMarshmallowOrLater()
                ||
                (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isMarshmallowOrLater() {
        return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * Any result other than SUCCESS, including one that needs an update or user action, yields
     * false, as does a NullPointerException from the lookup.
     */
    public static boolean checkGooglePlayServicesAvailable(Context context) {
        // check that Google Play services is available
        boolean result = false;
        try {
            int resultCode =
                    GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(context);
            if (resultCode == ConnectionResult.SUCCESS) {
                result = true;
            }
        } catch(NullPointerException e) {
            ;
        }
        return result;
    }

    public static void startGeofencing(Context context) {
        Log.d(TAG, "In startGeofencing");

        if(! canGeofence(context)) {
            // The null selection and arguments apply the update to every row of the places table.
            ContentValues updateValues = new ContentValues();
            updateValues.put("at_location", false);
            context.getContentResolver()
                    .update(PlacesContract.PlacesEntry.CONTENT_URI, updateValues, null, null);

            return;
        }

        boolean syncNow = false;

        // Sync when the places aren't in an OK state
        if(GeofenceUtility.getPlacesStatus(context) != PlacesStatus.OK) syncNow = true;

        // Otherwise sync when the database was last synced a day or more ago
        if(! syncNow) {
            long syncedLast =
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getLong("GeofenceDatabaseSyncedAt", 0);
            long now = System.currentTimeMillis();
            // For example, a sync 30 hours ago gives 30 >= 24 and a sync now. With no stored
            // timestamp, syncedLast is 0, so the gap is the whole epoch time and a sync is always
            // chosen.
            syncNow = TimeUnit.MILLISECONDS.toHours(now - syncedLast) >= 24;
        }

        if(syncNow) {
            startOneOffSync(context);
        } else {

            // The constructor only starts connecting; the distance check runs later in the client
            // callbacks.
            new CheckLocationClient(context);
        }
    }

    /**
     * All four checks must pass; they run in this order and stop at the first that fails.
     */
    public static boolean canGeofence(Context context) {
        return(
                FeatureToggle.isGeofenceEnabled(context) && isGappSafeLocationMode(context)
                        && GeofenceUtility.checkGooglePlayServicesAvailable(context) &&
                        GeofenceUtility.hasPermission(context));
    }

    public static void schedulePeriodicDatabaseSync(Context context) {
        Log.d(TAG, "In schedulePeriodicDatabaseSync");
        // The period is the time left until 36 hours after the last sync, but at least
        // 12 hours, with a 12 hour flex.
        // We have to use the system time since the PeriodicTask is also scheduled with
        // the system time. Thereby we assume the system time doesn't change too much
        // during each 12 hour window.
        long syncedLast = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("GeofenceDatabaseSyncedAt", 0);
        long period =
                TimeUnit.MILLISECONDS.toSeconds(syncedLast)
                        + TimeUnit.HOURS.toSeconds(36)
                        - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        // The period is 36 hours after the last sync, minus now, with a floor of 12 hours.
        // Example: a sync 30 hours ago leaves 6 h (21600 s), which rises to 43200 s. A sync 2
        // hours ago gives 34 h (122400 s). A timestamp of 0 gives a large negative value, which
        // also becomes 12 h.
        period = Math.max(period, TimeUnit.HOURS.toSeconds(12));

        // Schedule a task to sync periodically
        PeriodicTask periodicTask = new PeriodicTask.Builder()
                .setService(DatabaseSyncTask.class)
                .setTag("PeriodicGeofenceDatabaseUpdate")
                .setPeriod(period)
                .setFlex(TimeUnit.HOURS.toSeconds(12))
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .build();

        Log.d(TAG, "Period: " + TimeUnit.SECONDS.toMinutes(period));

        // setUpdateCurrent(true) with a fixed tag replaces an already scheduled periodic task
        // rather than adding a second one.
        GcmNetworkManager.getInstance(context).schedule(periodicTask);
    }

    /**
     * Schedule a task to sync the geofence database
     * @param context
     * @param windowStartDelayMinutes - see OneoffTask setExecutionWindow
     * @param windowEndDelayMinutes -  see OneoffTask setExecutionWindow
     */
    public static void scheduleOneoffDatabaseSync(Context context, int windowStartDelayMinutes,
                                                  int windowEndDelayMinutes) {
        Log.d(TAG, "In scheduleOneoffDatabaseSync");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Scheduling happens while the stored count is 0 through 3. After a reset, at most four
        // one-off tasks are scheduled before the counter reaches 4 and calls become no-ops.
        int syncTries = sharedPreferences.getInt("GeofenceSyncTries", 0);

        Log.d(TAG, "SyncTries: " + syncTries);

        // stop scheduling once the tries exceed three
        if(syncTries <= 3) {
            // increment the sync tries
            sharedPreferences.edit().putInt("GeofenceSyncTries", ++syncTries)
                    .apply();
            // set up the task
            OneoffTask oneoffTask =
                    new OneoffTask.Builder()
                    .setService(DatabaseSyncTask.class)
                    .setTag("OneoffGeofenceDatabaseUpdate")
                    .setExecutionWindow(TimeUnit.MINUTES.toSeconds(windowStartDelayMinutes),
                            TimeUnit.MINUTES.toSeconds(windowEndDelayMinutes))
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setUpdateCurrent(true)
                    .build();

            // Because the tag is fixed and setUpdateCurrent is true, a pending one-off sync is
            // replaced, not duplicated; cancelOneoffDatabaseSync relies on the same tag.
            GcmNetworkManager.getInstance(context).schedule(oneoffTask);
        }
    }

    /**
     * The tag and service class must match those used in scheduleOneoffDatabaseSync for the cancel
     * to find the task.
     */
    public static void cancelOneoffDatabaseSync(Context context) {
        Log.d(TAG, "In cancelOneoffDatabaseSync");
        GcmNetworkManager.getInstance(context).cancelTask("OneoffGeofenceDatabaseUpdate", DatabaseSyncTask.class);
    }

    /**
     * Returns whether network-based location is available: on KitKat and later any mode but OFF or
     * SENSORS_ONLY, and on older versions the network provider must be in the allowed list.
     */
    public static boolean isGappSafeLocationMode(Context context) {
        // If LOCATION_MODE can't be read, locationMode stays 99. That matches neither excluded
        // mode, so the result is true.
        int locationMode = 99;
        boolean isGappSafe = true;

        if (Build.VERSION.SDK_INT >= 19 /*KITKAT*/) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings
                        .Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            isGappSafe =
                    ! (locationMode == Settings.Secure.LOCATION_MODE_OFF
                    || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
        } else {
            // All location providers use the same key in lower SDKs
            String locationProviders =
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            Log.e(TAG, String.valueOf(locationProviders));
            // A null or empty provider list, or one without the network provider, gives false.
            isGappSafe = ! (TextUtils.isEmpty(locationProviders) || ! locationProviders.contains(LocationManager.NETWORK_PROVIDER));
        }

        return isGappSafe;
    }

    /**
     * Resetting first guarantees this schedule is not blocked by earlier tries; the window runs
     * from 0 to 5 minutes from now.
     */
    static void startOneOffSync(Context context) {
        GeofenceUtility.resetSyncTries(context);
        GeofenceUtility.scheduleOneoffDatabaseSync(context, 0, 5);
    }

    /**
     * Connects a GoogleApiClient to location services, obtains one location, and then disconnects
     * once it has decided between resyncing and adding geofences.
     */
    static class CheckLocationClient implements GoogleApiClient.ConnectionCallbacks, LocationListener {
        private GoogleApiClient mGoogleApiClient;

        CheckLocationClient(Context context)
        {
            Log.d(TAG, "In CheckLocationClient");
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .build();
            mGoogleApiClient.connect();
        }

        @Override
        public void onConnected(Bundle bundle) {
            Log.d(TAG, "In onConnected");
            // Uses the last known location when there is one. Otherwise it requests exactly one
            // low-power update with this object as listener, which later calls onLocationChanged.
            if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Location lastLocation =
                        LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                Log.d(TAG, "lastLocation: " + lastLocation);
                if(lastLocation == null) {
                    // request a single location update
                    LocationRequest locationRequest =
                            new LocationRequest()
                                    .setNumUpdates(1)
                                    .setPriority(LocationRequest.PRIORITY_LOW_POWER);

                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                            locationRequest, this);
                } else {
                    onLocationChanged(lastLocation);
                }
            } else {
                Log.d(TAG, "Returned");
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // On suspension the client is disconnected, so no distance check runs for this
            // attempt.
            mGoogleApiClient.disconnect();
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "In onLocationChanged");
            // The client's context is used because this class keeps no Context field of its own.
            Context context = mGoogleApiClient.getContext();

            // Don't trigger off of mock locations
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                    location.isFromMockProvider()) {
                Log.e(TAG, "isFromMockProvider");
                // Just get outta here
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
                return;
            }

            float[] results = new float[1];
            try {
                SimpleGeofence simpleGeofence = GeofenceUtility.getDBGeofence(context);
                // distanceBetween writes the distance in meters into results[0]. Example: with a
                // 1000 m radius the threshold is 650 m, so 700 m triggers a resync and 500 m
                // starts AddGeofencesService.
                Location.distanceBetween(
                        location.getLatitude(), location.getLongitude(),
                        simpleGeofence.getLatitude(), simpleGeofence.getLongitude(),
                        results);
                // Resync once the location is within 350 meters of the DB fence's edge
                if(results[0] > simpleGeofence.getRadius() - 350) {
                    // update the DB - don't go to the service
                    GeofenceUtility.startOneOffSync(context);
                } else {
                    // Reached only when the location is more than 350 meters inside the DB fence's
                    // edge.
                    context.startService(new Intent(context, AddGeofencesService.class));
                }
            } catch(NullPointerException e) {
                // Thrown by getDBGeofence when no fence is stored, so the database is synced to
                // obtain one.
                Log.e("GeofencesService", "No DB fence exists");
                GeofenceUtility.startOneOffSync(context);
            }

            // Runs after either branch, so the client is released whether a sync was scheduled or
            // the service was started.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }
}
