/*
 * Holds one shared static object slot, null at start, which callers assign and read directly.
 */
package com.evrovia.allpointsrewards.core.common;

public class NPCPlacesScreenUIEvent {

    public static Object object = null;
}
