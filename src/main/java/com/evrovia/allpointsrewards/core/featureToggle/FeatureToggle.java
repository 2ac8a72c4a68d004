/*
 * Reads and writes per-feature on/off flags in the app's default shared preferences. Each public
 * query passes a feature code and that feature's default to isEnabled, which reads the stored int
 * through getStatus. setStatus writes an int under the same key, which getFeatureKey builds, so
 * queries and writes agree on where a flag lives.
 */
package com.evrovia.allpointsrewards.core.featureToggle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FeatureToggle
{
    /**
     * These are the stored states; FEATURE_DEFAULT is also what getStatus returns when nothing is
     * stored, and it means "use the feature's own default".
     */
    private static final int FEATURE_NOT_ENABLED = 0;
    private static final int FEATURE_ENABLED = 1;
    private static final int FEATURE_DEFAULT = 2;

    /**
     * These are feature codes; getFeatureKey turns each into a preference key, so 20 becomes "20
     * feature".
     */
    private static final int TAP_BEACON = 10;
    private static final int GEOFENCE = 20;
    private static final int NEW_CHECKIN = 21;
    private static final int NEW_LOCATION_HANDLER = 30;
    private static final int NEW_FEEDBACK_DIALOG = 40;
    private static final int NEW_REGISTRATION_SCREEN = 50;
    private static final int ENABLE_CHECKIN = 60;

    public static boolean isTapBeaconEnabled(Context c) {
        return isEnabled(c, TAP_BEACON, false);
    }

    public static boolean isGeofenceEnabled(Context c) {
        return isEnabled(c, GEOFENCE, true);
    }

    public static boolean isNewCheckinEnabled(Context c) {
        return isEnabled(c, NEW_CHECKIN, false);
    }

    public static boolean isNewLocationHandlerEnabled(Context c) {
        return isEnabled(c, NEW_LOCATION_HANDLER, false);
    }

    public static boolean isNewFeedbackDialogEnabled(Context c) {
        return isEnabled(c, NEW_FEEDBACK_DIALOG, true);
    }

    public static boolean isNewRegistrationScreenEnabled(Context c) {
        return isEnabled(c, NEW_REGISTRATION_SCREEN, false);
    }

    public static boolean isCheckInEnabled(Context c) {
        return isEnabled(c, ENABLE_CHECKIN, true);
    }

    /**
     * Stores any int without checking it, and values other than 0 and 1 act like FEATURE_DEFAULT.
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following isEnabled call already sees the new value.
     */
    public static void setStatus(Context c, int feature, int toggle) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(getFeatureKey(feature), toggle);
        spe.apply();
    }

    private static boolean isEnabled(Context c, int feature, boolean isDefaultValueOn) {
        int toggle = getStatus(c, feature);
        boolean isEnabled = false;
        // For a default-on feature, only an explicit 0 disables it; for a default-off feature,
        // only an explicit 1 enables it. Example: with nothing stored, GEOFENCE reads 2 and is
        // enabled, while TAP_BEACON reads 2 and is disabled.
        if (isDefaultValueOn) {
            isEnabled = !(toggle == FEATURE_NOT_ENABLED);
        } else {
            isEnabled = (toggle == FEATURE_ENABLED);
        }
        return isEnabled;
    }

    private static int getStatus(Context c, int feature) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // A missing key yields FEATURE_DEFAULT, which leaves the decision to the default in
        // isEnabled.
        return sp.getInt(getFeatureKey(feature), FEATURE_DEFAULT);
    }

    private static String getFeatureKey(int feature) {
        return Integer.toString(feature) + " feature";
    }
}
