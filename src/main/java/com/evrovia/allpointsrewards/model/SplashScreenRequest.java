/*
 * Splash screen request body. On top of the inherited common parameters it carries the share
 * fields, an in-app notification id, an OS resolution type, a place id, a GPS accuracy and a
 * device token, each a String that Gson writes under its annotated key. Two more fields,
 * requestUrl and responseClassName, carry no @SerializedName, so if Gson serializes them it uses
 * the field names as keys.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class SplashScreenRequest extends CommonRequestParameters {
	@SerializedName("DealRewardPlaceId")
	private String	dealRewardPlaceId;
	@SerializedName("ShareFeatureType")
	private String	shareFeatureType;
	@SerializedName("SocialMediaType")
	private String socialMediaType;

	@SerializedName("InAppNotificationId")
	private String inAppNotificationId;

    public String getInAppNotificationId() {
        return inAppNotificationId;
    }

    public void setInAppNotificationId(String inAppNotificationId) {
        this.inAppNotificationId = inAppNotificationId;
    }
	/**
	 * The annotation keeps the JSON key "OSResolutionType" while the Java name uses camel case.
	 */
	@SerializedName("OSResolutionType")
	private String osResolutionType;

	public String getOsResolutionType() {
		return osResolutionType;
	}

	public void setOsResolutionType(String osResolutionType) {
		this.osResolutionType = osResolutionType;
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
	
	@SerializedName("PlaceId")
	private String	placeId;
	/**
	 * The accuracy is sent as a String under "GPSAccuracyInFeet", so callers must turn any numeric
	 * accuracy into text first.
	 */
	@SerializedName("GPSAccuracyInFeet")
	private String	gpsAccuracyInFeet;
	
	@SerializedName("DeviceToken")
	private String deviceToken;
	
	
	
	public String getPlaceId() {
		return placeId;
	}
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	public String getGpsAccuracyInFeet() {
		return gpsAccuracyInFeet;
	}
	public void setGpsAccuracyInFeet(String gpsAccuracyInFeet) {
		this.gpsAccuracyInFeet = gpsAccuracyInFeet;
	}
	
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	/**
	 * The class only stores and returns the URL and the class name held in these fields, and any
	 * use of them happens in the code that calls the getters.
	 */
	private String requestUrl;
	private String	responseClassName;
	public String getResponseClassName() {
		return responseClassName;
	}
	public void setResponseClassName(String responseClassName) {
		this.responseClassName = responseClassName;
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	

}
