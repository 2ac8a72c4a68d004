package com.evrovia.allpointsrewards.core.utility;

import android.content.Context;
import android.location.Location;

import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.CheckClaimRequest;
import com.evrovia.allpointsrewards.model.CheckInRequest;
import com.evrovia.allpointsrewards.model.ClaimItemRequest;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

/**
 * Request bodies for the claim flow: the store-radius check, the place check-in and the deal and
 * reward claims. Accuracy goes out in feet (metres x 3.28), as in the deal and reward requests.
 */
public class ClaimDataRequestHandler {

    /**
     * Fills a radius check for one entity: Latitude/Longitude are the entity's (store's) position,
     * DeviceLatitude/DeviceLongitude and the accuracy come from the device's last obtained fix.
     * Without a fix the device fields stay unset.
     *
     * @param entityType "DEAL", "REWARD" or "PLACE"
     */
    public static void initializeDealClaimabilityRequest(CheckClaimRequest request, Location storeLocation,
                                                         String entityId, String entityType) {
        request.setDeviceId(AllPointRewardsApplication.deviceID);
        request.setLoginId(AllPointRewardsApplication.loginID);
        request.setConsumerId(AllPointRewardsApplication.consumerId);
        request.setEntityId(entityId);
        request.setEntityType(entityType);
        if (storeLocation != null) {
            request.setLatitude(String.valueOf(storeLocation.getLatitude()));
            request.setLongitude(String.valueOf(storeLocation.getLongitude()));
        }
        Location deviceLocation = getDeviceLocation();
        if (deviceLocation != null) {
            request.setDeviceLatitude(deviceLocation.getLatitude());
            request.setDeviceLongitude(deviceLocation.getLongitude());
            request.setGpsAccuracyInFeet(String.valueOf(deviceLocation.getAccuracy() * 3.28f));
        }
    }

    /**
     * Check-in at a place from the device's last obtained fix.
     */
    public static CheckInRequest getCheckInRequest(String placeId) {
        CheckInRequest request = new CheckInRequest();
        request.setDeviceId(AllPointRewardsApplication.deviceID);
        request.setLoginId(AllPointRewardsApplication.loginID);
        request.setConsumerId(AllPointRewardsApplication.consumerId);
        request.setPlaceId(placeId);
        Location deviceLocation = getDeviceLocation();
        if (deviceLocation != null) {
            request.setLatitude(String.valueOf(deviceLocation.getLatitude()));
            request.setLongitude(String.valueOf(deviceLocation.getLongitude()));
            request.setGpsAccuracyInFeet(String.valueOf(deviceLocation.getAccuracy() * 3.28f));
        }
        return request;
    }

    public static ClaimItemRequest getDealClaimDataRequest(Context context, String dealId) {
        ClaimItemRequest request = getCommonClaimRequest(context);
        request.setDealId(dealId);
        return request;
    }

    public static ClaimItemRequest getRewardClaimDataRequest(Context context, String rewardId, String rewardEarnedId) {
        ClaimItemRequest request = getCommonClaimRequest(context);
        request.setRewardId(rewardId);
        request.setRewardEarnedId(rewardEarnedId);
        return request;
    }

    /**
     * The position saved with the last deal or reward detail request (Globals.*ForClaim) is sent
     * when there is one; otherwise the current application location, without accuracy.
     */
    private static ClaimItemRequest getCommonClaimRequest(Context context) {
        ClaimItemRequest request = new ClaimItemRequest();
        request.setDeviceId(Utility.getDeviceId(context));
        request.setLoginId(Utility.getLoginId(context));
        request.setConsumerId(Utility.getConsumerId(context));
        if (Globals.timeOfLocationForClaim != 0 && Globals.latitudeForClaim != null) {
            request.setLatitude(Globals.latitudeForClaim);
            request.setLongitude(Globals.longitudeForClaim);
            request.setGpsAccuracyInFeet(Globals.accuracyForClaim);
        } else {
            Location location = LocationsUtility.getCurrentApplicationLocation();
            if (location != null) {
                request.setLatitude(String.valueOf(location.getLatitude()));
                request.setLongitude(String.valueOf(location.getLongitude()));
            }
        }
        return request;
    }

    private static Location getDeviceLocation() {
        Location location = LocationsUtility.getObtainedLocation();
        return location != null ? location : AllPointRewardsApplication.userLocation;
    }
}
