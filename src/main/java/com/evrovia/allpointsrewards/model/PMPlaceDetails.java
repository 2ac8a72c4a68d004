package com.evrovia.allpointsrewards.model;

import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Base of PlaceDetails with the place's address, position and fuel-price fields. The fields are
 * protected because PlaceDetails writes and reads them in its own Parcel code; PlaceDetails also
 * supplies describeContents, writeToParcel and CREATOR, so this class stays abstract.
 */
public abstract class PMPlaceDetails implements Parcelable {

    @SerializedName("ErrorCode")
    protected String errorCode;
    @SerializedName("ErrorMessage")
    protected String errorMessage;
    @SerializedName("PlaceID")
    protected String placeID;
    @SerializedName("PlaceName")
    protected String placeName;
    @SerializedName("Address1")
    protected String address1;
    @SerializedName("Address2")
    protected String address2;
    @SerializedName("City")
    protected String city;
    @SerializedName("State")
    protected String state;
    @SerializedName("Country")
    protected String country;
    /**
     * Logo image URL of the place.
     */
    @SerializedName("ImageName")
    protected String imageName;
    /**
     * Primitive, so a missing key reads as 0.0.
     */
    @SerializedName("Latitude")
    protected double latitude;
    @SerializedName("Longitude")
    protected double longitude;
    /**
     * Miles as text: "99+" for far places and "-1" when unknown; otherwise callers parse it.
     */
    @SerializedName("Distance")
    protected String distance;
    /**
     * Kept as text as shown, e.g. "3.29".
     */
    @SerializedName("FuelPrice")
    protected String fuelPrice;
    @SerializedName("FuelBrandIcon")
    protected String fuelBrandIcon;
    @SerializedName("FuelPriceDisplayType")
    protected String fuelPriceDisplayType;
    /**
     * Not written to the Parcel by PlaceDetails, so it is null after unparceling.
     */
    @SerializedName("FuelType")
    protected String fuelType;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The trimmed first address line and the city, joined by ", " when both are there: " 12 Main
     * St " and "Austin" give "12 Main St, Austin", no street gives "Austin".
     */
    public String getStreetAndCity() {
        String street = address1 != null ? address1.trim() : "";
        if (TextUtils.isEmpty(city)) {
            return street;
        }
        return street.isEmpty() ? city : street + ", " + city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getFuelPrice() {
        return fuelPrice;
    }

    public void setFuelPrice(String fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public String getFuelBrandIcon() {
        return fuelBrandIcon;
    }

    public void setFuelBrandIcon(String fuelBrandIcon) {
        this.fuelBrandIcon = fuelBrandIcon;
    }

    public String getFuelPriceDisplayType() {
        return fuelPriceDisplayType;
    }

    public void setFuelPriceDisplayType(String fuelPriceDisplayType) {
        this.fuelPriceDisplayType = fuelPriceDisplayType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }
}
