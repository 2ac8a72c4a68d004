/*
 * Reads strings from a JSON array by index, returning an empty string instead of throwing when the
 * value is missing or unreadable.
 */
package com.evrovia.bteapi;

import org.json.JSONArray;

/**
 * SafeJsonIndexer -- Safe index extractor from JSON array
 */
class SafeJsonIndexer {

    private JSONArray json;

    // constructors
    public SafeJsonIndexer(JSONArray ja) {json = ja;}

    public String getString(int index) {
        String rtnVal = "";
        try {
            rtnVal = json.getString(index);
            if (rtnVal == null) rtnVal = "";
        } catch(Exception e) {}
        return rtnVal;
    }

}
