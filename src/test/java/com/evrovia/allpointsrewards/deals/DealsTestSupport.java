package com.evrovia.allpointsrewards.deals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.model.UserLocation;

import org.robolectric.shadows.ShadowDialog;

/** What the deals tests share: a device location fix, and reading and answering the latest dialog. */
final class DealsTestSupport {

    /** Capitol Fuel & Go (place 101), where deal 201 is. */
    static final double[] AT_PLACE_101 = {30.2711, -97.7354};
    /** Far from every seed place. */
    static final double[] FAR_AWAY = {30.5000, -97.9000};

    private DealsTestSupport() {
    }

    /** Location on, and the device's last fix (fresh, 10 m) at this point; the app location is cleared. */
    static void deviceAt(Context context, double[] point) {
        shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(point[0]);
        fix.setLongitude(point[1]);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        UserLocation.getUserLocationObject().setCurrentApplicationLocation(null);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog while it shows; null for none or a progress dialog. */
    static String latestDialogMessage() {
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return null;
        AlertDialog dialog = latestDialog();
        if (!dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Like TestSupport.waitUntil, but the main looper's clock moves on by a frame each round, so
     * what views post for the next frame (the toolbar's menu) runs as on a device.
     */
    static void waitFrames(java.util.function.BooleanSupplier condition) {
        TestSupport.waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** Presses the latest dialog's positive button; the dialog passes the click on through the main looper. */
    static void clickPositive() {
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of a view in row `index` of a list. */
    static String rowText(RecyclerView list, int index, int textViewId) {
        View row = list.getLayoutManager().findViewByPosition(index);
        return row == null ? null : ((TextView) row.findViewById(textViewId)).getText().toString();
    }
}
