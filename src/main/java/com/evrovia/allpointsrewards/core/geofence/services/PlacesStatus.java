package com.evrovia.allpointsrewards.core.geofence.services;

/**
 * State of the local geofence places database, kept by name in the default shared preferences.
 * UNKNOWN until a sync has stored places; OK after a complete sync.
 */
public enum PlacesStatus {
    UNKNOWN,
    OK
}
