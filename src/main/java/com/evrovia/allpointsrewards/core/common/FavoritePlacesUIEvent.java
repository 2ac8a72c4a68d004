/*
 * Each construction overwrites one static object field shared by all instances.
 */
package com.evrovia.allpointsrewards.core.common;

public class FavoritePlacesUIEvent {

    public static Object object = null;

    public FavoritePlacesUIEvent(Object object) {
        FavoritePlacesUIEvent.object = object;
    }
}
