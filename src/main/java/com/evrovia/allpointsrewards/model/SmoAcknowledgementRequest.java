/*
 * Request body that adds share details to the parameters inherited from CommonRequestParameters: a
 * DealRewardPlaceId, a share feature type, a place id, a social media type and a GPS accuracy. The
 * caller sets each one, and Gson writes each under its annotated key. All of them are Strings, so
 * the caller must turn any numeric value, such as the accuracy, into text before setting it.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class SmoAcknowledgementRequest extends CommonRequestParameters{
    @SerializedName("DealRewardPlaceId")
    private String	dealRewardPlaceId;
    @SerializedName("ShareFeatureType")
    private String	shareFeatureType;
    @SerializedName("PlaceId")
    private String	placeId;
    @SerializedName("SocialMediaType")
    private String socialMediaType;
    /**
     * The field is named accuracy, but the annotation sends it under "GPSAccuracyInFeet".
     */
    @SerializedName("GPSAccuracyInFeet")
    private String	accuracy;
    public String getAccuracy() {
        return accuracy;
    }
    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }


    public String getPlaceId() {
        return placeId;
    }
    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
    public String getSocialMediaType() {
        return socialMediaType;
    }
    public void setSocialMediaType(String socialMediaType) {
        this.socialMediaType = socialMediaType;
    }
    public String getShareFeatureType() {
        return shareFeatureType;
    }
    public void setShareFeatureType(String shareFeatureType) {
        this.shareFeatureType = shareFeatureType;
    }
    public String getDealRewardPlaceId() {
        return dealRewardPlaceId;
    }
    public void setDealRewardPlaceId(String dealRewardPlaceId) {
        this.dealRewardPlaceId = dealRewardPlaceId;
    }

}
