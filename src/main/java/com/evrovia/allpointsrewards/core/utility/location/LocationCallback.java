package com.evrovia.allpointsrewards.core.utility.location;

/**
 * this interface is implemented by those classes which use following location provider class to fetch device
 * location.
 *
 */
public interface LocationCallback {

	/**
	 * Receives true after a fix has been stored for the app, and false when detection failed or
	 * timed out.
	 */
	void checkLocationObtained(boolean locationObtained);
}
