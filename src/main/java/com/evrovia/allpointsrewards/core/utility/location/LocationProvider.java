/*
 * Obtains one device location fix for registered callbacks through a process-wide singleton. When
 * the network provider is enabled it uses the Google Play fused location client; otherwise it uses
 * the platform GPS provider. initializeCallbackVariables records the context and either a single
 * callback or a deduplicated list, then starts one of these two paths. Fixes from either listener
 * pass through handleOnLocationChanged, where a feature toggle picks the older or newer handler,
 * and delivered fixes reach callbacks through LocationsUtility.handleLocationDetection, while
 * failures and the 10-second timeout report false. Delivering a fix tears down the singleton, so
 * the next getLocationObject call builds a fresh instance with empty state.
 */
package com.evrovia.allpointsrewards.core.utility.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.view.fragment.ErrorDialogFragment;

import java.util.ArrayList;

/**
 * This class is used to get user current location.
 */
public class LocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Set only by the older handler and cleared on each initialization; the timeout reads it, when
     * GPS is enabled, to decide whether to report failure.
     */
    public Location userLocation;
    public Context context;
    /**
     * Set when either handler accepts a fix; the timeout reads it, when GPS is disabled, to decide
     * whether to report failure.
     */
    public volatile boolean isLocationDetected;
    private GoogleApiClient locationClient;
    /**
     * Lazily created by getLocationObject and set back to null by destroyLocationNotifierObject.
     */
    private static LocationProvider locationNotifierObject;
    /**
     * Single callback; replaced on each initialization with addToList false, kept unchanged on
     * initialization with addToList true.
     */
    private LocationCallback locationCallback;
    /**
     * Created lazily by an addToList initialization and dropped by clearCallBackList; every
     * callback in it is notified alongside the single callback.
     */
    private ArrayList<LocationCallback> locationCallBackList;
    /**
     * Assigned only on the GPS path, so stopTimer removes the platform listener only when that
     * path was started.
     */
    private LocationManager locationManager;

    private CountDownTimer countTimer;

    /**
     * Platform listener used by the GPS path; only onLocationChanged acts, feeding the same
     * routing as fused updates.
     */
    android.location.LocationListener locationListener = new android.location.LocationListener() {

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        @Override
        public void onLocationChanged(Location loc) {
            handleOnLocationChanged(loc);
        }
    };
    /**
     * Count of fixes the newer handler rejected for poor accuracy; once it reaches 15, the next
     * fix is accepted whatever its accuracy.
     */
    private int getLocationAttempts = 0;

    private LocationProvider() {
    }

    /**
     * Synchronized so concurrent first calls share one instance; after
     * destroyLocationNotifierObject clears the reference, the next call starts over with default
     * field values.
     */
    public static synchronized LocationProvider getLocationObject() {
        if (locationNotifierObject == null) {
            locationNotifierObject = new LocationProvider();
        }
        return locationNotifierObject;
    }

    /**
     * Uses addToList false, so the given callback replaces the single one and any list is
     * discarded.
     */
    public void initializeCallbackVariables(Context callbackVariableContext,
                                            LocationCallback callbackVariableLocationCallback) {
        this.initializeCallbackVariables(callbackVariableContext,
                callbackVariableLocationCallback, false);
    }

    /**
     * Clears userLocation and stores the context that every later step needs. With addToList false
     * the callback becomes the single one and the list is dropped; with true it is appended unless
     * the list already contains it, and an existing single callback stays registered, so both get
     * notified.
     */
    public void initializeCallbackVariables(Context callbackVariableContext,
                                            LocationCallback callbackVariableLocationCallback,
                                            boolean addToList) {
        userLocation = null;
        context = callbackVariableContext;
        if (!addToList) {
            locationCallback = callbackVariableLocationCallback;
            clearCallBackList();
        } else {
            if (locationCallBackList == null) {
                locationCallBackList = new ArrayList<LocationCallback>();
            }
            if (!locationCallBackList
                    .contains(callbackVariableLocationCallback)) {
                locationCallBackList.add(callbackVariableLocationCallback);
            }
        }
        // The network provider setting, not GPS, picks the path: fused client when enabled, raw
        // GPS updates plus a timeout otherwise; context must be non-null here since the check
        // dereferences it.
        if (isNetworkProviderEnabled()) {
            initialiseGooglePlayServices();
        } else {
            startGPSPeriodicUpdates();
        }
    }

    /**
     * Empties and then drops the list, so the next addToList initialization builds a new one.
     */
    public void clearCallBackList() {
        if (locationCallBackList != null) {
            locationCallBackList.clear();
        }
        locationCallBackList = null;
    }

    /**
     * Connection is asynchronous: after connect() the flow continues in onConnected or
     * onConnectionFailed. When Play services are unavailable, the error dialog is shown in a
     * non-cancelable fragment, which needs context to be a FragmentActivity; any exception here
     * reports false to every callback.
     */
    private void initialiseGooglePlayServices() {
        try {
            int requestCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if (requestCode == ConnectionResult.SUCCESS) {
                if (locationClient != null) {
                    // stopProvider acts only on a connected client, so the following disconnect
                    // also covers one that is still connecting before it is replaced.
                    stopProvider();
                    locationClient.disconnect();
                }
                locationClient = new GoogleApiClient.Builder(context)
                        .addApi(LocationServices.API).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
                locationClient.connect();
            } else {
                Dialog googlePlayServiceErrDialog = GooglePlayServicesUtil
                        .getErrorDialog(requestCode, (Activity) context,
                                0);
                if (googlePlayServiceErrDialog != null) {
                    ErrorDialogFragment errorFragment = new ErrorDialogFragment();
                    errorFragment.setDialog(googlePlayServiceErrDialog);
                    errorFragment.setCancelable(false);
                    errorFragment
                            .show(((FragmentActivity) context)
                                    .getSupportFragmentManager(), "LocationSample");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (locationCallback != null) {
                locationCallback.checkLocationObtained(false);
            }
            if (locationCallBackList != null && !locationCallBackList.isEmpty()) {
                for (LocationCallback locationCallback : locationCallBackList) {
                    locationCallback.checkLocationObtained(false);
                }
            }

        }
    }

    /**
     * Removes fused updates and disconnects only when connected, logging exceptions; it leaves the
     * timer and GPS listener running, which stopTimer handles.
     */
    private void stopProvider() {
        try {
            if (locationClient != null && locationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        locationClient, this);
                locationClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLocationDetection() {
        this.stopProvider();
    }

    /**
     * Clearing context makes handleOnLocationChanged ignore any late fix, and clearing the static
     * reference makes getLocationObject build a new instance; exceptions are logged, not rethrown.
     */
    public void destroyLocationNotifierObject() {
        try {
            stopLocationDetection();
            if (locationClient != null && locationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        locationClient, this);
            }
            context = null;
            locationNotifierObject = null;
            locationCallback = null;
            clearCallBackList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if context was cleared. Priority follows the GPS setting, with a 5000 ms update
     * interval.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            if (context != null) {
                LocationRequest locationRequest = new LocationRequest().setInterval(5000);
                if (!LocationsUtility.isGPSActivated(context)) {
                    locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                } else {
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                }
                if (locationClient != null && locationClient.isConnected()) {
                    Location bestLastLocation = getLastKnownLocation();
                    // A cached fix is reused only if it is under 120000 ms old and reports
                    // accuracy under 250 m; for example, a fix 90 s old at 40 m is delivered at
                    // once, while one 3 minutes old or at 300 m triggers fresh updates.
                    if (bestLastLocation != null && ((System.currentTimeMillis() - bestLastLocation.getTime()) < 2 * 60 * 1000) && bestLastLocation.hasAccuracy() && bestLastLocation.getAccuracy() < 250) {
                        handleLocationCallbacks(bestLastLocation);
                    } else {
                        LocationServices.FusedLocationApi
                                .requestLocationUpdates(locationClient,
                                        locationRequest, this);
                        // If no fix is delivered within 10 seconds, handleOnTimerFinished stops
                        // both sources and reports failure.
                        startTimer(10);
                    }
                }
                Log.e("##WebServiceCall##",
                        "onConnected");
            }
        } catch (Exception e) {
            // A failure while setting up updates reports false to the single callback and to every
            // listed callback.
            e.printStackTrace();
            if (locationCallback != null) {
                locationCallback.checkLocationObtained(false);
            }
            if (locationCallBackList != null && !locationCallBackList.isEmpty()) {
                for (LocationCallback locationCallback : locationCallBackList) {
                    locationCallback.checkLocationObtained(false);
                }
            }

        }
    }

    @Override
    public void onConnectionSuspended(int value) {
        // Disconnects the client, which also drops its updates, then drops the reference. The
        // running timeout reports the result.
        if (locationClient != null) {
            locationClient.disconnect();
        }
        locationClient = null;
    }

    /**
     * Returns false if the provider query throws; the context lookup sits outside the try, so a
     * null context is not caught.
     */
    public boolean isNetworkProviderEnabled() {
        boolean isNetworkUnable = false;
        LocationManager lManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            isNetworkUnable = lManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isNetworkUnable;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Logs and reports false to the single callback and to every listed callback, since no
        // timeout has been started on this path.
        Log.i("ERROR CODE", connectionResult.getErrorCode() + "");
        if (locationCallback != null) {
            locationCallback.checkLocationObtained(false);
        }
        if (locationCallBackList != null && !locationCallBackList.isEmpty()) {
            for (LocationCallback callback : locationCallBackList) {
                callback.checkLocationObtained(false);
            }
        }
    }

    /**
     * Returns the fused cached fix only when Play services are available, otherwise null; the
     * fused call expects locationClient to be built.
     */
    public Location getLastKnownLocation() {
        int requestCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (requestCode == ConnectionResult.SUCCESS) {
            return LocationServices.FusedLocationApi
                    .getLastLocation(this.locationClient);
        } else {
            return null;
        }
    }

    /**
     * Returns true when the GPS provider is enabled, and false when context is null or the query
     * throws.
     */
    public boolean isGPSProviderUnable() {
        boolean isGPSUnable = false;
        if (context != null) {
            LocationManager lManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            try {
                isGPSUnable = lManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isGPSUnable;
    }

    /**
     * Requests GPS fixes at most every 5000 ms and only after 100 m of movement, then starts the
     * 10-second timeout.
     */
    public void startGPSPeriodicUpdates() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100, locationListener);
        startTimer(10);
    }

    // create new instance of Count Down timer

    private void startTimer(int coundownTimeInSec) {
        // Interval equals the total duration, so onTick has nothing to do and onFinish fires once
        // after the given seconds, e.g. 10 becomes 10000 ms.
        countTimer = new CountDownTimer(coundownTimeInSec * 1000, coundownTimeInSec * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                handleOnTimerFinished();
            }
        };
        countTimer.start();
    }

    /**
     * Cancels the timer and removes the platform GPS listener, covering the resources the GPS path
     * started.
     */
    private void stopTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationManager = null;
    }

    /**
     * Stops both sources first, so no fix can arrive while failure is being reported. Which flag
     * decides failure depends on the GPS setting: with GPS enabled only a null userLocation
     * counts, otherwise a false isLocationDetected. Unlike delivery, this path leaves the
     * singleton in place.
     */
    protected void handleOnTimerFinished() {
        try {
            stopLocationDetection();
            stopTimer();
            if (isGPSProviderUnable()) {
                if (userLocation == null) {
                    if (locationCallback != null) {
                        locationCallback.checkLocationObtained(false);
                    }
                    if (locationCallBackList != null
                            && !locationCallBackList.isEmpty()) {
                        for (LocationCallback callback : locationCallBackList) {
                            callback.checkLocationObtained(false);
                        }
                    }
                }
            } else {
                if (!isLocationDetected) {
                    if (locationCallback != null) {
                        locationCallback.checkLocationObtained(false);
                    }

                    if (locationCallBackList != null
                            && !locationCallBackList.isEmpty()) {
                        for (LocationCallback callback : locationCallBackList) {
                            callback.checkLocationObtained(false);
                        }
                    }
                }
            }
            locationManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fused updates enter the same routing as platform GPS updates.
     */
    @Override
    public void onLocationChanged(Location loc) {
        handleOnLocationChanged(loc);
    }

    /**
     * Fixes are ignored once context is null, which happens after destroyLocationNotifierObject;
     * the toggle is read again for every fix.
     */
    private void handleOnLocationChanged(Location loc) {
        if (context != null) {
            if (FeatureToggle.isNewLocationHandlerEnabled(context)) {
                newOnLocationChangedHandler(loc);
            } else {
                oldOnLocationChangedhandler(loc);
            }
        }
    }

    /**
     * Accepts any non-null fix, notifying the list first and then the single callback.
     */
    private void oldOnLocationChangedhandler(Location loc) {
        try {
            if (loc != null) {
                userLocation = loc;
                isLocationDetected = true;
                stopLocationDetection();
                if (locationCallBackList != null && !locationCallBackList.isEmpty()) {

                    for (LocationCallback callback : locationCallBackList) {
                        LocationsUtility.handleLocationDetection(loc, callback, context);
                    }
                }
                if (locationCallback != null) {
                    LocationsUtility.handleLocationDetection(loc, locationCallback, context);
                }
                System.out.println("Accuracy of Location :" + loc.getAccuracy());
                Log.e("##WebServiceCall##", "newonLocationChanged");

            } else {

                // A null fix falls back to the fused cached fix; here only the single callback is
                // notified if present, otherwise the list.
                loc = getLastKnownLocation();
                if (loc != null) {
                    userLocation = loc;
                    isLocationDetected = true;
                    stopLocationDetection();
                    if (locationCallback != null) {
                        LocationsUtility.handleLocationDetection(loc, locationCallback, context);
                    } else if (locationCallBackList != null && !locationCallBackList.isEmpty()) {
                        for (LocationCallback callback : locationCallBackList) {
                            LocationsUtility.handleLocationDetection(loc, callback, context);
                        }
                    }
                    System.out.println("Accuracy of Location :" + loc.getAccuracy());
                } else {
                    // No fix from either source reports false to every callback.
                    if (locationCallback != null) {
                        locationCallback.checkLocationObtained(false);
                    }
                    if (locationCallBackList != null && !locationCallBackList.isEmpty()) {
                        for (LocationCallback callback : locationCallBackList) {
                            callback.checkLocationObtained(false);
                        }
                    }
                }

                Log.e("##WebServiceCall##", "newonLocationChanged");

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (locationCallback != null) {
                locationCallback.checkLocationObtained(false);
            }
            if (locationCallBackList != null && !locationCallBackList.isEmpty()) {
                for (LocationCallback locationCallback : locationCallBackList) {
                    locationCallback.checkLocationObtained(false);
                }
            }
            // On an exception the singleton is torn down here and again after the try.
            destroyLocationNotifierObject();
        }
        // Every outcome of this handler ends the instance, so it delivers at most once.
        destroyLocationNotifierObject();
    }

    /**
     * Accepts a fix under 250 m, or any fix once 15 have been rejected. For example, fifteen 400 m
     * fixes raise the counter from 0 to 15 and the sixteenth is delivered. A null fix throws at
     * hasAccuracy, is logged and is not counted.
     */
    private void newOnLocationChangedHandler(Location loc) {
        try {
            if (loc.hasAccuracy() && loc.getAccuracy() < 250) {
                handleCollectedLocation(loc);
            } else if (getLocationAttempts >= 15) {
                handleCollectedLocation(loc);
            } else {
                getLocationAttempts++;
            }
        } catch (NullPointerException e) {
            Log.e("LocationProvider", "location object is null");
        }
    }

    private void handleCollectedLocation(Location loc) {
        isLocationDetected = true;
        getLocationAttempts = 0;
        // The incoming fix competes with the fused cached fix, when the client is connected, and
        // whichever isBetterLocation prefers is delivered.
        Location bestLastLocation = null;
        if (locationClient != null && locationClient.isConnected()) {
            bestLastLocation = getLastKnownLocation();
        }
        // The cached fix is read above while the client is still connected, because this call
        // disconnects it.
        stopLocationDetection();
        if (isBetterLocation(loc, bestLastLocation)) {
            handleLocationCallbacks(loc);
        } else {
            handleLocationCallbacks(bestLastLocation);
        }
    }

    /**
     * Notifies the list before the single callback, then destroys the singleton, so later fixes
     * for this instance are ignored.
     */
    private void handleLocationCallbacks(Location loc) {

        if (locationCallBackList != null && !locationCallBackList.isEmpty()) {
            for (LocationCallback callback : locationCallBackList) {
                LocationsUtility.handleLocationDetection(loc, callback, context);
            }
        }
        if (locationCallback != null) {
            LocationsUtility.handleLocationDetection(loc, locationCallback, context);
        }
        destroyLocationNotifierObject();
    }

    /**
     * Checking whether the new location is more accurate than the current best location.
     *
     * @param location        The new location retrieved from location provider.
     * @param currentBestLocation The current best location.
     * @return True if the new location is more accurate than current location, false otherwise.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Fixes more than 120000 ms apart decide on time alone; closer pairs fall through to
        // accuracy.
        boolean isSignificantlyNewer = timeDelta > 120000L;
        boolean isSignificantlyOlder = timeDelta < -120000L;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved.
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Checking whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Checking if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checking whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
