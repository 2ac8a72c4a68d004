package com.evrovia.bteapi;

import android.content.Context;

import org.json.JSONObject;

class UserProcessor extends CommandProcessor {
    public UserProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier, Context context, JSONObject joRequest) {
        super(apiInvoker, apiKeyVerifier, context, joRequest);
    }

    /***
        API to test and determine if the current user is logged in.

        Details:
        none

        For example...
        {}

        The response includes this standard details if successful...
        "userID": <integer> - the current user's ID.

        The response includes this standard details if failed...
        none
    ***/

    @Override
    public void process() {
        logText("UserProcessor!");
        // Any exception is reported through setExceptionResult instead of being thrown to the
        // caller.
        try {
            User user = getUser();
            if (user.isLoggedIn() == true) {
                // On success, the only detail returned is the stored user ID. A user who is not
                // logged in gets an error code and no details.
                joProceeds.put("userID", user.getUserID());
            } else {
                setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setExceptionResult(e);
        }
    }
}
