/*
 * Carries a device token, GPS accuracy and an optional beacon id on top of the common request
 * fields, and holds two Location values. A static helper decides whether two positions are at
 * least 100 metres apart.
 */
package com.evrovia.allpointsrewards.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

public class NotificationLocation extends CommonRequestParameters{
	@SerializedName("DeviceToken")
	private String deviceToken;
	@SerializedName("GPSAccuracyInFeet")
	private String gpsAccuracyInFeet;
	/**
	 * Starts empty rather than null, so getBeaconID returns "" until a caller sets an id.
	 */
	private String beaconID = "";
	private Location obtainedLocation;
	private Location locationofinterest;


	/**
	 * @return the gpsAccuracyInFeet
	 */
	public String getGpsAccuracyInFeet() {
		return gpsAccuracyInFeet;
	}
	/**
	 * @param gpsAccuracyInFeet the gpsAccuracyInFeet to set
	 */
	public void setGpsAccuracyInFeet(String gpsAccuracyInFeet) {
		this.gpsAccuracyInFeet = gpsAccuracyInFeet;
	}
	/**
	 * @return the deviceToken
	 */
	public String getDeviceToken() {
		return deviceToken;
	}
	/**
	 * @param deviceToken the deviceToken to set
	 */
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getBeaconID() {
		return beaconID;
	}

	public void setBeaconID(String id) {
		beaconID = id;
	}

	/**
	 * Static and given both points, so it ignores this object's own location fields.
	 */
	public static boolean hasUserMovedSignificantlyFar(Location locationofInterest,Location obtainedLocation) {
		float[] results = new float[2];

		// A missing point counts as not moved.
		if ((locationofInterest == null || obtainedLocation == null)) {
			return false;
		}
		
		// Writes the distance in metres to results[0] and the initial bearing to results[1].
		Location.distanceBetween(locationofInterest.getLatitude(), locationofInterest.getLongitude(),
				obtainedLocation.getLatitude(), obtainedLocation.getLongitude(), results);
		

		// The threshold is inclusive: 99.9 returns false, 100.0 returns true; Float.compare ranks
		// NaN above everything, so a NaN distance also returns true.
		if (Float.compare(results[0], (100.0f)) >= 0) {
			return true;
		} else {
			return false;
		}	
	}

	/**
	 * @return the obtainedLocation
	 */
	public Location getObtainedLocation() {
		return obtainedLocation;
	}
	/**
	 * @param obtainedLocation the obtainedLocation to set
	 */
	public void setObtainedLocation(Location obtainedLocation) {
		this.obtainedLocation = obtainedLocation;
	}
	/**
	 * @return the locationofinterest
	 */
	public Location getLocationofinterest() {
		return locationofinterest;
	}
	/**
	 * @param locationofinterest the locationofinterest to set
	 */
	public void setLocationofinterest(Location locationofinterest) {
		this.locationofinterest = locationofinterest;
	}
	
}
//End of class
