/*
 * Interprets a URL from a command's details and turns it into either a proceeds record (scheme,
 * operation, entity type and ID) or a follow-up API command. process() requires a logged-in user
 * and a detail type of "url"; processURL then splits off the scheme. Schemes in the constructor's
 * list are parsed as <scheme>://[source]{detailedScheme}operation/rest and sent to the show,
 * activate, personate or capture handlers. Other URLs are either opened in a browser or passed on
 * as a plain "show url" record. The handlers share joProceeds and the entityType/entityID fields
 * filled by extractEntity, and set result codes through the inherited setters.
 */
package com.evrovia.bteapi;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

class InterpretProcessor extends CommandProcessor
{
    /**
     * Scheme names that get structured parsing; matched case-insensitively by findScheme and
     * allowed to be null.
     */
    private ArrayList<String> schemes;
    /**
     * Written by extractEntity and read right after by handleShow and handleActivate.
     */
    private String entityType;
    private int entityID;

    public InterpretProcessor(ApiInvoker ai, ApiKeyVerifier akv, Context ctx, JSONObject echoJo, ArrayList<String> schemeList)
    {
        super(ai, akv, ctx, echoJo);
        schemes = schemeList;
    }

    public void process()
    {
        logText("InterpretProcessor!");

        User user = getUser();
        if (!user.isLoggedIn())
        {
            setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
        }
        else
        {
            // The type is compared trimmed and case-insensitively, so " URL " is accepted; any
            // other type is rejected.
            if (sjrDetails.getString("type").trim().compareToIgnoreCase("url") == 0)
                processURL();
            else
                setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
        }
    }

    private int findScheme(String type)
    {
        // Returns the index of the first case-insensitive match, or -1 for no match, a null list
        // or an empty list; the caller only tests for >= 0.
        int result = -1;
        if (schemes != null && !schemes.isEmpty())
        {
            for (int i = 0; i < schemes.size(); i++)
                if (schemes.get(i).compareToIgnoreCase(type) == 0)
                {
                    result = i;
                    break;
                }
        }
        return result;
    }

    private boolean handleShow(String remainder, String scheme)
    {
        boolean result = false;
        // Drops "show/", leaving e.g. "deal/42" for extractEntity; an invalid entity returns false
        // without touching joProceeds.
        remainder = remainder.substring(5);

        if (extractEntity(remainder))
        {
            result = true;
            try
            {
                joProceeds.put("scheme", scheme);
                joProceeds.put("operation", "show");
                joProceeds.put("type", entityType);
                joProceeds.put("entityID", entityID);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // result stays true here, so processURL returns without setting the invalid-field
                // code after this exception result.
                setExceptionResult(e);
            }
        }

        return result;
    }

    private boolean handleActivate(String remainder, String scheme)
    {
        boolean result = false;
        // Drops "activate/"; otherwise this works like handleShow, with operation "activate".
        remainder = remainder.substring(9);

        if (extractEntity(remainder))
        {
            result = true;
            try {
                joProceeds.put("scheme", scheme);
                joProceeds.put("operation", "activate");
                joProceeds.put("type", entityType);
                joProceeds.put("entityID", entityID);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                setExceptionResult(e);
            }
        }

        return result;
    }

    private boolean handlePersonate(String remainder, String scheme)
    {
        // Parses optional mac/<addr>, user/<int> and rfid/<tag> segments after "personate/", only
        // in that order, each running up to the next '/'. For
        // "personate/mac/a1b2c3d4e5f6/user/7/rfid/9f" it gets MAC "a1b2c3d4e5f6", user 7 and tag
        // "9f". A non-numeric user ID returns false at once. The text arrives lowercased from
        // processURL.
        remainder = remainder.substring(10);

        int pos;
        String macAddress = "";
        int userID = 0;
        String tag = "";

        if (remainder.startsWith("mac/"))
        {
            remainder = remainder.substring(4);
            pos = remainder.indexOf("/");
            if (pos >= 0)
            {
                macAddress = remainder.substring(0, pos);
                remainder = remainder.substring(pos+1);
            }
            else
            {
                macAddress = remainder;
                remainder = "";
            }
        }
        if (remainder.startsWith("user/"))
        {
            remainder = remainder.substring(5);
            pos = remainder.indexOf("/");
            try
            {
                if (pos >= 0)
                {
                    userID = Integer.parseInt(remainder.substring(0, pos));
                    remainder = remainder.substring(pos + 1);
                }
                else
                {
                    userID = Integer.parseInt(remainder);
                    remainder = "";
                }
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        if (remainder.startsWith("rfid/"))
        {
            remainder = remainder.substring(5);
            pos = remainder.indexOf("/");
            if (pos >= 0)
            {
                tag = remainder.substring(0, pos);
                remainder = remainder.substring(pos + 1);
            }
            else
            {
                tag = remainder;
                remainder = "";
            }
        }

        boolean result = false;

        // Succeeds only when every segment was consumed and the MAC is exactly 12 characters; a
        // segment out of order stays in remainder and fails this check.
        if (remainder.isEmpty() && macAddress.length() == 12)
        {
            // Send personate command
            try
            {
                JSONObject joCmd = new JSONObject();
                SafeJsonReader sjrEcho = new SafeJsonReader(joRequest);
                String commandEcho = sjrEcho.getString("echo");
                // The nested command's echo is the incoming echo plus "/personate".
                joCmd.put("echo", commandEcho + "/personate");
                joCmd.put("command", "personate");
                JSONObject joDetails = new JSONObject();
                joDetails.put("macAddress", macAddress);
                // userID 0 (no user segment) and an empty tag are left out of the details.
                if (userID != 0)
                    joDetails.put("userID", userID);
                if (!tag.isEmpty())
                    joDetails.put("tag", tag);
                joCmd.put("details", joDetails);

                JSONObject joResult = apiInvoker.invokeAPI(joCmd);
                SafeJsonReader sjrResult = new SafeJsonReader(joResult);
                // A failed personate is only logged and exceptions are only printed; the URL still
                // counts as handled with RC_HANDLED_BY_API.
                if (sjrResult.getInt("result") != ResultCode.RC_SUCCESS.ordinal())
                    logText(sjrResult.getString("message"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            result = true;
            setResult(ResultCode.RC_HANDLED_BY_API);
        }
        return result;
    }

    private boolean handleCapture(String remainder, String scheme)
    {
        boolean result = true;
        // Needs "capture/mac/<addr>"; everything after "mac/" becomes the address, with no length
        // or '/' check, and any other form returns false. Once the scan command is attempted, true
        // is returned even if it fails or throws, and no result code is set here.
        remainder = remainder.substring(8);

        if (remainder.startsWith("mac/"))
        {
            // Send scan command
            try
            {
                String macAddress = remainder.substring(4);

                JSONObject joCmd = new JSONObject();
                SafeJsonReader sjrEcho = new SafeJsonReader(joRequest);
                String commandEcho = sjrEcho.getString("echo");
                joCmd.put("echo", commandEcho + "/capture");
                // Sends a "scan" command with fixed options and timing values for the given MAC;
                // its echo ends in "/capture".
                joCmd.put("command", "scan");
                JSONObject joDetails = new JSONObject();
                joDetails.put("start", true);
                joDetails.put("ibeacon", false);
                joDetails.put("dongle", false);
                joDetails.put("trans", true);
                joDetails.put("macAddress", macAddress);
                joDetails.put("scanDuration", 10000);
                joDetails.put("idleDuration", 1000);
                joDetails.put("count", 3);
                joDetails.put("oldAge", 60000);
                joCmd.put("details", joDetails);

                JSONObject joResult = apiInvoker.invokeAPI(joCmd);
                SafeJsonReader sjrResult = new SafeJsonReader(joResult);
                if (sjrResult.getInt("result") != ResultCode.RC_SUCCESS.ordinal())
                    logText(sjrResult.getString("message"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
            result = false;

        return result;
    }

    private void processURL()
    {
        // A URL that is empty after trimming is rejected.
        String url = sjrDetails.getString("url").trim();
        if (url.isEmpty())
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
        else
        {
            String scheme = "";
            String urlLowerCase = url.toLowerCase();
            int pos = urlLowerCase.indexOf(":");
            if (pos > 0)
            {
                scheme = urlLowerCase.substring(0, pos);
                int schemeIndex = findScheme(scheme);
                // A listed scheme never reaches the plain-URL branch: without "//", or when no
                // handler accepts it, the result is RC_INVALID_DETAIL_FIELD.
                if (schemeIndex >= 0)
                {
                    // The form of the URL is:
                    // <scheme>://[<redirectionSource>]{<detailedScheme>}<operation>/<remainder>
                    // or
                    // <scheme>://[<redirectionSource>]<operation>/<remainder>

                    if (urlLowerCase.startsWith("//", pos + 1))
                    {
                        // Skips "://" and works on the lowercased text, so all later parsing,
                        // including MAC addresses and tags, sees lowercase.
                        String remainder = urlLowerCase.substring(pos + 3);
                        // The "[source]" part is optional; a missing ']' leaves the '[' in place
                        // so no operation matches, and "[]" is stripped without an event.
                        if (remainder.startsWith("["))
                        {
                            pos = remainder.indexOf(']');
                            if (pos > 0)
                            {
                                String redirectionSource = remainder.substring(1,pos);
                                remainder = remainder.substring(pos+1);
                                if (!redirectionSource.isEmpty())
                                    sendRedirectionEvent(redirectionSource, remainder);
                            }
                        }
                        if (scheme.compareToIgnoreCase("cpg") == 0 && remainder.startsWith("{"))
                        {
                            pos = remainder.indexOf("}");
                            if (pos > 0)
                            {
                                scheme = remainder.substring(1, pos);
                                remainder = remainder.substring(pos + 1);
                            }
                        }
                        // Handlers return false for malformed input, which leads to the
                        // invalid-field result below.
                        boolean handled = false;
                        if (remainder.startsWith("show/"))
                            handled = handleShow(remainder, scheme);
                        else if (remainder.startsWith("activate/"))
                            handled = handleActivate(remainder, scheme);
                        else if (remainder.startsWith("personate/"))
                            handled = handlePersonate(remainder, scheme);
                        else if (remainder.startsWith("capture/"))
                            handled = handleCapture(remainder, scheme);

                        if (handled)
                            return;
                    }
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    return;
                }
            }

            try
            {
                // For plain URLs, an echo containing "/lookup" opens the page directly and ends
                // the command as handled. Otherwise the original, non-lowercased URL goes into
                // joProceeds as a show operation of type "url".
                SafeJsonReader sjrEcho = new SafeJsonReader(joRequest);
                String commandEcho = sjrEcho.getString("echo");
                if (commandEcho.contains("/lookup"))
                {
                    // Just show page in browser.
                    showWebPage(url);
                    setResult(ResultCode.RC_HANDLED_BY_API);
                }
                else
                {
                    joProceeds.put("scheme", scheme);
                    joProceeds.put("operation", "show");
                    joProceeds.put("type", "url");
                    joProceeds.put("url", url);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                setExceptionResult(e);
            }
        }
    }

    private boolean extractEntity(String remainder)
    {
        // Accepts "deal/<n>", "reward/<n>" or "rule/<n>", where n must parse as an int and be
        // nonzero. "deal/42" gives type "deal" and ID 42, "deal/0" or another type sets
        // RC_INVALID_DETAIL_FIELD, and "deal/x" sets the exception result. Returns true only on
        // success.
        boolean result = false;
        try
        {
            if (remainder.startsWith("deal/"))
            {
                entityType = "deal";
                entityID = Integer.parseInt(remainder.substring(5));
            }
            else if (remainder.startsWith("reward/"))
            {
                entityType = "reward";
                entityID = Integer.parseInt(remainder.substring(7));
            }
            else if (remainder.startsWith("rule/"))
            {
                entityType = "rule";
                entityID = Integer.parseInt(remainder.substring(5));
            }
            else
            {
                setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                return result;
            }
            if (entityID != 0)
                result = true;
            else
                setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
        } catch (Exception e)
        {
            e.printStackTrace();
            setExceptionResult(e);
        }
        return result;
    }

    private void sendRedirectionEvent(String source, String url) {
        // Emits a "UrlRedirection" event with the source and destination; any failure is only
        // printed, so URL parsing continues either way.
        try {
            JSONObject joEvent = new JSONObject();
            joEvent.put("source", source);
            joEvent.put("destUrl", url);
            apiInvoker.emitEvent("UrlRedirection", joEvent, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
