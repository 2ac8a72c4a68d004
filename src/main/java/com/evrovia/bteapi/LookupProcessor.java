/*
 * Resolves a scanned identifier (UPC barcode, NFC tag, iBeacon or MAC address) into actions by
 * asking the host, then decides who acts on each returned URL. process() checks the user is logged
 * in and dispatches on the request's "type"; each handler validates its fields, fills target and
 * performs a GET (or, for a UPC with a MAC address, a POST). Every non-empty host reply goes
 * through handleResponse, which copies place and device data into joProceeds and sorts each action
 * URL to the app, to a nested 'interpret' API call, or to the system. A failed host call or an
 * empty outcome raises a notification built from targetType and target.
 */
package com.evrovia.bteapi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//
// Class that processes an incoming 'lookup' command (transforms all this data types into
// the necessary URL).
//
class LookupProcessor extends CommandProcessor {

    /**
     * Gates showNotification; when false, failures are reported through the result only.
     */
    private boolean canNotify;
    /**
     * Extra URL schemes this processor handles, matched ignoring case; may be null, in which case
     * only http(s) and scheme-less URLs count as handled.
     */
    private ArrayList<String> schemes;

    private int demoCycle;
    /**
     * Trimmed "type" value exactly as the request spelled it; reused in the notification title.
     */
    private String targetType = "";
    /**
     * Notification body text; stays empty until a handler has validated its identifier, and
     * showNotification does nothing while it is empty.
     */
    private String target = "";

    // Constructor.
    public LookupProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier,
                           Context context, JSONObject joRequest,
                           ArrayList<String> schemes, boolean canNotify) {
        super(apiInvoker, apiKeyVerifier, context, joRequest);
        this.schemes = schemes;
        this.canNotify = canNotify;
    }

    // Process the incoming 'command' and task request.
    @Override
    public void process() {
        logText("LookupProcessor!");
        User user = getUser();
        // Login is checked before any detail field is read, so a logged-out user causes no host
        // request.
        if (!user.isLoggedIn()) {
            setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
            return;
        }
        demoCycle = sjrDetails.getInt("demoCycle");
        targetType = sjrDetails.getString("type").trim();
        // Types match ignoring case, so "upc" and "UPC" both route here; any other type ends as
        // RC_INVALID_DETAIL_FIELD with no host call.
        if (targetType.compareToIgnoreCase("UPC") == 0) {
            processUPC();
        } else if (targetType.compareToIgnoreCase("NFC") == 0) {
            processNFC();
        } else if (targetType.compareToIgnoreCase("IBEACON") == 0) {
            processIBeacon();
        } else if (targetType.compareToIgnoreCase("MAC") == 0) {
            processMAC();
        } else {
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
        }
    }

    // Process UPC.
    private void processUPC() {
        String subtype = sjrDetails.getString("subtype").trim();
        String barcode = sjrDetails.getString("barcode").trim();
        // The subtype is only required to be present; it is not sent to the host.
        if (subtype.isEmpty() || barcode.isEmpty()) {
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            return;
        }
        target = barcode;
        String macAddress = sjrDetails.getString("macAddress").trim();
        String response;
        // A non-empty macAddress turns the lookup into a purchase: a POST carrying the user's
        // email instead of a GET carrying the API key.
        if (!macAddress.isEmpty()) {
            // Purchase.
            String route = "/purchase/" + barcode;
            HostPoster poster = new HostPoster(apiKeyVerifier, route);
            User user = getUser();
            poster.setEmail(user.getEmail());
            response = poster.post();
            // An empty body is treated as failure: the poster's error text is logged, stored as
            // the result message, and the user is notified.
            if (response.isEmpty()) {
                logText(poster.getErrorMsg());
                setResult(ResultCode.RC_HOST_RESPONSE_ERROR, poster.getErrorMsg());
                showNotification();
            } else {
                handleResponse(response);
            }
        } else {
            // Lookup.
            String route = "/products/upc/" + barcode + "/urls";
            HostGetter getter = new HostGetter(apiKeyVerifier, route);
            getter.setAuthKey(apiKeyVerifier.getApiKey());
            response = getter.get();
            if (response.isEmpty()) {
                logText(getter.getErrorMsg());
                setResult(ResultCode.RC_HOST_RESPONSE_ERROR, getter.getErrorMsg());
                showNotification();
            } else {
                handleResponse(response);
            }
        }
    }

    // Process NFC.
    private void processNFC() {
        String tagID = sjrDetails.getString("tag").trim();
        String dateTime = sjrDetails.getString("date").trim();
        if (tagID.isEmpty()) {
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            return;
        }
        target = tagID;
        String route = "/beacons/NFC/" + tagID + "/actions";
        HostGetter getter = new HostGetter(apiKeyVerifier, route);
        getter.setAuthKey(apiKeyVerifier.getApiKey());
        // The date is passed through unvalidated and may be empty.
        getter.setDateTime(dateTime);
        String response = getter.get();
        if (response.isEmpty()) {
            logText(getter.getErrorMsg());
            setResult(ResultCode.RC_HOST_RESPONSE_ERROR, getter.getErrorMsg());
            showNotification();
        } else {
            if (!response.startsWith("{")) {
                String newResponse = "{ \"beacon\":{\"beaconAction\":[{\"url\":"
                            + JSONObject.quote(response) + "}]}}";
                response = newResponse;
            }
            handleResponse(response);
        }
    }

    // Process MAC.
    private void processMAC() {
        String macAddress = sjrDetails.getString("macAddress").trim();
        if (macAddress.isEmpty()) {
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            return;
        }
        target = macAddress;
        String dateTime = sjrDetails.getString("date").trim();
        String route = "/beacons/MAC/" + target + "/actions";
        HostGetter getter = new HostGetter(apiKeyVerifier, route);
        getter.setAuthKey(apiKeyVerifier.getApiKey());
        getter.setDateTime(dateTime);
        String response = getter.get();
        if (response.isEmpty()) {
            logText(getter.getErrorMsg());
            setResult(ResultCode.RC_HOST_RESPONSE_ERROR, getter.getErrorMsg());
            showNotification();
        } else {
            handleResponse(response);
        }
    }

    // Process IBeacon.
    private void processIBeacon() {
        String uuid = sjrDetails.getString("uuid").trim();
        if (uuid.isEmpty()) {
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            return;
        }
        String major = Integer.toString(sjrDetails.getInt("major"));
        String minor = Integer.toString(sjrDetails.getInt("minor"));
        // Multi-line text meant for the expanded BigTextStyle view of the notification.
        target = "Expand this notification to see ID:\n" + uuid + "\nmajor: "
                        + major + "\nminor: " + minor;
        // For example uuid "abc", major 1, minor 2 gives /beacons/IBEACON/abc-1-2/actions.
        String route = "/beacons/IBEACON/" + uuid + "-" + major + "-" + minor + "/actions";
        HostGetter getter = new HostGetter(apiKeyVerifier, route);
        getter.setAuthKey(apiKeyVerifier.getApiKey());
        // Unlike the NFC and MAC lookups, no date is sent here.
        String response = getter.get();
        if (response.isEmpty()) {
            logText(getter.getErrorMsg());
            setResult(ResultCode.RC_HOST_RESPONSE_ERROR, getter.getErrorMsg());
            showNotification();
        } else {
            handleResponse(response);
        }
    }

    // Searches our list of handled schemes and returns the position in it, or -1 for not found.
    private int findScheme(String scheme) {
        // Stays -1 when the list is null or nothing matches; the first case-insensitive match
        // wins.
        int position = -1;
        if (schemes != null) {
            for (int i = 0; i < schemes.size(); ++i) {
                if (schemes.get(i).compareToIgnoreCase(scheme) == 0) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    // Specifies whether we can handle the given URL: it has no scheme, its scheme is
    // one of our handled schemes, or it is an http(s) URL.
    private boolean canHandleURL(String url) {
        int position = url.indexOf(":");
        // No colon (-1) or a leading colon (0) means there is no scheme, e.g. a relative path, so
        // the URL counts as handled.
        if (position <= 0) {
            return true;
        }
        String scheme = url.substring(0, position);
        int index = findScheme(scheme);
        if (index < 0) {
            // For example "tel:123" fails unless "tel" is listed, while "https:" passes; callers
            // pass a lowercased URL so the prefix test ignores case.
            return scheme.startsWith("http");
        }
        return true;
    }

    // Handle the JSON response from the host.
    private void handleResponse(String response) {
        try {
            SafeJsonReader sjr = new SafeJsonReader(response);
            // Replies may nest their fields under "beacon"; when present, all further reads come
            // from that object.
            JSONObject beacon = sjr.getObject("beacon");
            if (beacon != null) {
                sjr = new SafeJsonReader(beacon);
            }
            int placeID = sjr.getInt("placeID");
            int instance = sjr.getInt("sequenceNumber");
            String deviceType = sjr.getString("itemTypeCode");
            String ltc = sjr.getString("locationTypeCode");
            // Location code: REGISTER gives 1, PUMP or DISPENSER gives 2, anything else (including
            // empty) gives 0.
            int location = 0;
            if (ltc.compareToIgnoreCase("REGISTER") == 0) {
                location = 1;
            } else if (ltc.compareToIgnoreCase("PUMP") == 0
                    || ltc.compareToIgnoreCase("DISPENSER") == 0) {
                location = 2;
            }
            joProceeds.put("deviceType", deviceType);
            joProceeds.put("placeID", placeID);
            joProceeds.put("location", location);
            joProceeds.put("instance", instance);
            joProceeds.put("hostResponse", response);
            boolean anyForAPP = false;
            boolean anyForAPI = false;
            boolean anyAgeRestricted = false;
            JSONArray joURLs = new JSONArray();
            JSONArray joList = sjr.getArray("beaconAction");
            if (joList != null) {
                for (int i = 0; i < joList.length(); ++i) {
                    JSONObject joItem = joList.getJSONObject(i);
                    if (joItem != null) {
                        SafeJsonReader sjrItem = new SafeJsonReader(joItem);
                        // Restricted actions are dropped for users who are not old enough; the
                        // flag only decides the result when no other action was taken.
                        if (sjrItem.getBoolean("isAgeRestricted") && !getUser().isOldEnough()) {
                            anyAgeRestricted = true;
                            continue;
                        }
                        String givenURL = sjrItem.getString("url");
                        if (givenURL.isEmpty()) {
                            continue;
                        }
                        logText("URL from Host: " + givenURL);
                        String lcURL = givenURL.toLowerCase();

                        //
                        // This specific "nooffer" URL is treated here as NO URL!
                        //
                        if (lcURL.contains("nooffer")) {
                            continue;
                        }

                        // Does anyone know how to handle this URL scheme string?
                        if (!canHandleURL(lcURL)) {
                            // No - hand over the URL to the system for resolution.
                            logText("Can't handle this URL; giving it to O/S!");
                            // URLs handed to the system set neither flag, so if every entry goes
                            // this way the result is RC_NO_PROCEEDS_AVAILABLE plus a notification.
                            showWebPage(givenURL);
                        } else {
                            // We know how to handle this URL, plus who should handle it.
                            String processor = sjrItem.getString("processor");
                            boolean forAPI;
                            // Mapping of "processor": empty or "API" gives API only, "APP" gives
                            // app only, "BOTH" gives both, and any other value gives neither, so
                            // that URL is silently ignored.
                            if (!processor.isEmpty()
                                && processor.compareToIgnoreCase("API") != 0) {
                                forAPI = false;
                            } else {
                                forAPI = true;
                            }
                            boolean forAPP;
                            if (processor.compareToIgnoreCase("APP") == 0) {
                                forAPP = true;
                            } else {
                                forAPP = false;
                            }
                            if (processor.compareToIgnoreCase("BOTH") == 0) {
                                forAPI = forAPP = true;
                            }
                            if (forAPI) {
                                logText("API must process URL.");
                                anyForAPI = true;
                                try {
                                    JSONObject joParams = new JSONObject();
                                    SafeJsonReader sjrCmd = new SafeJsonReader(joRequest);
                                    String origEcho = sjrCmd.getString("echo");
                                    // The nested request reuses the caller's echo with "/lookup"
                                    // appended, e.g. "42" becomes "42/lookup".
                                    joParams.put("echo", origEcho + "/lookup");
                                    joParams.put("command", "interpret");
                                    JSONObject joDetails = new JSONObject();
                                    joDetails.put("type", "URL");
                                    joDetails.put("url", givenURL);
                                    joDetails.put("hostResponse", response);
                                    joParams.put("details", joDetails);
                                    // A failed nested call is only logged, and exceptions are
                                    // caught here so the remaining actions are still processed.
                                    JSONObject result = apiInvoker.invokeAPI(joParams);
                                    SafeJsonReader sjrRes = new SafeJsonReader(result);
                                    if (sjrRes.getInt("result") != ResultCode.RC_SUCCESS.ordinal()) {
                                        logText(sjrRes.getString("message"));
                                    }
                                } catch (Exception fromAPI) {
                                    fromAPI.printStackTrace();
                                }
                            }
                            if (forAPP) {
                                logText("APP must process URL.");
                                anyForAPP = true;
                                joURLs.put(givenURL);
                            }
                        }
                    }
                }
            }
            // Precedence: app URLs win, then API handling, then age restriction; only a lookup
            // with none of these notifies.
            if (anyForAPP) {
                joProceeds.put("urls", joURLs);
            } else if (anyForAPI) {
                setResult(ResultCode.RC_HANDLED_BY_API);
            } else if (anyAgeRestricted) {
                setResult(ResultCode.RC_AGE_RESTRICTED);
            } else {
                setResult(ResultCode.RC_NO_PROCEEDS_AVAILABLE);
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setExceptionResult(e);
        }
    }

    // Shows a Notification presentation of the ID detected by a scan.
    private void showNotification() {
        // The notification uses Notification.Builder.build and BigTextStyle, which need API 16
        // (JELLY_BEAN) or later.
        if (canNotify && !target.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                Notification.Builder builder = new Notification.Builder(context.getApplicationContext())
                    .setContentTitle(targetType + " Identifier Detected")
                    .setContentText(target)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_id_detected)
                    .setStyle(new Notification.BigTextStyle().bigText(target));
                Notification notification = builder.build();
                // A fixed id of 1 means each new notification replaces the previous one.
                notificationManager.notify(1, notification);
            }
        }
    }
}
