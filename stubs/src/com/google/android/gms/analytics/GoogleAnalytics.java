// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics: one per
// application context; it makes Trackers. Activity reports are accepted; nothing is sent.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class GoogleAnalytics {
    private static final Map<Context, GoogleAnalytics> instances = new WeakHashMap<>();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (instances) {
            GoogleAnalytics analytics = instances.get(app);
            if (analytics == null) {
                analytics = new GoogleAnalytics();
                instances.put(app, analytics);
            }
            return analytics;
        }
    }

    /** The tracker configured by an XML resource; the stand-in does not read the resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker();
        tracker.set("&tid", trackingId);
        return tracker;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
