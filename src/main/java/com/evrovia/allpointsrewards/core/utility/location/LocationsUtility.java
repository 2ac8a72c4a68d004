/*
 * Static helpers that read the device's location settings and publish an obtained fix to the app's
 * shared stores. The provider checks query LocationManager for the GPS and network providers.
 * handleLocationDetection stores a fix in UserLocation, Globals and the application class,
 * notifies one callback with true and saves the fix to preferences; LocationProvider calls it once
 * per callback for each delivered fix. The mode helpers read the system location mode on API 19
 * and later, and fall back to provider checks or the allowed-providers string on older releases.
 */
package com.evrovia.allpointsrewards.core.utility.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

public class LocationsUtility {

    public static boolean shouldSendLocationToCaller = true;


    /**
     * Context must be non-null; the result is the GPS provider's enabled state.
     */
    public static boolean isGPSActivated(Context context) {
        LocationManager locManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkProviderEnabled(Context context) {
        LocationManager locManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Gives the same result as isNetworkProviderEnabled.
     */
    public static boolean isNetworkDetectionPossible(Context context) {
        boolean canLocationBeDetected = true;
        if (!isNetworkProviderEnabled(context)) {
            canLocationBeDetected = false;
        }
        return canLocationBeDetected;
    }

    public static boolean isGpsDetectionPossible(Context context) {
        boolean canLocationBeDetected = true;
        if (!isGPSActivated(context)) {
            canLocationBeDetected = false;
        }
        return canLocationBeDetected;
    }

    /**
     * All shared stores are updated before the callback fires, and preferences are written after
     * it, only when context is non-null. Called once per callback, so with several callbacks the
     * same fix is stored and saved repeatedly.
     */
    public static void handleLocationDetection(Location obtainedLocation,
                                               LocationCallback locationCallback, Context context) {
        UserLocation userLocation = UserLocation.getUserLocationObject();
        userLocation.setObtainedLocation(obtainedLocation);
        UserLocation.setProviderLocation(obtainedLocation);
        Globals.providerLocation = obtainedLocation;
        AllPointRewardsApplication.userLocation = obtainedLocation;
        locationCallback.checkLocationObtained(true);
        if (context != null) {
            PreferencesManager.saveUserLocationInPrefrences(context, obtainedLocation);
        }
    }

    /**
     * Returns current location of user.
     *
     * @return User's current location.
     */
    public static Location getCurrentApplicationLocation() {
        UserLocation userLocation = UserLocation.getUserLocationObject();
        return userLocation.getCurrentApplicationLocation();
    }

    /**
     * Returns the location obtained for the user.
     *
     * @return Obtained location.
     */
    public static Location getObtainedLocation() {
        UserLocation userLocation = UserLocation.getUserLocationObject();
        return userLocation.getObtainedLocation();
    }

    /**
     * Below API 19, network enabled gives high accuracy whatever the GPS state, GPS alone gives
     * GPS only, and both off gives null.
     */
    public static  String getDevicesLocationMode(Context context){
        String location_mode = null;
        if (Build.VERSION.SDK_INT < 19) {
            if (isGPSActivated(context) && !isNetworkProviderEnabled(context)) {
                location_mode = "gps_only_mode";
            } else if (isNetworkProviderEnabled(context)) {
                location_mode = "high_accuracy_mode";
            }
        } else {
            int mode = 0;
            try {
                mode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            // The off mode, and any value not listed, leaves the result null; so does a missing
            // setting, which is only logged.
            switch (mode)
            {
                case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    location_mode = "battery_saving_mode";
                    break;
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    location_mode = "high_accuracy_mode";
                    break;
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    location_mode = "gps_only_mode";
                    break;

            }
            }catch(Settings.SettingNotFoundException e){
                e.printStackTrace();
            }


        }
        return location_mode;
    }

    /**
     * On API 19 and later, only the three enabled modes count as available, and a missing setting
     * counts as unavailable.
     */
    @TargetApi(19)
    public static boolean isLocationServiceEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isAvailable = true;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                switch (locationMode) {
                    case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                        isAvailable = true;
                        break;
                    default:
                        isAvailable = false;
                        break;
                }

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                isAvailable = false;
            }

        } else {
            // Below API 19, any non-empty allowed-providers string counts as enabled.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isAvailable = !TextUtils.isEmpty(locationProviders);
        }
        return isAvailable;
    }
}
