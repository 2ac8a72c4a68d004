package com.evrovia.allpointsrewards.core.geofence.util;

import com.google.android.gms.location.Geofence;

/**
 * A circular fence kept in plain fields, so it can be stored as JSON with Gson and turned into a
 * Play services Geofence. The id becomes the request id as a decimal string, which the transition
 * service parses back into the place id.
 */
public class SimpleGeofence {

    private final long id;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expirationDuration;
    private final int transitionType;

    /**
     * @param id                 place id (1 for the database fence)
     * @param latitude           centre latitude
     * @param longitude          centre longitude
     * @param radius             radius in meters
     * @param expirationDuration milliseconds until the fence expires, or Geofence.NEVER_EXPIRE
     * @param transitionType     Geofence.GEOFENCE_TRANSITION_* flags
     */
    public SimpleGeofence(long id, double latitude, double longitude, float radius,
                          long expirationDuration, int transitionType) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionType = transitionType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(String.valueOf(id))
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .setTransitionTypes(transitionType)
                .build();
    }
}
