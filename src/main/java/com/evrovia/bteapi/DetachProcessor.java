/*
 * Handles a detach command for a logged-in user. It clears the stored user ID, email and birth
 * date and saves them. It is refused while a BLE scan is running, and a caller who is not logged
 * in gets an error.
 */
package com.evrovia.bteapi;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

class DetachProcessor extends CommandProcessor
{
	public DetachProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier, Context context, JSONObject joRequest)
	{
		super(apiInvoker, apiKeyVerifier, context, joRequest);
	}

	public void process()
	{
		logText("DetachProcessor!");

		User user = getUser();

		if (user.isLoggedIn())
		{
			// The scanner is checked only on Lollipop or later, so older devices skip the scan
			// check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				BleScanner scanner = BleScanner.getInstance();
				if ((scanner != null) && scanner.isScanning())
				{
					setResult(ResultCode.RC_MUST_STOP_SCAN_FIRST);
					return;
				}
			}

			// The result keeps the constructor's success default after the user data is cleared.
			user.setUserID(0);
			user.setUserEmail("");
			user.setUserBirthDate("");
			user.save(context);
		}
		else
			setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
	}
}
