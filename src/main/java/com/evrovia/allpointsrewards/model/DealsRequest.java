package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the deal calls. Each call sets only the ids it needs; Gson leaves unset (null)
 * fields out. Shared fields come from CommonRequestParameters.
 */
public class DealsRequest extends CommonRequestParameters {

    @SerializedName("CategoryId")
    private String categoryId;
    @SerializedName("DealId")
    private String dealId;
    @SerializedName("PlaceId")
    private String placeId;
    @SerializedName("ProductId")
    private String productId;
    /**
     * "true" or "false".
     */
    @SerializedName("Favorite")
    private String favorite;
    /**
     * Where the device is, as opposed to Latitude/Longitude, the searched location.
     */
    @SerializedName("DeviceLatitude")
    private String deviceLatitude;
    @SerializedName("DeviceLongitude")
    private String deviceLongitude;
    /**
     * Same key as the other requests that send an accuracy.
     */
    @SerializedName("GPSAccuracyInFeet")
    private String gpsAccuracyInFeet;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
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

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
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
