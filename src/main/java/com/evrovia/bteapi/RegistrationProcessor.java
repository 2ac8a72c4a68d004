/*
 * Handles the Registration command. It refuses while a user is logged in, requires every detail
 * field to be non-empty, normalises the birth date, and posts the fields to the host's
 * "/consumers" endpoint. A non-zero id in the host's reply is stored on the User, saved and
 * returned as userID in the proceeds. Any other outcome sets an error result instead.
 */
package com.evrovia.bteapi;

import android.content.Context;

import org.json.JSONObject;

/**
 * Registration Command processor
 */
class RegistrationProcessor extends CommandProcessor {

    public RegistrationProcessor(ApiInvoker inv, ApiKeyVerifier ver, Context ctx, JSONObject joReq) {
        super(inv, ver, ctx, joReq);
    }

    @Override
    public void process() {
        logText("RegistrationProcessor!");
        User user = getUser();
        if (user.isLoggedIn()) {
            setResult(ResultCode.RC_MUST_LOGOUT_FIRST);
        } else {
            String firstName = sjrDetails.getString("firstName").trim();
            String lastName = sjrDetails.getString("lastName").trim();
            String email = sjrDetails.getString("email").trim();
            String password = sjrDetails.getString("password").trim();
            String birthDate = sjrDetails.getString("birthDate").trim();
            String sex = sjrDetails.getString("sex").trim();
            String zipCode = sjrDetails.getString("zipCode").trim();
            // All seven fields are trimmed first, so whitespace-only input counts as empty and is
            // rejected.
            if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() ||
                    password.isEmpty() || birthDate.isEmpty() || sex.isEmpty() || zipCode.isEmpty()) {
                setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            } else {
                // Two ten-character layouts are accepted, with '-' or '/' as either separator.
                // Month-day-year turns "07-04-1990" into "1990/07/04", and year-month-day turns
                // "1990-07-04" into "1990/07/04". Only the separator positions are checked, not
                // the digits.
                if (birthDate.length() == 10) {
                    if ((birthDate.charAt(2) == '-') || (birthDate.charAt(2) == '/')) {
                        if ((birthDate.charAt(5) == '-') || (birthDate.charAt(5) == '/')) {
                            birthDate = birthDate.substring(6, 10) + "/" + birthDate.substring(0, 2) + "/" + birthDate.substring(3, 5);
                        } else {
                            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                            return;
                        }
                    } else {
                        if ((birthDate.charAt(4) == '-') || (birthDate.charAt(4) == '/')) {
                            if ((birthDate.charAt(7) == '-') || (birthDate.charAt(7) == '/')) {
                                birthDate = birthDate.substring(0, 4) + "/" + birthDate.substring(5, 7) + "/" + birthDate.substring(8, 10);
                            } else {
                                setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                                return;
                            }
                        } else {
                            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                            return;
                        }
                    }
                    HostPoster hp = new HostPoster(apiKeyVerifier, "/consumers");
                    // The email and password serve as the request's auth key and are also sent as
                    // parameters. zipCode goes out under the name postalCode.
                    hp.setAuthKey(email, password);
                    hp.addParam("firstName", firstName);
                    hp.addParam("lastName", lastName);
                    hp.addParam("email", email);
                    hp.addParam("password", password);
                    hp.addParam("birthDate", birthDate);
                    hp.addParam("sex", sex);
                    hp.addParam("postalCode", zipCode);
                    String result = hp.post();
                    // An empty reply is how HostPoster signals failure, so its error message is
                    // logged and returned with the result.
                    if (result.isEmpty()) {
                        logText(hp.getErrorMsg());
                        setResult(ResultCode.RC_HOST_RESPONSE_ERROR, hp.getErrorMsg());
                    } else {
                        try {
                            SafeJsonReader sjrResult = new SafeJsonReader(result);
                            // SafeJsonReader yields 0 for a missing or unreadable id, so 0 is
                            // treated as a malformed reply.
                            int userID = sjrResult.getInt("id");
                            if (userID != 0) {
                                user.setUserID(userID);
                                user.setUserEmail(email);
                                user.setUserBirthDate(birthDate);
                                // The normalised birthDate, not the raw input, is saved with the
                                // user.
                                user.save(context);
                                joProceeds.put("userID", userID);
                            } else {
                                setResult(ResultCode.RC_INVALID_HOST_RESPONSE_FORMAT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setExceptionResult(e);
                        }
                    }
                } else {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                }
            }
        }
    }
}
