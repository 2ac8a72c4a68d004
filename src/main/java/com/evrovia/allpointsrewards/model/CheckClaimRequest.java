package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the claimability (store radius) check. ClaimDataRequestHandler fills the
 * entity (a deal, reward or place id with its type "DEAL", "REWARD" or "PLACE") and the
 * locations. Shared fields come from CommonRequestParameters.
 */
public class CheckClaimRequest extends CommonRequestParameters {

    @SerializedName("EntityId")
    private String entityId;
    /**
     * "DEAL", "REWARD" or "PLACE".
     */
    @SerializedName("EntityType")
    private String entityType;
    /**
     * Primitive, so an unset value is sent as 0.0. DealsManager copies a fix only when both coordinates are nonzero.
     */
    @SerializedName("DeviceLatitude")
    private double deviceLatitude;
    @SerializedName("DeviceLongitude")
    private double deviceLongitude;
    @SerializedName("GPSAccuracyInFeet")
    private String gpsAccuracyInFeet;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public double getDeviceLatitude() {
        return deviceLatitude;
    }

    public void setDeviceLatitude(double deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public double getDeviceLongitude() {
        return deviceLongitude;
    }

    public void setDeviceLongitude(double deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    public String getGpsAccuracyInFeet() {
        return gpsAccuracyInFeet;
    }

    public void setGpsAccuracyInFeet(String gpsAccuracyInFeet) {
        this.gpsAccuracyInFeet = gpsAccuracyInFeet;
    }
}
