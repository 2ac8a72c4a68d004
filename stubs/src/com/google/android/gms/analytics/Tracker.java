// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: it keeps what is set
// and the last hit sent; nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Boolean> options = new HashMap<>();
    private Map<String, String> lastHit;

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public synchronized String get(String key) {
        return params.get(key);
    }

    public void setAppName(String appName) {
        set("&an", appName);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAppVersion(String appVersion) {
        set("&av", appVersion);
    }

    public synchronized void enableAutoActivityTracking(boolean enabled) {
        options.put("autoActivityTracking", enabled);
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        options.put("advertisingIdCollection", enabled);
    }

    public synchronized void enableExceptionReporting(boolean enabled) {
        options.put("exceptionReporting", enabled);
    }

    /** Keeps the hit (the tracker's values overlaid with the hit's own) as the last one sent. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(params);
        merged.putAll(hit);
        lastHit = merged;
    }

    /** Stand-in only: the last hit sent, or null. */
    public synchronized Map<String, String> getLastHit() {
        return lastHit == null ? null : new HashMap<>(lastHit);
    }
}
