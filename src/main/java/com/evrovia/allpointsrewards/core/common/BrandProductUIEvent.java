package com.evrovia.allpointsrewards.core.common;

/**
 * Holds the latest event object
 */
public class BrandProductUIEvent {

    /**
     * One static slot for the whole app; every assignment overwrites the previous object.
     */
    public static Object object;
}
