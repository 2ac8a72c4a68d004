/*
 * Callback the host app supplies: its Context and a sink for each processor response, whose JSON
 * reply's "result" is checked.
 */
package com.evrovia.bteapi;

import android.content.Context;

import org.json.JSONObject;

public interface AppInvoker {
	public Context getContext();
	public JSONObject invokeAPP(final JSONObject joParams);
}
