/*
 * Carries the parameters of a reward request, inherited from CommonRequestParameters plus the
 * fields declared here. Gson writes each field under its @SerializedName key. Every field is a
 * String, including identifiers and device coordinates, so callers must format numbers as text
 * before setting them.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class RewardRequest extends CommonRequestParameters {

    /**
     * Maps to the key BrandedApp_Id, whose underscore differs from the other keys. The Java getter
     * and setter keep that underscore.
     */
    @SerializedName("BrandedApp_Id")
    private String brandedApp_Id;
    @SerializedName("LoyaltyConsumerId")
    private String loyaltyConsumerId;
    @SerializedName("RewardEarnedId")
    private String rewardEarnedId;
    /**
     * A String here although RewardDetails holds InfoId as an int, so the value must be converted
     * when it is copied from a RewardDetails.
     */
    @SerializedName("InfoId")
    private String infoId;
    @SerializedName("ProgramRetailerId")
    private String programRetailerId;
    @SerializedName("RewardId")
    private String rewardId;
    @SerializedName("PlaceId")
    private String placeId;
    @SerializedName("ProductId")
    private String productId;
    /**
     * Latitude and longitude are sent as JSON strings, not numbers, in whatever format the caller
     * chose when calling the setter.
     */
    @SerializedName("DeviceLatitude")
    private String deviceLatitude;
    @SerializedName("DeviceLongitude")
    private String deviceLongitude;
    /**
     * Accuracy is expected in feet, as the key states, and is sent as text. A value in another
     * unit must be converted before it is set.
     */
    @SerializedName("GPSAccuracyInFeet")
    private String gpsAccuracyInFeet;

    public String getProgramRetailerId() {
        return programRetailerId;
    }

    public void setProgramRetailerId(String programRetailerId) {
        this.programRetailerId = programRetailerId;
    }

    public String getRewardEarnedId() {
        return rewardEarnedId;
    }

    public void setRewardEarnedId(String rewardEarnedId) {
        this.rewardEarnedId = rewardEarnedId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getLoyaltyConsumerId() {
        return loyaltyConsumerId;
    }

    public void setLoyaltyConsumerId(String loyaltyConsumerId) {
        this.loyaltyConsumerId = loyaltyConsumerId;
    }

    public String getBrandedApp_Id() {
        return brandedApp_Id;
    }

    public void setBrandedApp_Id(String branded_app_Id) {
        this.brandedApp_Id = branded_app_Id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceLatitude() {
        return deviceLatitude;
    }

    public void setDeviceLatitude(String deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public String getDeviceLongitude() {
        return deviceLongitude;
    }

    public void setDeviceLongitude(String deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    public String getGpsAccuracyInFeet() {
        return gpsAccuracyInFeet;
    }

    public void setGpsAccuracyInFeet(String gpsAccuracyInFeet) {
        this.gpsAccuracyInFeet = gpsAccuracyInFeet;
    }

}
