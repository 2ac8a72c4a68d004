/*
 * Keeps the most recent constructor argument in a static field, replacing the earlier one; readers
 * use that field, since instances hold no state of their own.
 */
package com.evrovia.allpointsrewards.core.common;

/**
 * Holds the latest event object
 */
public class BrandProductCategoryWithoutFeaturedUIEvent {

    public static Object object;

    public BrandProductCategoryWithoutFeaturedUIEvent(Object object) {
        if (BrandProductCategoryWithoutFeaturedUIEvent.object != null) {
            BrandProductCategoryWithoutFeaturedUIEvent.object = null;
        }
        BrandProductCategoryWithoutFeaturedUIEvent.object = object;
    }
}
