/*
 * Handles "attach": reads userID, email and birthDate from the request details and validates them.
 * It normalizes the date to yyyy/MM/dd and saves all three on the shared User, then reports userID
 * back.
 */
package com.evrovia.bteapi;

import android.content.Context;

import org.json.JSONObject;

class AttachProcessor extends CommandProcessor {

	public AttachProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier, Context context, JSONObject joRequest) {
		super(apiInvoker, apiKeyVerifier, context, joRequest);
	}

	public void process() {
		logText("AttachProcessor!");

		User user = getUser();

		// Another app user replaces the one still attached (the app's logout does not detach).
		if (getUser().isLoggedIn() && getUser().getUserID() == sjrDetails.getInt("userID")) {
			// Refused only when a logged-in user already has the same ID; a different ID
			// overwrites the stored user.
			setResult(ResultCode.RC_MUST_LOGOUT_FIRST);
			return;
		}

		int userID = sjrDetails.getInt("userID");
		String email = sjrDetails.getString("email").trim();
		String birthDate = sjrDetails.getString("birthDate").trim();

		// A userID of 0 counts as missing.
		if (userID == 0 || email.isEmpty() || birthDate.isEmpty()) {
			setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
			return;
		}

		// The check counts characters after trimming and allows only 10; the digits themselves are
		// never checked.
		if (birthDate.length() != 10) {
			setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
			return;
		}

		// A separator at index 2 means month first: MM-dd-yyyy becomes yyyy/MM/dd. The two
		// separators may differ, such as '-' then '/'.
		if (birthDate.charAt(2) == '-' || birthDate.charAt(2) == '/') {
			if (birthDate.charAt(5) != '-' && birthDate.charAt(5) != '/') {
				setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
				return;
			}
			birthDate = birthDate.substring(6, 10) + "/" + birthDate.substring(0, 2) + "/" + birthDate.substring(3, 5);
		} else if (birthDate.charAt(4) == '-' || birthDate.charAt(4) == '/') {
			if (birthDate.charAt(7) != '-' && birthDate.charAt(7) != '/') {
				setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
				return;
			}
			birthDate = birthDate.substring(0, 4) + "/" + birthDate.substring(5, 7) + "/" + birthDate.substring(8, 10);
		} else {
			setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
			return;
		}

		try {

			user.setUserID(userID);
			user.setUserEmail(email);
			user.setUserBirthDate(birthDate);

			user.save(context);
			// userID goes into the proceeds only after save succeeds.
			joProceeds.put("userID", userID);

		} catch (Exception ex) {
			ex.printStackTrace();
			setExceptionResult(ex);
		}
	}
}
