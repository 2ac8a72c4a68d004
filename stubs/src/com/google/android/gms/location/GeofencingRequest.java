// Stand-in for Google Play services' com.google.android.gms.location.GeofencingRequest: a list
// of fences made with its Builder.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GeofencingRequest {
    private final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = Collections.unmodifiableList(new ArrayList<>(geofences));
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();

        public Builder addGeofence(Geofence geofence) {
            if (geofence == null) {
                throw new IllegalArgumentException("geofence can't be null.");
            }
            geofences.add(geofence);
            return this;
        }

        /**
         * With no fence added this builds an empty request; Play services' build throws
         * IllegalArgumentException instead.
         */
        public GeofencingRequest build() {
            return new GeofencingRequest(geofences);
        }
    }
}
