package com.evrovia.allpointsrewards.core.common;

/**
 * Unit conversions.
 */
public class DataConversion {

    public static final double METERS_PER_MILE = 1609.344;

    /**
     * For example, 100 miles gives 160934.4 meters.
     */
    public static double ConvertMilesToMeters(double miles) {
        return miles * METERS_PER_MILE;
    }
}
