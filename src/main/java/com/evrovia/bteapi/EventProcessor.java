/*
 * Handles an event command by checking only that a user is logged in.
 */
package com.evrovia.bteapi;

import android.content.Context;

import org.json.JSONObject;

class EventProcessor extends CommandProcessor
{
	public EventProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier, Context context, JSONObject joRequest)
	{
		super(apiInvoker, apiKeyVerifier, context, joRequest);
		// Because the response is marked packaged, getResponse returns the request copy without
		// result, message or proceeds, including when process sets an error.
		packaged = true;
	}

	public void process()
	{
		logText("EventProcessor!");

		User user = getUser();

		if (! user.isLoggedIn())
			setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
	}
}
