package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the claimability (store radius) check used for deals, rewards and check-in.
 */
public class DealClaimabilityResponse extends CommonScreenResponse {

    /**
     * Same key as PlaceDetails uses. A missing key reads as false, i.e. outside the radius.
     */
    @SerializedName("IsDeviceWithinStoreRadius")
    private boolean isDeviceWithinStoreRadius;

    public boolean isDeviceWithinStoreRadius() {
        return isDeviceWithinStoreRadius;
    }

    public void setDeviceWithinStoreRadius(boolean isDeviceWithinStoreRadius) {
        this.isDeviceWithinStoreRadius = isDeviceWithinStoreRadius;
    }
}
