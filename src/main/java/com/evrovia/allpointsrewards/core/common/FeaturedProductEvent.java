/*
 * Its constructor stores the object statically; the latest construction wins.
 */
package com.evrovia.allpointsrewards.core.common;

public class FeaturedProductEvent {

    public static Object object = null;

    public FeaturedProductEvent(Object object) {
        FeaturedProductEvent.object = object;
    }
}
