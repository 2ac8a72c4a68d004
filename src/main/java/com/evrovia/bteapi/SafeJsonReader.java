/*
 * Wraps a JSONObject so that each getter returns a default instead of throwing when a field is
 * missing or has the wrong type. The defaults are false, 0 or a caller-given value, an empty
 * string, or null for arrays and objects.
 */
package com.evrovia.bteapi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SafeJsonReader -- Safe name-value extractor from JSON object
 */
class SafeJsonReader {

    private JSONObject json;

    // constructors
    public SafeJsonReader(JSONObject jo) {json = jo;}
    /**
     * Unparseable text is logged and replaced by an empty object, so every later getter returns
     * its default.
     */
    public SafeJsonReader(String jsonTxt) {
        try {
            json = new JSONObject(jsonTxt);
        } catch(Exception e) {
            e.printStackTrace();
            json = new JSONObject();
        }
    }

    public boolean getBoolean(String name) {
        boolean rtnVal = false;
        try { rtnVal = json.getBoolean(name); } catch(Exception e) {}
        return rtnVal;
    }

    /**
     * 0 doubles as the missing-value result, so callers that must tell a real 0 apart use the
     * two-argument form.
     */
    public int getInt(String name) {
        int rtnVal = 0;
        try { rtnVal = json.getInt(name); } catch(Exception e) {}
        return rtnVal;
    }

    public int getInt(String name, int defVal) {
        int rtnVal = defVal;
        try { rtnVal = json.getInt(name); } catch(Exception e) {}
        return rtnVal;
    }

    public String getString(String name) {
        String rtnVal = "";
        try {
            rtnVal = json.getString(name);
            if (rtnVal == null) rtnVal = "";
        } catch(Exception e) {}
        return rtnVal;
    }

    public JSONArray getArray(String name) {
        JSONArray rtnVal = null;
        try { rtnVal = json.getJSONArray(name); } catch(Exception e) { }
        return rtnVal;
    }

    public JSONObject getObject(String name) {
        JSONObject rtnVal = null;
        try { rtnVal = json.getJSONObject(name); } catch(Exception e) { }
        return rtnVal;
    }

}
