/*
 * Tracks one UPC's age as the age in seconds last reported plus the monotonic time of that report,
 * so the current age keeps growing between updates.
 */
package com.evrovia.bteapi;

import android.os.SystemClock;

class AdvertisedUPC {

    String upc;
    byte lastAgeInSeconds;
    long lastUpdateTicks;

    public AdvertisedUPC(byte age, String upc) {
        this.lastAgeInSeconds = age;
        this.upc = upc;
        this.lastUpdateTicks = SystemClock.elapsedRealtime();
    }

    public void setAge(byte age) {
        this.lastAgeInSeconds = age;
        this.lastUpdateTicks = SystemClock.elapsedRealtime();
    }

    public boolean expired() {
        // Expiry comes from the computed age: a reported age of 5 plus 40 seconds since the last
        // update gives 45, which counts as expired.
        return (getRealAge() >= 45);
    }

    public int getRealAge() {
        long deltaMS = SystemClock.elapsedRealtime() - lastUpdateTicks;
        // The cast binds before the division, so the milliseconds are narrowed to int first; 2500
        // ms gives 2 seconds.
        int deltaSeconds = (int)deltaMS / 1000;
        return deltaSeconds + lastAgeInSeconds;
    }

    public String toString() {

        String s = expired() ? ", expired" : "";

        return "[age="+Integer.toString(getRealAge()) + ", upc=" + upc + s + "]";
    }

}
