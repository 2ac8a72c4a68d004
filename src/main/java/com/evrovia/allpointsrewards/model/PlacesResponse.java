package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.core.common.Constants;

import java.util.ArrayList;

/**
 * Place list reply of the place searches, the featured, nearby and favourite places, and the
 * mobile-pay stations.
 */
public class PlacesResponse {

    /**
     * Set by the manager that made the request, so one subscriber can tell the calls apart. Not a
     * server value.
     */
    private Constants.RESPONSE response;

    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    /**
     * Null when the key is absent.
     */
    @SerializedName("Places")
    private ArrayList<PlaceDetails> placeList;

    /**
     * Centre of the searched city. When present the app moves its location there; when absent
     * it keeps its own.
     */
    @SerializedName("CityCenter")
    private CityCenter cityCenter;

    /**
     * Coordinates of the searched city's centre.
     */
    public static class CityCenter {

        @SerializedName("Latitude")
        private double latitude;

        @SerializedName("Longitude")
        private double longitude;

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
    }

    public Constants.RESPONSE getResponse() {
        return response;
    }

    public void setResponse(Constants.RESPONSE response) {
        this.response = response;
    }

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

    public ArrayList<PlaceDetails> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(ArrayList<PlaceDetails> placeList) {
        this.placeList = placeList;
    }

    public CityCenter getCityCenter() {
        return cityCenter;
    }

    public void setCityCenter(CityCenter cityCenter) {
        this.cityCenter = cityCenter;
    }
}
