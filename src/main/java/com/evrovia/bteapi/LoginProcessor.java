/*
 * Logs a user in: it checks that nobody is logged in, then posts the trimmed email and password to
 * the host's authentication endpoint. On a well-formed reply it stores the user's ID, email and
 * normalized birth date, saves them through the context and reports the ID in joProceeds.
 */
package com.evrovia.bteapi;

import android.content.Context;

import org.json.JSONObject;

class LoginProcessor extends CommandProcessor
{
    public LoginProcessor(ApiInvoker ai, ApiKeyVerifier akv, Context ctx, JSONObject jo)
    {
        super(ai, akv, ctx, jo);
    }

    public void process()
    {
        logText("LoginProcessor!");

        User user = getUser();
        if (user.isLoggedIn())
        {
            setResult(ResultCode.RC_MUST_LOGOUT_FIRST);
        }
        else
        {
            String email = sjrDetails.getString("email").trim();
            String password = sjrDetails.getString("password").trim();
            if (email.isEmpty() || password.isEmpty())
            {
                setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            }
            else
            {
                // The email goes into the path unencoded; it is also sent as Basic credentials and
                // again as form fields.
                String path = "/memberships/" + email + "/authentication";
                HostPoster hp = new HostPoster(apiKeyVerifier, path);
                hp.setAuthKey(email, password);
                hp.addParam("email", email);
                hp.addParam("password", password);
                String response = hp.post();

                // An empty reply is treated as a host error and reported with the status message
                // HostPoster kept.
                if (response.isEmpty())
                {
                    logText(hp.getErrorMsg());
                    setResult(ResultCode.RC_HOST_RESPONSE_ERROR, hp.getErrorMsg());
                }
                else
                {

                    try
                    {
                        SafeJsonReader sjr = new SafeJsonReader(response);
                        String birthDate = sjr.getString("birthDate");

                        // The birth date needs '-' or '/' at indexes 4 and 7, so
                        // "1990-05-17T00:00:00" becomes "1990/05/17". Any other form is reported
                        // as an invalid host response along with the raw reply.
                        if (birthDate.length() >= 10 &&
                                (birthDate.charAt(4) == '-' || birthDate.charAt(4) == '/') &&
                                (birthDate.charAt(7) == '-' || birthDate.charAt(7) == '/'))
                        {
                            birthDate = birthDate.substring(0, 4) + "/" +
                                            birthDate.substring(5,7) + "/" +
                                            birthDate.substring(8, 10);

                            int userID = sjr.getInt("id");
                            user.setUserID(userID);
                            user.setUserEmail(email);
                            user.setUserBirthDate(birthDate);
                            // The user record is changed and saved only after the date passes the
                            // check, so a bad reply leaves the stored user untouched.
                            user.save(context);
                            joProceeds.put("userID", userID);
                        } else
                        {
                            setResult(ResultCode.RC_INVALID_HOST_RESPONSE_FORMAT, response);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        setExceptionResult(e);
                    }
                }
            }
        }
    }
}
