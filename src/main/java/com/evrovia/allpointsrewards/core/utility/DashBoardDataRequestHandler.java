package com.evrovia.allpointsrewards.core.utility;

import android.location.Location;

import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.SplashScreenRequest;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

/**
 * Request bodies for the dashboard tiles, the dashboard notifications, the splash configuration
 * and the side menu. All carry the common device, login and location fields and the screen
 * density class.
 */
public class DashBoardDataRequestHandler {

    /**
     * Latitude and longitude stay unset when no location is known. Device, login and consumer
     * ids are read from the application fields on every call.
     */
    private static SplashScreenRequest getCommonDashBoardRequest() {
        SplashScreenRequest request = new SplashScreenRequest();
        Location location = LocationsUtility.getCurrentApplicationLocation();
        if (location != null) {
            request.setLatitude(String.valueOf(location.getLatitude()));
            request.setLongitude(String.valueOf(location.getLongitude()));
        }
        request.setDeviceId(AllPointRewardsApplication.deviceID);
        request.setLoginId(AllPointRewardsApplication.loginID);
        request.setConsumerId(AllPointRewardsApplication.consumerId);
        request.setOsResolutionType(Globals.SCREEN_DENSITY);
        return request;
    }

    public static SplashScreenRequest getDashBoardDataRequest() {
        return getCommonDashBoardRequest();
    }

    public static SplashScreenRequest getDashBoardNotificationsDataRequest() {
        return getCommonDashBoardRequest();
    }

    /**
     * Also carries the push token, when one has been stored.
     */
    public static SplashScreenRequest getSplashDataRequest() {
        SplashScreenRequest request = getCommonDashBoardRequest();
        if (AllPointRewardsApplication.getInstance() != null) {
            request.setDeviceToken(PreferencesManager.getDeviceTokenFromPreferences(AllPointRewardsApplication.getInstance()));
        }
        return request;
    }

    public static SplashScreenRequest getSideBarDataRequest() {
        return getCommonDashBoardRequest();
    }
}
