// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi,
// built over Android's LocationManager: the last location is the best last known fix of the
// enabled providers, and updates are LocationManager updates passed on to the gms listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final long TWO_MINUTES = 2 * 60 * 1000L;

    private final Map<LocationListener, Registration> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The best last known fix of the enabled providers, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        // Unlike Google Play services, which throws IllegalStateException when the client is not
        // connected, this stub reads last known fixes through a client that is not connected as
        // well.
        LocationManager manager = locationManager(client);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (best == null || isBetter(location, best))) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Registers the listener with LocationManager on the providers that fit the request's
     * priority. Fixes arrive on the calling thread's Looper, or the main one when it has none.
     * A later request for the same listener replaces the earlier one.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
        // Google Play services returns a PendingResult<Status> from this call, but this stub
        // returns nothing and starts the updates before it returns.
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        removeLocationUpdates(client, listener);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Registration registration = new Registration(locationManager(client), request, listener, looper);
        synchronized (registrations) {
            registrations.put(listener, registration);
        }
        registration.start();
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration registration;
        synchronized (registrations) {
            registration = registrations.remove(listener);
        }
        if (registration != null) {
            registration.stop();
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Much newer wins; within two minutes of each other the more accurate one wins. */
    private static boolean isBetter(Location candidate, Location current) {
        long delta = candidate.getTime() - current.getTime();
        if (Math.abs(delta) > TWO_MINUTES) {
            return delta > 0;
        }
        float candidateAccuracy = candidate.hasAccuracy() ? candidate.getAccuracy() : Float.MAX_VALUE;
        float currentAccuracy = current.hasAccuracy() ? current.getAccuracy() : Float.MAX_VALUE;
        if (candidateAccuracy != currentAccuracy) {
            return candidateAccuracy < currentAccuracy;
        }
        return delta > 0;
    }

    private static List<String> providersFor(LocationManager manager, int priority) {
        List<String> wanted = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            wanted.add(LocationManager.GPS_PROVIDER);
            wanted.add(LocationManager.NETWORK_PROVIDER);
        } else if (priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                || priority == LocationRequest.PRIORITY_LOW_POWER) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> all = manager.getAllProviders();
        wanted.retainAll(all);
        if (wanted.isEmpty() && all.contains(LocationManager.PASSIVE_PROVIDER)) {
            wanted.add(LocationManager.PASSIVE_PROVIDER);
        }
        return wanted;
    }

    private final class Registration implements android.location.LocationListener, Runnable {
        private final LocationManager manager;
        private final LocationRequest request;
        private final LocationListener listener;
        private final Looper looper;
        private final Handler handler;
        private int delivered;
        private boolean stopped;

        Registration(LocationManager manager, LocationRequest request, LocationListener listener,
                     Looper looper) {
            this.manager = manager;
            this.request = request;
            this.listener = listener;
            this.looper = looper;
            this.handler = new Handler(looper);
        }

        void start() {
            // minTime 0: the fused provider passes on every fix it gets.
            for (String provider : providersFor(manager, request.getPriority())) {
                // Unlike the real fused provider, which paces updates by the request's interval
                // and fastest interval, this stub ignores both and takes every fix from each
                // chosen provider.
                manager.requestLocationUpdates(provider, 0L, 0f, this, looper);
            }
            long expiration = request.getExpirationDuration();
            if (expiration < Long.MAX_VALUE / 2) {
                handler.postDelayed(this, expiration);
            }
        }

        synchronized void stop() {
            if (!stopped) {
                stopped = true;
                manager.removeUpdates(this);
                handler.removeCallbacks(this);
            }
        }

        /** The request expired. */
        @Override
        public void run() {
            removeLocationUpdatesOf(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            boolean last;
            synchronized (this) {
                if (stopped) {
                    return;
                }
                last = ++delivered >= request.getNumUpdates();
            }
            if (last) {
                removeLocationUpdatesOf(this);
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private void removeLocationUpdatesOf(Registration registration) {
        synchronized (registrations) {
            if (registrations.get(registration.listener) == registration) {
                registrations.remove(registration.listener);
            }
        }
        registration.stop();
    }
}
