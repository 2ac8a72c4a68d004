// Stand-in for Google Play services' com.google.android.gms.location.Geofence: the transition
// constants, the request id, and a Builder (the only way to make a fence for a GeofencingRequest).
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = NEVER_EXPIRE;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * Unlike Google Play services, whose build() throws IllegalArgumentException when the
         * request id, transition types, region or expiration duration was not set, this stub
         * builds the fence anyway, with never-expire as the default duration.
         */
        public Geofence build() {
            return new Fence(this);
        }

        private static final class Fence implements Geofence {
            private final String requestId;
            private final double latitude;
            private final double longitude;
            private final float radius;
            private final long expirationDuration;
            private final int transitionTypes;

            Fence(Builder b) {
                requestId = b.requestId;
                latitude = b.latitude;
                longitude = b.longitude;
                radius = b.radius;
                expirationDuration = b.expirationDuration;
                transitionTypes = b.transitionTypes;
            }

            @Override
            public String getRequestId() {
                return requestId;
            }

            @Override
            public String toString() {
                return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius
                        + " transitions=" + transitionTypes + " expires=" + expirationDuration + "]";
            }
        }
    }
}
