/*
 * Holds one static object shared by all instances; constructing an instance overwrites it, so the
 * newest construction wins.
 */
package com.evrovia.allpointsrewards.core.common;

public class ProductMasterCategoryUIEvent {

    public static Object object = null;

    public ProductMasterCategoryUIEvent(Object object) {

        if (this.object != null) {
            this.object = null;
        }
        this.object = object;
    }
}
