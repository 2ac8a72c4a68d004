/*
 * Holds one static object shared by all instances; every construction overwrites it, so the last
 * one wins.
 */
package com.evrovia.allpointsrewards.core.common;

public class PlacesScreenUIEvent {

    public static Object object = null;

    public PlacesScreenUIEvent(Object object) {

        if (this.object != null) {
            this.object = null;
        }
        this.object = object;
    }
}
