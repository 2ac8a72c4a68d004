/*
 * Holds one shared static object; each construction replaces it, so every reader sees the latest
 * one.
 */
package com.evrovia.allpointsrewards.core.common;

public class MasterCategoryUIEvent {

    public static Object object = null;

    public MasterCategoryUIEvent(Object object) {

        if (this.object != null) {
            this.object = null;
        }
        this.object = object;
    }
}
