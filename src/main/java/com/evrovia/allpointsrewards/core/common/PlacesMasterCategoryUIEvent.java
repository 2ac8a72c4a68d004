/*
 * Keeps one static object shared by all instances; each new instance replaces it, so readers see
 * the most recent one.
 */
package com.evrovia.allpointsrewards.core.common;

public class PlacesMasterCategoryUIEvent {

    public static Object object = null;

    public PlacesMasterCategoryUIEvent(Object object) {

        if (this.object != null) {
            this.object = null;
        }
        this.object = object;
    }
}
