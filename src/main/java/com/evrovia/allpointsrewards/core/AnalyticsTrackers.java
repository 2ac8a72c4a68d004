/*
 * Keeps one process-wide instance that lazily creates and caches a Google Analytics Tracker per
 * Target, so every caller reporting to the same property shares one Tracker. initialize must run
 * first; getInstance before it throws IllegalStateException, and a second initialize is ignored.
 */
package com.evrovia.allpointsrewards.core;

import android.content.Context;

import com.evrovia.forward.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics trackers: APP for this app's property, GLOBAL for the property shared by
 * all the retailer apps.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP,
        GLOBAL
    }

    private static AnalyticsTrackers sInstance;

    private final Context context;
    private final Map<Target, Tracker> trackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so the singleton does not hold on to whichever
        // activity or service called initialize.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            // Created on the first request for a target and cached, so later calls return the same
            // Tracker; any target other than APP takes the global tracking id.
            tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(
                    target == Target.APP ? R.string.ga_app_tracking_id : R.string.ga_global_tracking_id));
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
