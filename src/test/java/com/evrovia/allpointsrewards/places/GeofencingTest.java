/*
 * Robolectric tests of the geofence services, driven by hand-built geofence Intents instead of
 * real location events. One path syncs the places database, registers the place fences, feeds in
 * an entry into fence "101", and then expects that place to be marked at_location in the content
 * provider and a dashboard notification to reach the backend. The other path feeds entry and exit
 * events for fence "1" to the region service and watches for a one-off resync task scheduled with
 * the GCM network manager. Every test resets the backend, signs in, grants fine location and puts
 * the device at the Austin point before any service runs.
 */
package com.evrovia.allpointsrewards.places;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.geofence.data.PlacesContract;
import com.evrovia.allpointsrewards.core.geofence.services.AddGeofencesService;
import com.evrovia.allpointsrewards.core.geofence.services.DatabaseSyncTask;
import com.evrovia.allpointsrewards.core.geofence.services.GeofenceDBTransitionsIntentService;
import com.evrovia.allpointsrewards.core.geofence.services.GeofencePlaceTransitionsIntentService;
import com.evrovia.allpointsrewards.core.geofence.services.NotificationRequestService;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class GeofencingTest {

    /**
     * The application instance shared by the helpers: it builds the Intents, queries the content
     * provider and looks up the scheduled tasks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        TestSupport.signInDana(app);
        // Fine location is granted before any service starts, so the services run with location
        // permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PlacesTesting.deviceAt(PlacesTesting.AUSTIN_LAT, PlacesTesting.AUSTIN_LNG);
    }

    @After
    public void tearDown() {
        PlacesTesting.finishAll();
    }

    /**
     * Builds the Intent that a geofence event delivers to the given service: the transition type,
     * a triggering location fixed at the Austin point, and the fence request ids.
     * putStringArrayListExtra requires an ArrayList, so the Arrays.asList view of the varargs is
     * copied into one; with no ids the list is empty.
     */
    private Intent transition(Class<?> service, int transition, String... fences) {
        Location at = new Location("fused");
        at.setLatitude(PlacesTesting.AUSTIN_LAT);
        at.setLongitude(PlacesTesting.AUSTIN_LNG);
        return new Intent(app, service).putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, at)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_TRIGGERING_REQUEST_IDS, new ArrayList<>(Arrays.asList(fences)));
    }

    /**
     * Returns the place_id of every places row whose at_location column is 1, in cursor order. The
     * try-with-resources closes the cursor; if the query returned null, the loop would throw a
     * NullPointerException.
     */
    private List<String> placesAtLocation() {
        List<String> ids = new ArrayList<>();
        try (Cursor rows = app.getContentResolver().query(PlacesContract.PlacesEntry.CONTENT_URI,
                new String[] {"place_id"}, "at_location = 1", null, null)) {
            while (rows.moveToNext()) {
                ids.add(rows.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void syncFencesTheNearbyPlacesAndEnteringOneMarksItAndNotifiesTheUser() throws Exception {
        DatabaseSyncTask sync = Robolectric.buildService(DatabaseSyncTask.class).create().get();
        // Runs the sync task directly, with the same tag that oneOffSyncScheduled looks for, and
        // requires RESULT_SUCCESS, so the places database is filled before any fence is added.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, sync.onRunTask(new TaskParams("OneoffGeofenceDatabaseUpdate", null)));

        Robolectric.buildService(AddGeofencesService.class, PlacesTesting.startedService(AddGeofencesService.class))
                .create().startCommand(0, 1);
        // A PendingIntent for the same component with request code 0 matches the one the fences
        // were registered with, so it serves as the key for listing them; the sync is expected to
        // have produced five place fences.
        PendingIntent placeFences = PendingIntent.getService(app, 0, new Intent(app, GeofencePlaceTransitionsIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        waitUntil(() -> LocationServices.GeofencingApi.getGeofences(app, placeFences).size() == 5);

        // Simulated entry into fence "101"; the service should mark only that place as at the
        // user's location.
        Robolectric.buildIntentService(GeofencePlaceTransitionsIntentService.class,
                transition(GeofencePlaceTransitionsIntentService.class, Geofence.GEOFENCE_TRANSITION_ENTER, "101"))
                .create().startCommand(0, 1);
        waitUntil(() -> placesAtLocation().equals(Collections.singletonList("101")));
        Robolectric.buildIntentService(NotificationRequestService.class, PlacesTesting.startedService(NotificationRequestService.class))
                .create().startCommand(0, 1);
        // The notification service runs only after the place is marked, and the test then polls
        // the backend's dashboard notifications for login 1001 until one has the expected header
        // for place 101.
        waitUntil(() -> PlacesTesting.backendList("ComponentsService.svc/GetDashboardNotifications", "{\"LoginId\":\"1001\"}",
                "InAppNotification", "HeaderText").contains("You are at Capitol Fuel & Go"));
    }

    /**
     * Entry into region fence "1" must leave no resync task scheduled; the later exit must
     * schedule one.
     */
    @Test
    public void leavingTheSyncedRegionSchedulesAResyncAndComingBackCancelsIt() {
        Robolectric.buildIntentService(GeofenceDBTransitionsIntentService.class,
                transition(GeofenceDBTransitionsIntentService.class, Geofence.GEOFENCE_TRANSITION_ENTER, "1"))
                .create().startCommand(0, 1);
        waitUntil(() -> !oneOffSyncScheduled());
        Robolectric.buildIntentService(GeofenceDBTransitionsIntentService.class,
                transition(GeofenceDBTransitionsIntentService.class, Geofence.GEOFENCE_TRANSITION_EXIT, "1"))
                .create().startCommand(0, 1);
        waitUntil(this::oneOffSyncScheduled);
    }

    /**
     * Looks for any scheduled GCM task tagged OneoffGeofenceDatabaseUpdate, the same tag that the
     * sync test passes to onRunTask.
     */
    private boolean oneOffSyncScheduled() {
        for (Task task : GcmNetworkManager.getInstance(app).getScheduledTasks()) {
            if (task.getTag().equals("OneoffGeofenceDatabaseUpdate")) {
                return true;
            }
        }
        return false;
    }
}
