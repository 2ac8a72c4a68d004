/*
 * Check-in request body: the shared request fields from CommonRequestParameters plus the place id
 * and the GPS accuracy in feet, both sent as strings.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class CheckInRequest  extends CommonRequestParameters{


	@SerializedName("PlaceId")
	private String placeId;
	
	@SerializedName("GPSAccuracyInFeet")
	private String gpsAccuracyInFeet;

	public String getGpsAccuracyInFeet() {
		return gpsAccuracyInFeet;
	}
	public void setGpsAccuracyInFeet(String gpsAccuracyInFeet) {
		this.gpsAccuracyInFeet = gpsAccuracyInFeet;
	}
	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
}
