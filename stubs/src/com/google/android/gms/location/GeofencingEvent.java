// Stand-in for Google Play services' com.google.android.gms.location.GeofencingEvent. It reads
// a geofence transition from the extras below, which whoever fires the event puts on the intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent {
    /** int: the transition, Geofence.GEOFENCE_TRANSITION_ENTER or _EXIT. */
    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    /** Location (Parcelable): the fix that triggered the transition. */
    public static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.gms.location.EXTRA_TRIGGERING_LOCATION";
    /** ArrayList of String: request ids of the triggered fences. */
    public static final String EXTRA_TRIGGERING_REQUEST_IDS = "com.google.android.gms.location.EXTRA_TRIGGERING_REQUEST_IDS";
    /** int: an error code; present means the event has an error. */
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";

    private final int errorCode;
    private final int transition;
    private final Location triggeringLocation;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, int transition, Location triggeringLocation,
                            List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringLocation = triggeringLocation;
        this.triggeringGeofences = triggeringGeofences;
    }

    /** Null when the intent is null or carries neither a transition nor an error code. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null
                || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR_CODE))) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_TRIGGERING_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                geofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                intent.getIntExtra(EXTRA_TRANSITION, -1),
                (Location) intent.getParcelableExtra(EXTRA_TRIGGERING_LOCATION), geofences);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
