/*
 * Holds one object in a static field that every new instance replaces.
 */
package com.evrovia.allpointsrewards.core.common;

public class FavoriteProductFragmentUIEvent {

    public static Object object = null;

    public FavoriteProductFragmentUIEvent(Object object) {
        FavoriteProductFragmentUIEvent.object = object;
    }
}
