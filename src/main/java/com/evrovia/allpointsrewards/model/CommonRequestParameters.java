/*
 * Base class of the request bodies, holding consumer, login and device ids, coordinates and device
 * details that each subclass sends along with its own fields. Model, OS release, miles, app
 * version, retailer id, OS type and auth key get their values when the object is built, so callers
 * need only fill the ids and coordinates. Gson writes subclass and inherited fields into one JSON
 * object.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.core.common.Constants;

public class CommonRequestParameters {

	@SerializedName("ConsumerId")
	private String consumerId;
	
	@SerializedName("LoginId")
	private String loginId;
	
	@SerializedName("DeviceId")
	private String deviceId;
	
	@SerializedName("ModelNumber")
	public String modelNumber = Build.MANUFACTURER+" "+ Build.MODEL;
	
	@SerializedName("OSVersion")
	public String oSVersion = Build.VERSION.RELEASE;
	
	@SerializedName("Miles")
	public String miles = "0";
	
	/**
	 * Latitude and longitude are strings and stay null until set, and a default Gson then leaves
	 * them out of the JSON.
	 */
	@SerializedName("Latitude")
	private String latitude;
	
	@SerializedName("Longitude")
	private String longitude;
	
	@SerializedName("AppVersion")
	private String appVersion = "5.5.1";
	
	/**
	 * Read from Constants at construction; setAppRetailerId can override it for one request.
	 */
	@SerializedName("AppRetailerId")
	private String appRetailerId = Constants.APPRETAILER_ID_VALUE;
	
	@SerializedName("OSType")
	private String osType = "Android";
	
	@SerializedName("AuthKey")
	private String authKey = "YOUR_AUTH_KEY";
	
	public String getConsumerId() {
		return consumerId;
	}
	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}
	public String getModelNumber() {
		return modelNumber;
	}
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}
	public String getoSVersion() {
		return oSVersion;
	}
	public void setoSVersion(String oSVersion) {
		this.oSVersion = oSVersion;
	}
	public String getLatitude() {
		return latitude;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getAppRetailerId() {
		return appRetailerId;
	}
	public void setAppRetailerId(String appRetailerId) {
		this.appRetailerId = appRetailerId;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public String getAuthKey() {
		return authKey;
	}
	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getMiles() {
		return miles;
	}

	public void setMiles(String miles) {
		this.miles = miles;
	}
	
}
