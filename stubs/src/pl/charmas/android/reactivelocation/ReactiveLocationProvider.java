// Stand-in for pl.charmas.android.reactivelocation.ReactiveLocationProvider (the
// Android-ReactiveLocation library, RxJava 1): the three calls the app makes, built over the
// Play services location stand-in, which works through Android's LocationManager.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.concurrent.Callable;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.functions.Func0;

public class ReactiveLocationProvider {
    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    /** Emits the best last known fix of the enabled providers and completes; empty when none. */
    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(new Func0<Observable<Location>>() {
            @Override
            public Observable<Location> call() {
                GoogleApiClient client = connectedClient();
                try {
                    Location location = LocationServices.FusedLocationApi.getLastLocation(client);
                    return location == null ? Observable.<Location>empty() : Observable.just(location);
                } finally {
                    client.disconnect();
                }
            }
        });
    }

    /** Emits fixes as the request gets them, until unsubscribed. */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Action1<Emitter<Location>>() {
            @Override
            public void call(final Emitter<Location> emitter) {
                final GoogleApiClient client = connectedClient();
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        emitter.onNext(location);
                    }
                };
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
                        client.disconnect();
                    }
                });
                LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Emits one result and completes: SUCCESS when every request's provider is enabled (GPS for
     * high accuracy, network or GPS otherwise), else RESOLUTION_REQUIRED with the location
     * settings screen as the resolution.
     */
    public Observable<LocationSettingsResult> checkLocationSettings(final LocationSettingsRequest request) {
        return Observable.fromCallable(new Callable<LocationSettingsResult>() {
            @Override
            public LocationSettingsResult call() {
                // Decides from LocationManager alone, whereas the library hands the request to
                // Play services' settings API; a provider query that throws counts as disabled
                // here.
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean gps = isEnabled(manager, LocationManager.GPS_PROVIDER);
                boolean network = isEnabled(manager, LocationManager.NETWORK_PROVIDER);
                boolean satisfied = true;
                for (LocationRequest locationRequest : request.getLocationRequests()) {
                    satisfied &= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                            ? gps : (gps || network);
                }
                Status status = satisfied
                        ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                        : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return new LocationSettingsResult(status);
            }
        });
    }

    private GoogleApiClient connectedClient() {
        GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        // Blocks the subscribing thread until connected and ignores the returned connection
        // result, whereas the library connects through callbacks and emits an error when
        // connecting fails.
        client.blockingConnect();
        return client;
    }

    private static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
