/*
 * Runs a consumer session against the bteapi ApiInvoker for one Activity, turning NFC tags,
 * deep-link URLs and nearby beacons into lookups whose results open web pages, deal screens or
 * reward screens. The activity forwards its lifecycle calls and launch intents here. onResume
 * enables NFC foreground dispatch and, when no session is open, attaches the logged-in user;
 * checkIntent captures a tag ID or URL; onPause and onStop stop any running scan. Responses and
 * asynchronous events come back through invokeAPP, which hands each one to a handler that either
 * sends the next request and sets mustWait, or sets mustDetach. When a call ends with no wait set,
 * invokeAPP detaches or closes the API and clears the captured tag, URL and launch intent.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrovia.allpointsrewards.core.FailedBeaconTaps;
import com.evrovia.allpointsrewards.core.chromeTabsClient.CustomTabsHelper;
import com.evrovia.allpointsrewards.core.chromeTabsClient.ServiceConnection;
import com.evrovia.allpointsrewards.core.chromeTabsClient.ServiceConnectionCallback;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.WebViewActivity;
import com.evrovia.bteapi.ApiInvoker;
import com.evrovia.bteapi.AppInvoker;
import com.evrovia.bteapi.ResultCode;
import com.evrovia.forward.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServiceConnectionCallback so ServiceConnection can report the Custom Tabs binding,
 * and AppInvoker so the ApiInvoker opened in attachConsumer can call back into invokeAPP and
 * getContext.
 */
public class BteApiSourceEventInterceptor implements ServiceConnectionCallback, AppInvoker {
    private Activity activity;
    /**
     * Set by checkIntent, onCreate and onResume. Until one of those has run, onPause and onStop
     * send nothing and onDestroy skips the unbind.
     */
    private boolean hasStarted = false;

    /**
     * Stores the activity and creates the confirmation tone. The null initializer of tg runs
     * before this body, so the assignment here is kept. If ToneGenerator cannot be created it
     * throws RuntimeException, and tg stays null, which playBeep and onDestroy check for.
     */
    public BteApiSourceEventInterceptor(Activity activity) {
        this.activity = activity;
        try {
            tg = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
        } catch (RuntimeException e) {
            Log.e("Interceptor", "Runtime Exception on Tone Generator");
        }
    }

    /**
     * One beacon seen during a close-beacon scan, or the NFC tap source built from a getcfg
     * response. sendTapToCloud reads placeID, technology, macAddress and the three position
     * fields. deviceType and macAddress decide between personate and a transaction scan.
     */
    private class DeviceInfo {
        public String deviceType;
        public String technology;
        public int placeID;
        public int location;
        public int instance;
        public int groupIndex;
        public String macAddress;
    }

    /**
     * Per-call outcome flags, read at the end of invokeAPP, which resets mustWait and mustDetach
     * at the start of every call. mustWait keeps the API open for a further response or event.
     * mustDetach asks for a detach when nothing waits.
     */
    private boolean mustWait;
    private boolean mustDetach;
    /**
     * Set when onPause stops a scan, so the stop response reruns the attach choice. Cleared when
     * either kind of scan starts.
     */
    private boolean mustActLikeAttach;
    /**
     * Pending actions recorded during a close-beacon scan and kept across invokeAPP calls.
     * performPostScanChecks runs at most one of them, in the order personate, tap lookup,
     * transaction scan, iBeacon lookup, once the scan reports it stopped or finished.
     */
    private boolean mustPersonate;
    private boolean mustLookupTap;
    private boolean mustAwaitTransactions;
    private boolean mustLookupIBeacon;

    private CustomTabsSession mCustomTabsSession;
    private CustomTabsClient mClient;
    private CustomTabsServiceConnection mConnection;

    /**
     * Captured from the launch intent by checkIntent and consumed by the request that sends them.
     * clearVars empties both, and an empty value means there is nothing to send.
     */
    private String nfcTag = "";
    private String url = "";
    /**
     * Personate retries after failed personate events; attachConsumer resets it to 0.
     */
    private int numAttempts = 0;

    /**
     * Filled from getcfg results or scan detections, and consumed by personateConsumer,
     * scanForTransactions and lookupTapBeacon. An empty string makes those methods return false
     * without sending anything.
     */
    private String posMacAddress = "";
    private String tapMacAddress = "";
    private int posPlaceID = 0;

    /**
     * Last iBeacon detection, sent by lookupIBeacon. The UUID is cleared once sent, so the same
     * detection is not looked up twice.
     */
    private String iBeaconUUID = "";
    private int iBeaconMajor = 0;
    private int iBeaconMinor = 0;
    private int iBeaconRSSI = 0;

    /**
     * Detections of the current close-beacon scan, keyed by the packed location/instance/group key
     * from handleScanEvent. A POS entry and a TAP entry with the same key pair a point-of-sale
     * device with its tap beacon. scanForCloseTapBeacon clears both maps.
     */
    private Map<Integer, DeviceInfo> posDeviceMap = new HashMap<Integer, DeviceInfo>();
    private Map<Integer, DeviceInfo> tapDeviceMap = new HashMap<Integer, DeviceInfo>();
    /**
     * Non-null from a successful attach in attachConsumer until the closeAPI in invokeAPP.
     * onResume skips attaching while it is set, and stopScan sends nothing without it.
     */
    private ApiInvoker apiInvoker;
    private ToneGenerator tg = null;
    /**
     * Called through ServiceConnection once the Custom Tabs service binds. warmup lets the browser
     * start early, and getSession later builds a session from this client on demand.
     */
    @Override
    public void onServiceConnected(CustomTabsClient client) {
        mClient = client;
        mClient.warmup(0L);
    }

    /**
     * Dropping the client makes getSession return null, so later tabs launch without a session.
     */
    @Override
    public void onServiceDisconnected() {
        mClient = null;
    }

    /**
     * Reads a launch or NFC intent into nfcTag and url. Both are reset first so a previous
     * intent's values are not sent again. checkForNfcTag runs before checkForURL, and the latter
     * blanks the activity intent whenever a data URI is present. The captured values are only sent
     * later, from handleAttachCmdRsp; the toast appears only when something was captured.
     */
    public void checkIntent(Intent intent) {
        hasStarted = true;
        nfcTag = "";
        url = "";
        checkForNfcTag(intent);
        checkForURL(intent);
        if (!nfcTag.isEmpty() || !url.isEmpty()) {
            showOneMomentPlease();
        }
    }

    /**
     * Binds the Custom Tabs service. canBind records whether binding started, and showWebPage uses
     * it to choose a custom tab over WebViewActivity.
     */
    public void onCreate() {
        hasStarted = true;
        canBind = bindCustomTabsService();
    }

    /**
     * Returns null while no client is connected. Otherwise it creates a session on first use and
     * reuses it; unbinding or a disconnect forces a new session next time.
     */
    private CustomTabsSession getSession() {
        if (mClient == null) {
            mCustomTabsSession = null;
        } else if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.newSession(new NavigationCallback());
        }
        return mCustomTabsSession;
    }

    private boolean canBind = false;
    private String mPackageNameToBind = null;

    /**
     * Resolves the browser package once through CustomTabsHelper and binds to it with a
     * ServiceConnection that calls back into this object. Returns false when no package is found,
     * when the bind fails (mConnection is then dropped so unbind skips it), or when a client is
     * already connected.
     */
    private boolean bindCustomTabsService() {
        boolean success = false;
        if (mClient == null) {
            if (TextUtils.isEmpty(mPackageNameToBind)) {
                mPackageNameToBind = CustomTabsHelper.getPackageNameToUse(activity);
                if (mPackageNameToBind == null) {
                    return success;
                }
            }
            mConnection = new ServiceConnection(this);
            success = CustomTabsClient.bindCustomTabsService(activity, mPackageNameToBind, mConnection);
            if (success == false) {
                mConnection = null;
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * Unbinds only when a connection object was kept from a successful bind, then forgets the
     * client and session.
     */
    private void unbindCustomTabsService() {
        if (mConnection != null) {
            activity.unbindService(mConnection);
            mClient = null;
            mCustomTabsSession = null;
        }
    }

    /**
     * Releases the tone generator whether or not hasStarted is set. Nulling it after release keeps
     * playBeep from using a released generator.
     */
    public void onDestroy() {
        if (hasStarted) {
            unbindCustomTabsService();
        }
        if (tg != null) {
            tg.release();
            tg = null;
        }
    }

    /**
     * Session callback passed to newSession; it only logs navigation event codes.
     */
    private static class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w("Interceptor", "onNavigationEvent: Code = " + navigationEvent);
        }
    }

    /**
     * Part of AppInvoker; gives the API the activity as its context.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Handles responses to lookup commands. The echo set by the sender tells which kind it was:
     * "scan" from lookupTransUPC, "NFC~..." from lookupNfcTag, "MAC~..." from lookupTapBeacon, and
     * empty from lookupIBeacon. Whatever the result, the call keeps waiting.
     */
    private void handleLookupCmdRsp(JSONObject params) {
        int rc = getJsonInt(params, "result");
        String echo = getJsonString(params, "echo");

        // save off the lookup (unless it was successful)
        if (echo.contains("scan")) {
            showToast("Purchase item detected");
        } else if ((echo.contains("NFC")) || (echo.contains("MAC"))) {
            // A failed NFC or MAC lookup is stored with its echo, which carries the tag or MAC,
            // the time and the login ID, so it can be resent later. The four listed codes count as
            // handled and are not saved.
            if ((rc != ResultCode.RC_SUCCESS.ordinal()) && (rc != ResultCode.RC_MUST_LOGOUT_FIRST.ordinal()) &&
                    (rc != ResultCode.RC_NO_PROCEEDS_AVAILABLE.ordinal()) && (rc != ResultCode.RC_HANDLED_BY_API.ordinal())) {
                FailedBeaconTaps.saveTap(activity, echo, true);
                Log.d("Interceptor", "Lookup request failed. Saving to send to host at a later time");
            }
        }
        // When the API handled the result itself, nothing is shown and the captured tag and URL
        // are dropped. Otherwise each URL in proceeds is opened.
        if (rc == ResultCode.RC_HANDLED_BY_API.ordinal()) {
            clearVars();
            mustWait = true;
        } else {
            useProceedsFromLookupResponse(params);
            mustWait = true;
        }
    }

    /**
     * Handles the response to the interpret command sent by interpretURL. Unless the API already
     * handled it, the proceeds are shown. An echo containing "scan" keeps waiting; interpretURL
     * sends an empty echo, so its response ends in a detach.
     */
    private void handleInterpretCmdRsp(JSONObject params) {
        int rc = getJsonInt(params, "result");
        String echo = getJsonString(params, "echo");

        if (rc != ResultCode.RC_HANDLED_BY_API.ordinal()) {
            useProceedsFromInterpretResponse(params);
        }

        if (echo.contains("scan")) {
            mustWait = true;
        } else {
            mustDetach = true;
        }
    }

    /**
     * Handles the getcfg response for a tapped NFC tag. On success with non-empty proceeds, it
     * reports the tap to the cloud and then either takes the POS path (location 1) or looks up the
     * tag named in proceeds. Empty or missing proceeds mean the configuration comes later as a
     * getcfg event. A failed result sets no flag, so invokeAPP goes on to its event dispatch and,
     * with nothing waiting, ends the session.
     */
    private void handleGetCfgCmdRsp(JSONObject params, JSONObject joProceeds) {
        int rc = getJsonInt(params, "result");
        String echo = getJsonString(params, "echo");
        String macAddress1;
        String macAddress2;
        String posDeviceType;
        int location, instance, groupIndex, placeID;
        String tag;

        if (rc == ResultCode.RC_SUCCESS.ordinal()) {
            if ((joProceeds != null) && (joProceeds.length() > 0)) {
                posDeviceType = getJsonString(joProceeds, "posType");
                macAddress1 = getJsonString(joProceeds, "posMacAddress");
                macAddress2 = getJsonString(joProceeds, "tapMacAddress");
                location = getJsonInt(joProceeds, "location");
                instance = getJsonInt(joProceeds, "instance");
                groupIndex = getJsonInt(joProceeds, "group");
                placeID = getJsonInt(joProceeds, "placeID");

                // The tap source is recorded as NFC with the tap beacon's MAC. getJsonInt turns
                // missing position fields into 0, so sendTapToCloud sends them as 0 instead of
                // leaving them out.
                DeviceInfo sourceDevice = new DeviceInfo();
                sourceDevice.technology = "NFC";
                sourceDevice.macAddress = macAddress2;
                sourceDevice.location = location;
                sourceDevice.instance = instance;
                sourceDevice.groupIndex = groupIndex;
                sourceDevice.placeID = placeID;

                // Send cloud message to collect tap. The tag is then spent, so a later attach
                // does not send it again.
                sendTapToCloud(nfcTag, sourceDevice);
                nfcTag = "";

                // On location 1, a DONGLE POS type is personated and any other POS type gets a
                // transaction scan. Any other location replaces nfcTag with the tag from proceeds
                // and looks that up; an empty tag makes lookupNfcTag return false without sending.
                if (location == 1) {
                    if (posDeviceType.compareToIgnoreCase("DONGLE") == 0) {
                        posMacAddress = macAddress1;
                        if (personateConsumer()) mustWait = true;
                    } else {
                        posMacAddress = macAddress1;
                        posPlaceID = placeID;
                        if (scanForTransactions()) mustWait = true;
                    }
                } else {
                    tag = getJsonString(joProceeds, "tag");
                    nfcTag = tag;
                    if (lookupNfcTag(null)) mustWait = true;
                }
            } else {
                mustWait = true; // wait for monitor event (they'll be a follow up event)
            }
        }
    }

    /**
     * Sends a "cloud" command reporting a tap; its response only sets mustWait in
     * handleCloudCmdRsp. nfcID is added only for a non-empty tag (scan detections pass null), and
     * negative position fields are left out. The invokeAPI result is ignored, and any exception,
     * including a null apiInvoker, ends in the catch.
     */
    private void sendTapToCloud(String tagID, DeviceInfo di) {
        try {
            JSONObject joParams = new JSONObject();
            joParams.put("echo", "cloud");
            joParams.put("command", "cloud");
            JSONObject joDetails = new JSONObject();
            joDetails.put("type", "TAP");
            joDetails.put("placeID", di.placeID);
            joDetails.put("technology", di.technology);
            joDetails.put("macAddress", di.macAddress);
            if (tagID != null && !tagID.isEmpty()) {
                joDetails.put("nfcID", tagID);
            }
            if (di.location >= 0) {
                joDetails.put("location", di.location);
            }
            if (di.instance >= 0) {
                joDetails.put("instance", di.instance);
            }
            if (di.groupIndex >= 0) {
                joDetails.put("group", di.groupIndex);
            }
            joParams.put("details", joDetails);

            apiInvoker.invokeAPI(joParams);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles responses to scan commands, both starts and the stops sent by stopScan. A response
     * whose details.start is false counts as stopped; a missing details object counts as a start.
     * A stop caused by onPause reruns the attach choice with these params, so this response's
     * result code decides it. Any other stop runs the pending post-scan action.
     */
    private void handleScanCmdRsp(JSONObject params) {
        JSONObject joDetails;
        int rc = getJsonInt(params, "result");
        boolean stopped = false;

        joDetails = getJsonObject(params, "details");
        if (joDetails != null) {
            if (getJsonBoolean(joDetails, "start")) {
                stopped = false;
            } else {
                stopped = true;
            }
        }

        if (stopped == true) {
            if (mustActLikeAttach) {
                mustActLikeAttach = false;
                handleAttachCmdRsp(params); // required so something is scanning for this activity
            } else {
                performPostScanChecks();
            }
        } else if (rc == ResultCode.RC_SUCCESS.ordinal()) {
            mustWait = true;
        } else {
            showToast("Error awaiting your purchase!");
        }
    }

    /**
     * Chooses the first request after a successful attach (or RC_MUST_LOGOUT_FIRST), in priority
     * order: getcfg for a captured NFC tag, then interpret for a captured URL, then a close-beacon
     * scan. Whichever starts keeps the call waiting, and if none starts the session detaches. Any
     * other result code sets nothing.
     */
    private void handleAttachCmdRsp(JSONObject params) {
        int rc = getJsonInt(params, "result");

        if (rc == ResultCode.RC_SUCCESS.ordinal() || rc == ResultCode.RC_MUST_LOGOUT_FIRST.ordinal()) {
            if (getNfcTagConfig()) {
                // The URL has already gone out in the getcfg details, so it is dropped here and
                // not interpreted as well.
                url = "";
                mustWait = true;
            } else if (interpretURL()) {
                clearVars();
                mustWait = true;
            } else if (scanForCloseTapBeacon()) {
                clearVars();
                mustWait = true;
            } else {
                mustDetach = true;
            }
        }
    }

    /**
     * Cloud reports from sendTapToCloud and lookupTransUPC never end the session; the call keeps
     * waiting whatever the result.
     */
    private void handleCloudCmdRsp(JSONObject params) {
        mustWait = true;
    }

    /**
     * Covers any named command without its own handler. Success ends the session with a detach,
     * and in-progress keeps waiting. Any other result sets nothing, so invokeAPP falls through to
     * its event dispatch.
     */
    private void handleOtherCmdRsp(JSONObject params) {
        int rc = getJsonInt(params, "result");

        if (rc == ResultCode.RC_SUCCESS.ordinal() || rc == ResultCode.RC_MUST_LOGOUT_FIRST.ordinal()) {
            mustDetach = true;
        } else if (rc == ResultCode.RC_COMMAND_IN_PROGRESS.ordinal()) {
            mustWait = true;
        }
    }

    /**
     * Handles asynchronous scan events. Every event before "finish" keeps the call waiting. For
     * the close-beacon scan (echo "closeBeacon"), "detect" events build the pairing state. For the
     * transaction scan, "UPC" events start a barcode lookup. On "finish" the pending post-scan
     * action runs, and if there is none the session detaches.
     */
    private void handleScanEvent(JSONObject params) {
        String echo = getJsonString(params, "echo");
        String reason = getJsonString(params, "reason");
        JSONObject joProceeds = getJsonObject(params, "proceeds");

        if (reason.compareToIgnoreCase("finish") != 0) {
            if (echo.contains("closeBeacon")) {
                if (reason.compareToIgnoreCase("start") == 0) {
                    showToast("Tap now to use phone as ID...");
                } else if (reason.compareToIgnoreCase("stop") == 0) {
                    showToast("No longer awaiting your tap");
                } else if (reason.compareToIgnoreCase("detect") == 0) {
                    String deviceType, mac;
                    int placeID, location, instance, groupIndex, key;

                    deviceType = getJsonString(joProceeds, "type");
                    mac = getJsonString(joProceeds, "macAddress");
                    placeID = getJsonInt(joProceeds, "placeID");
                    location = getJsonInt(joProceeds, "location");
                    instance = getJsonInt(joProceeds, "instance");
                    groupIndex = getJsonInt(joProceeds, "group");
                    // Packs the position into one map key: location shifted left 8, group shifted
                    // left 6, and instance in the low bits. For location 1, group 2 and instance 3
                    // the key is 256 | 128 | 3 = 387.
                    key = (location << 8) | instance | (groupIndex << 6);

                    // A detection without a MAC, or with instance 0, is ignored but still keeps
                    // the call waiting.
                    if (!mac.isEmpty() && (instance != 0)) {
                        if (deviceType.compareToIgnoreCase("TAP") == 0) {
                            // Only the first TAP detection per key is recorded and reported to the
                            // cloud; repeats during the same scan are ignored.
                            if (!tapDeviceMap.containsKey(key)) {
                                DeviceInfo di = new DeviceInfo();
                                di.deviceType = deviceType;
                                di.technology = "BLE";
                                di.placeID = placeID;
                                di.location = location;
                                di.instance = instance;
                                di.groupIndex = groupIndex;
                                di.macAddress = mac;
                                tapDeviceMap.put(key, di);
                                sendTapToCloud(null, di); // Send cloud message to collect tap
                                // A location-2 tap beacon is looked up directly. The scan is
                                // stopped and the MAC kept, so performPostScanChecks runs
                                // lookupTapBeacon when the stop or finish arrives.
                                if (location == 2) {
                                    stopScan("[1]", false);
                                    tapMacAddress = mac;
                                    mustLookupTap = true;
                                    playBeep();
                                } else if (location == 1) {
                                    // Did we already detect a POS device with the same key? If so then act as though
                                    // we just discovered something after detecting it all
                                    if (posDeviceMap.containsKey(key)) {
                                        // When the POS device was seen before its tap beacon, only
                                        // the DONGLE, M3S and M3U types lead to an action; the
                                        // scan is stopped and the matching pending flag is set.
                                        DeviceInfo posDI = posDeviceMap.get(key);
                                        if (posDI.deviceType.compareToIgnoreCase("DONGLE") == 0) {
                                            stopScan("[2a]", false);
                                            posMacAddress = posDI.macAddress;
                                            mustPersonate = true;
                                            playBeep();
                                        } else if ((posDI.deviceType.compareToIgnoreCase("M3S") == 0) ||
                                                (posDI.deviceType.compareToIgnoreCase("M3U") == 0)) {
                                            stopScan("[2b]", false);
                                            posMacAddress = posDI.macAddress;
                                            posPlaceID = posDI.placeID;
                                            mustAwaitTransactions = true;
                                            playBeep();
                                        }
                                    }
                                }
                            }
                        } else if (deviceType.compareToIgnoreCase("IBEACON") == 0) {
                            // An iBeacon is acted on at every detection rather than once per key,
                            // and the latest values replace earlier ones.
                            iBeaconUUID = getJsonString(joProceeds, "uuid");
                            iBeaconMajor = getJsonInt(joProceeds, "major");
                            iBeaconMinor = getJsonInt(joProceeds, "minor");
                            iBeaconRSSI = getJsonInt(joProceeds, "rssi");
                            mustLookupIBeacon = true;
                            stopScan("[3]", false);
                            playBeep();
                        } else if (location == 1) {
                            if (!posDeviceMap.containsKey(key)) {
                                DeviceInfo di = new DeviceInfo();
                                di.deviceType = deviceType;
                                di.technology = "BLE";
                                di.placeID = placeID;
                                di.location = location;
                                di.instance = instance;
                                di.groupIndex = groupIndex;
                                di.macAddress = mac;
                                posDeviceMap.put(key, di);
                                // Did we already detect a TAP device with the same key? If so then act as though
                                // we just discovered something after detecting it all
                                if (tapDeviceMap.containsKey(key)) {
                                    DeviceInfo info = tapDeviceMap.get(key);
                                    stopScan("[4]", false);
                                    posMacAddress = mac;
                                    posPlaceID = placeID;
                                    // On this POS-after-tap path, any non-DONGLE type leads to a
                                    // transaction scan, while the tap-after-POS path above acts
                                    // only on M3S and M3U.
                                    mustPersonate = deviceType.compareToIgnoreCase("DONGLE") == 0;
                                    mustAwaitTransactions = !mustPersonate;
                                    playBeep();
                                }
                            }
                        }
                    }
                }
            } else if (reason.compareToIgnoreCase("start") == 0) {
                showToast("Purchase items now...");
            } else if (reason.compareToIgnoreCase("stop") == 0) {
                showToast("No longer awaiting your purchase");
            } else if (reason.compareToIgnoreCase("UPC") == 0) {
                String mac, upc;
                int location, instance, groupIndex;

                mac = getJsonString(joProceeds, "macAddress");
                upc = getJsonString(joProceeds, "barcode");
                location = getJsonInt(joProceeds, "location", -1);
                instance = getJsonInt(joProceeds, "instance", -1);
                groupIndex = getJsonInt(joProceeds, "group", -1);

                lookupTransUPC(mac, upc, location, instance, groupIndex);
            }

            // Wait for next event before exiting
            mustWait = true;
        } else {
            if (performPostScanChecks() != true) {
                mustDetach = true;
            }
        }
    }
    /**
     * Runs the one pending action chosen during the scan, clearing its flag first so it cannot
     * repeat. Returns true when an action was pending and its request was accepted (mustWait set).
     * Returns false when nothing was pending or the request failed, which lets handleScanEvent
     * detach; handleScanCmdRsp ignores the result.
     */
    private boolean performPostScanChecks() {
        boolean handled = true;

        if (mustPersonate) {
            mustPersonate = false;
            if (personateConsumer()) {
                mustWait = true;
            } else {
                handled = false;
            }
        } else if (mustLookupTap) {
            mustLookupTap = false;
            if (lookupTapBeacon(null)) {
                mustWait = true;
            } else {
                handled = false;
            }
        } else if (mustAwaitTransactions) {
            mustAwaitTransactions = false;
            if (scanForTransactions()) {
                mustWait = true;
            } else {
                handled = false;
            }
        } else if (mustLookupIBeacon) {
            mustLookupIBeacon = false;
            if (lookupIBeacon()) {
                mustWait = true;
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Handles the asynchronous personate result. After a failure, personate is resent while
     * numAttempts is below 3, which allows three retries after the first failure. Once those are
     * used up, or after a success, a fresh close-beacon scan starts. mustDetach only acts when
     * mustWait stays false, so a started scan keeps the session open and the detach applies only
     * when the scan could not start.
     */
    private void handlePersonateEvent(JSONObject params)
    {
        int rc = getJsonInt(params, "result");

        if (rc != ResultCode.RC_SUCCESS.ordinal()) {
            if (numAttempts < 3) {
                numAttempts++;
                if (personateConsumer()) {
                    mustWait = true;
                } else {
                    if (scanForCloseTapBeacon()) {
                        clearVars();
                        mustWait = true;
                    }
                    mustDetach = true;
                }
            } else {
                if (scanForCloseTapBeacon()) {
                    clearVars();
                    mustWait = true;
                }
            }
        } else {
            if (scanForCloseTapBeacon()) {
                clearVars();
                mustWait = true;
            }
            mustDetach = true;
        }
    }

    /**
     * Handles a getcfg configuration that arrives as an event after an empty getcfg response. As
     * in handleGetCfgCmdRsp only location 1 acts, but no tap is reported to the cloud here.
     */
    private void handleGetCfgEvent(JSONObject params, JSONObject joProceeds) {
        int rc = getJsonInt(params, "result");
        String macAddress, posDeviceType, placeID;
        int location;

        if (rc == ResultCode.RC_SUCCESS.ordinal()) {
            if ((joProceeds != null) && (joProceeds.length() > 0)) {
                location = getJsonInt(joProceeds, "location");
                if (location == 1) {
                    posDeviceType = getJsonString(joProceeds, "posType");
                    macAddress = getJsonString(joProceeds, "posMacAddress");
                    if (posDeviceType.compareToIgnoreCase("DONGLE") == 0) {
                        posMacAddress = macAddress;
                        if (personateConsumer()) mustWait = true;
                    } else {
                        posMacAddress = macAddress;
                        placeID = getJsonString(joProceeds, "placeID");
                        // placeID arrives as a string here. Prefixing "0" turns an empty value
                        // into 0 and leaves digits unchanged: "42" becomes "042", which parses as
                        // 42. Non-numeric text throws after posMacAddress is set, and the catch in
                        // invokeAPP absorbs it.
                        posPlaceID = Integer.parseInt("0" + placeID);
                        if (scanForTransactions()) mustWait = true;
                    }
                }
            } else {
                mustWait = true; // wait for monitor event (they'll be a follow up event)
            }
        }
    }

    /**
     * Entry point for API responses and events, one JSON message per call. It first dispatches on
     * "command"; a message without one gives an empty cmd and goes straight to the event step. The
     * "event" field is only read when the command step asked for no wait, detach or close. After
     * that, if nothing waits, it ends the session. Always returns null.
     */
    @Override
    public JSONObject invokeAPP(JSONObject params) {
        String cmd, event;
        boolean mustClose = false;

        mustDetach  = false;
        mustWait = false;
        try {
            Log.d("Interceptor", params.toString());
            cmd = getJsonString(params, "command");
            if (cmd.compareToIgnoreCase("lookup") == 0) {
                handleLookupCmdRsp(params);
            } else if (cmd.compareToIgnoreCase("interpret") == 0) {
                handleInterpretCmdRsp(params);
            } else if (cmd.compareToIgnoreCase("getcfg") == 0) {
                // A missing "proceeds" gives null, which the getcfg handler treats as a wait for
                // the follow-up event.
                JSONObject joProceeds = getJsonObject(params, "proceeds");
                handleGetCfgCmdRsp(params, joProceeds);
            } else if (cmd.compareToIgnoreCase("scan") == 0) {
                handleScanCmdRsp(params);
            } else if (cmd.compareToIgnoreCase("attach") == 0) {
                handleAttachCmdRsp(params);
            } else if (cmd.compareToIgnoreCase("detach") == 0) {
                // A detach refused while a scan runs (a capture link's) waits for that scan's end.
                mustWait = getJsonInt(params, "result") == ResultCode.RC_MUST_STOP_SCAN_FIRST.ordinal();
                // Any other detach result ends the session: mustClose skips the event step, and
                // the closeAPI below runs because mustDetach stays false.
                mustClose = !mustWait;
            } else if (cmd.compareToIgnoreCase("cloud") == 0) {
                handleCloudCmdRsp(params);
            } else if (cmd.isEmpty() != true) {
                // Must be some other command
                handleOtherCmdRsp(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mustWait != true) {
            if (mustDetach == true || mustClose == true) {
                // no other events expected
            } else {
                try {
                    // monitor events are asynchronous
                    event = params.getString("event");
                    if (event.compareToIgnoreCase("scan") == 0) {
                        handleScanEvent(params);
                    } else if (event.compareToIgnoreCase("personate") == 0) {
                        handlePersonateEvent(params);
                    } else  if (event.compareToIgnoreCase("getcfg") == 0) {
                        JSONObject joProceeds = params.getJSONObject("proceeds");
                        handleGetCfgEvent(params, joProceeds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // If wait isn't flagged by a command or event then we're done
        if (mustWait != true) {
            // Detach early if scan, personate and anything following are not active
            if (mustDetach == true) {
                // Sends detach and leaves the API open; the detach response then comes back
                // through invokeAPP and closes it. If sending throws, mustDetach is cleared so the
                // API is closed at once instead.
                try {
                    JSONObject joParams = new JSONObject();
                    joParams.put("echo", "");
                    joParams.put("command", "detach");
                    apiInvoker.invokeAPI(joParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    mustDetach = false;
                }
            }
            if (mustDetach != true && apiInvoker != null) {
                apiInvoker.closeAPI();
                apiInvoker = null;
            }
            // Drops any captured tag or URL and blanks the activity intent, so the launch intent
            // is not handled again.
            clearVars();

            // clear any potential intent from launch
            Log.d("Interceptor", "Clearing any intent");
            Intent plainIntent = new Intent();
            activity.setIntent(plainIntent);
        }
        return null;
    }

    /**
     * Sends personate for posMacAddress and returns true only when the call is accepted; the
     * outcome arrives later as a personate event. With no POS MAC it sends nothing and returns
     * false.
     */
    private boolean personateConsumer() {
        int rc;
        JSONObject joParams;
        JSONObject joDetails;
        JSONObject result;
        boolean success = false;
        boolean empty = posMacAddress.isEmpty();

        try {
            if (empty != true) {
                joParams = new JSONObject();
                joParams.put("echo", "");
                joParams.put("command", "personate");
                joDetails = new JSONObject();
                joDetails.put("macAddress", posMacAddress);
                // buildType comes from a fixed literal, so it is always "RELEASE" and the switch
                // yields host "PROD"; both values go into the details.
                String buildType = "release".toUpperCase();
                String hostUri;
                switch (buildType) {
                    case "RELEASE":
                        hostUri = "PROD";
                        break;
                    case "UAT":
                        hostUri = "UAT";
                        break;
                    default:
                        hostUri = "QA";
                        break;
                }
                joDetails.put("build", buildType);
                joDetails.put("host", hostUri);
                joParams.put("details", joDetails);
                result = apiInvoker.invokeAPI(joParams);
                rc = getJsonInt(result, "result");
                if (rc == ResultCode.RC_SUCCESS.ordinal()) {
                    success = true; // The rest must happen asynchronously
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Stops any scan with causedByPause set, so the stop response goes through handleAttachCmdRsp
     * again. Then it turns off the NFC foreground dispatch set up in onResume.
     */
    public void onPause() {
        Log.d("Interceptor", "onPause");
        if (hasStarted) {
            stopScan("[5]", true);
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(activity);
            }
        }
    }

    /**
     * Stops the scan again without setting mustActLikeAttach; a flag already set by onPause stays
     * set.
     */
    public void onStop() {
        Log.d("Interceptor", "onStop");
        if (hasStarted) {
            stopScan("[6]", false);
        }
    }

    /**
     * Opens the API and sends attach for the logged-in user; the attach response then reaches
     * handleAttachCmdRsp. It needs a login, a non-empty user ID, email and birth date, and a
     * non-zero numeric ID. When open or attach returns a non-success code, the API is closed and
     * apiInvoker reset to null, so the next onResume tries again. Every path except a successful
     * attach ends in clearVars.
     */
    private void attachConsumer() {
        try {
            String strUserID, email, birthDate;
            long userID;

            // Resets session state so a new attach does not reuse a POS MAC, a pending personate
            // or tap lookup, or the personate retry count from an earlier session.
            mustPersonate = false;
            mustLookupTap = false;
            numAttempts = 0;
            posMacAddress = "";

            if (PreferencesManager.isUserLoggedIn(activity)) {
                strUserID = PreferencesManager.getLoginIdInfoFromPrefrences(activity);    // returns String
                email = PreferencesManager.getUserEmailIdInfoFromPrefrences(activity);  // returns String
                birthDate = PreferencesManager.getUserBirthDateFromPreferences(activity);  // returns String

                if (strUserID != null && !strUserID.isEmpty() && email != null && !email.isEmpty() && birthDate != null && !birthDate.isEmpty()) {
                    // Integer.parseInt throws on a non-numeric or out-of-range ID, which leads to
                    // the catch and clearVars without opening the API.
                    userID = Integer.parseInt(strUserID);

                    if (userID != 0L) {
                        JSONObject joParams, joDetails;
                        JSONArray jaSchemes;
                        String scheme2;

                        apiInvoker = new ApiInvoker();
                        // Open this API for the consumer of the app
                        joParams = new JSONObject();
                        joParams.put("apiKey", "YOUR_API_KEY");
                        jaSchemes = new JSONArray();
                        // scheme1 is always registered; scheme2 is added unless the resource holds
                        // "unused".
                        jaSchemes.put(activity.getString(R.string.scheme1));
                        scheme2 = activity.getString(R.string.scheme2);
                        if (scheme2.compareToIgnoreCase("unused") != 0) {
                            jaSchemes.put(scheme2);
                        }
                        joParams.put("schemes", jaSchemes);
                        Log.d("Interceptor", jaSchemes.toString());
                        // openAPI receives this object as its AppInvoker before attach is sent.
                        if (apiInvoker.openAPI(joParams, this, "release").getInt("result") == ResultCode.RC_SUCCESS.ordinal()) {
                            joParams = new JSONObject();
                            joParams.put("echo", "");
                            joParams.put("command", "attach");
                            joDetails = new JSONObject();
                            joDetails.put("userID", userID);
                            joDetails.put("email", email);
                            joDetails.put("birthDate", birthDate);
                            joParams.put("details", joDetails);
                            // Invoke Attach Command
                            Log.d("Interceptor", joParams.toString());
                            JSONObject result = apiInvoker.invokeAPI(joParams);
                            // A successful attach keeps apiInvoker open and skips clearVars, so
                            // the captured tag or URL is still there for handleAttachCmdRsp.
                            if (result.getInt("result") == ResultCode.RC_SUCCESS.ordinal()) {
                                Log.d("Interceptor", result.toString());
                                return;
                            }
                        }
                        apiInvoker.closeAPI();
                        apiInvoker = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearVars();
    }

    /**
     * Registers foreground dispatch with a SINGLE_TOP intent for this activity class. NFC tags
     * scanned while the activity is in front are then delivered to the running instance instead of
     * starting another one.
     */
    public void onResume() {
        Log.d("Interceptor", "onResume");
        hasStarted = true;
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter != null) {
            Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Mutable, as the NFC service adds the tag to it (Android 12 and later require the flag).
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }

        // Having an existing API instance means the BTE API is active for another object's usage.
        // This activity is NOT then required to 'attach' or 'detach'
        if (apiInvoker == null) {
            attachConsumer();
        }
    }

    /**
     * Resets only the captured URL and NFC tag. POS and tap MACs, iBeacon data, pending flags and
     * the device maps are left as they are.
     */
    private void clearVars() {
        url = "";
        nfcTag = "";
    }

    /**
     * Writes two lowercase hex digits per byte, in order. The 0xff mask keeps negative bytes in
     * 0..255, so bytes 0x04 and 0xA1 give "04a1".
     */
    private String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /**
     * Treats only NDEF-discovered and TECH-discovered actions as taps. A missing or empty ID
     * leaves nfcTag empty, but the intent is still installed as the activity intent.
     */
    private void checkForNfcTag(Intent intent) {
        try {
            String action = intent.getAction();
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
                byte[] tagID = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                if (tagID != null && tagID.length > 0) {
                    nfcTag = byteArrayToHex(tagID);
                    Log.d("Interceptor", "Using NFC tag: " + nfcTag);
                }
                // if by intent then make active so next command uses prev result
                Log.d("Interceptor", "Setting tag intent");
                activity.setIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a barcode from the transaction scan with echo "scan", so handleLookupCmdRsp shows a
     * toast and any URLs for it. When the lookup is accepted, it also sends a cloud report
     * carrying posPlaceID. Returns whether the lookup was accepted, which handleScanEvent ignores.
     */
    private boolean lookupTransUPC(String macAddress, String upc, int location, int instance, int groupIndex) {
        int rc;
        JSONObject joParams;
        JSONObject joDetails;
        JSONObject result;

        try
        {
            joParams = new JSONObject();
            joParams.put("echo", "scan");
            joParams.put("command", "lookup");
            joDetails = new JSONObject();
            joDetails.put("type", "UPC");
            joDetails.put("subtype", "EAN13");
            joDetails.put("barcode", upc);
            joDetails.put("macAddress", macAddress);
            joParams.put("details", joDetails);
            result = apiInvoker.invokeAPI(joParams);
            rc = result.getInt("result");
            if (rc == ResultCode.RC_SUCCESS.ordinal())
            {
                // Send cloud message for background lookup
                joParams = new JSONObject();
                joParams.put("echo", "cloud");
                joParams.put("command", "cloud");
                joDetails = new JSONObject();
                joDetails.put("placeID", posPlaceID);
                joDetails.put("type", "UPC");
                joDetails.put("subtype", "EAN13");
                joDetails.put("barcode", upc);
                joDetails.put("macAddress", macAddress);
                // Callers pass -1 for a missing position field, which keeps that field out of the
                // report.
                if (location >= 0) {
                    joDetails.put("location", location);
                }
                if (instance >= 0) {
                    joDetails.put("instance", instance);
                }
                if (groupIndex >= 0) {
                    joDetails.put("group", groupIndex);
                }
                joParams.put("details", joDetails);
                apiInvoker.invokeAPI(joParams);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sends an NFC lookup for nfcTag, stamped with the given time or, when time is null, the
     * current UTC time. The tag is cleared before sending, so each tag is looked up at most once
     * whatever the result. The echo joins the kind, tag, time and login ID with "~", so
     * handleLookupCmdRsp can save the tap if the lookup fails.
     */
    private boolean lookupNfcTag(String time) {
        String dateTime;
        int rc;
        JSONObject joParams;
        JSONObject joDetails;
        JSONObject result;

        if (nfcTag.isEmpty() != true) {
            if (time == null) {
                dateTime = getCurrentTime();
            } else {
                dateTime = time;
            }

            try {
                joParams = new JSONObject();
                joParams.put("echo", "NFC~" + nfcTag + "~" + dateTime + "~" + PreferencesManager.getLoginIdInfoFromPrefrences(activity));
                joParams.put("command", "lookup");
                joDetails = new JSONObject();
                joDetails.put("type", "NFC");
                joDetails.put("tag", nfcTag);
                joDetails.put("date", dateTime);
                joParams.put("details", joDetails);
                nfcTag = ""; // clear any old tag and try to lookup deal
                result = apiInvoker.invokeAPI(joParams);
                rc = result.getInt("result");
                if (rc == ResultCode.RC_SUCCESS.ordinal()) {
                    // Will receive the event asynchronously to show the status
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            nfcTag = "";
        }
        return false;
    }

    /**
     * Follows the same pattern as lookupNfcTag for the tap-beacon MAC recorded by handleScanEvent,
     * and clears the MAC before sending.
     */
    private boolean lookupTapBeacon(String time) {
        String dateTime;
        int rc;
        JSONObject joParams;
        JSONObject joDetails;
        JSONObject result;

        if (tapMacAddress.isEmpty() != true) {
            if (time == null) {
                dateTime = getCurrentTime();
            } else {
                dateTime = time;
            }

            try {
                joParams = new JSONObject();
                joParams.put("echo", "MAC~" + tapMacAddress + "~" + dateTime + "~" + PreferencesManager.getLoginIdInfoFromPrefrences(activity));
                joParams.put("command", "lookup");
                joDetails = new JSONObject();
                joDetails.put("type", "MAC");
                joDetails.put("macAddress", tapMacAddress);
                joDetails.put("date", dateTime);
                joParams.put("details", joDetails);
                tapMacAddress = ""; // clear any old mac address and try to lookup deal
                result = apiInvoker.invokeAPI(joParams);
                rc = result.getInt("result");
                if (rc == ResultCode.RC_SUCCESS.ordinal()) {
                    // Will receive the event asychronously to show the status
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tapMacAddress = "";
        }
        return false;
    }

    /**
     * Sends the last iBeacon detection. The empty echo means handleLookupCmdRsp neither shows a
     * toast nor saves a failed result for it.
     */
    private boolean lookupIBeacon() {
        int rc;
        JSONObject joParams;
        JSONObject joDetails;
        JSONObject result;

        if (iBeaconUUID.isEmpty() != true) {
            try {
                joParams = new JSONObject();
                joParams.put("echo", "");
                joParams.put("command", "lookup");
                joDetails = new JSONObject();
                joDetails.put("type", "IBEACON");
                joDetails.put("uuid", iBeaconUUID);
                iBeaconUUID = ""; // clear any old UUID and try to lookup deal
                joDetails.put("major", iBeaconMajor);
                joDetails.put("minor", iBeaconMinor);
                joDetails.put("rssi", iBeaconRSSI);
                joParams.put("details", joDetails);
                result = apiInvoker.invokeAPI(joParams);
                rc = result.getInt("result");
                if (rc == ResultCode.RC_SUCCESS.ordinal()) {
                    // Will receive the event asychronously to show the status
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            iBeaconUUID = "";
        }
        return false;
    }

    /**
     * Asks for the configuration of the captured tag and sends the captured URL with it. Unlike
     * the lookups, nfcTag is kept when the request is accepted, because handleGetCfgCmdRsp reports
     * it to the cloud; it is cleared only on failure.
     */
    private boolean getNfcTagConfig() {
        int rc;
        JSONObject joParams;
        JSONObject joDetails;
        JSONObject result;

        if (nfcTag.isEmpty() != true) {
            try {
                joParams = new JSONObject();
                joParams.put("echo", "");
                joParams.put("command", "getcfg");
                joDetails = new JSONObject();
                joDetails.put("readType", "NFC");
                joDetails.put("tag", nfcTag);
                joDetails.put("url", url);
                joParams.put("details", joDetails);
                result = apiInvoker.invokeAPI(joParams);
                rc = result.getInt("result");
                if (rc == ResultCode.RC_SUCCESS.ordinal()) {
                    // Will receive the event asynchronously to show the status
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            nfcTag = "";
        }
        return false;
    }

    /**
     * Treats any intent data URI as a URL to interpret, trimmed. Once captured, the activity
     * intent is replaced with a blank one so it is not read again; this also replaces an NFC
     * intent installed just before.
     */
    private void checkForURL(Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                url = uri.toString().trim();
                Log.d("Interceptor", "Using URL: " + uri.toString().trim());
                Log.d("Interceptor", "Clearing URL intent");
                Intent plainIntent = new Intent();
                // clear any potential intent
                activity.setIntent(plainIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the captured URL to interpret. url is emptied before the call, so a failed request is
     * not retried.
     */
    private boolean interpretURL() {
        int rc;
        JSONObject joParams;
        JSONObject joDetails;
        JSONObject result;

        if (url.isEmpty() != true) {
            try {
                joParams = new JSONObject();
                joParams.put("echo", "");
                joParams.put("command", "interpret");
                joDetails = new JSONObject();
                joDetails.put("type", "URL");
                joDetails.put("url", url);
                joParams.put("details", joDetails);
                url = "";
                result = apiInvoker.invokeAPI(joParams);
                rc = result.getInt("result");
                if (rc == ResultCode.RC_SUCCESS.ordinal()) {
                    // Will receive the event asychronously to show the status
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only "show" operations are handled. A missing key throws, and the catch skips the rest. DEAL
     * reads its location from details.hostResponse, which a deep link has not (0,0).
     */
    private void useProceedsFromInterpretResponse(JSONObject joParams) {
        try {
            String operation, type, destURL;
            JSONObject joProceeds = joParams.getJSONObject("proceeds");
            if (joProceeds != null) {
                operation = joProceeds.getString("operation");
                if ((operation != null) && (operation.compareToIgnoreCase("show") == 0)) {
                    type = joProceeds.getString("type");
                    if (type != null) {
                        if (type.compareToIgnoreCase("URL") == 0) {
                            destURL = joProceeds.getString("url");
                            showWebPage(destURL);
                        } else if (type.compareToIgnoreCase("DEAL") == 0) {
                            String dealID = joProceeds.getString("entityID");
                            // details and hostResponse are read with the lenient helpers, so when
                            // either is missing the location falls back to 0,0 instead of
                            // throwing.
                            String hostResponse = getJsonString(getJsonObject(joParams, "details"), "hostResponse");
                            Location loc = getLocationFromHostResponse(hostResponse);
                            showDeal(dealID, loc.getLatitude(), loc.getLongitude());
                        } else if (type.compareToIgnoreCase("REWARD") == 0) {
                            int rewardID = joProceeds.getInt("entityID");
                            showReward(rewardID);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses hostResponse as JSON and reads beacon.latitude and beacon.longitude. Any
     * JSONException, including one from unparsable or empty text, leaves both at 0.
     */
    private Location getLocationFromHostResponse(String hostResponse) {
        Location loc = new Location("");

        try {
            JSONObject beaconObjeact = new JSONObject(hostResponse).getJSONObject("beacon");
            loc.setLatitude(beaconObjeact.getDouble("latitude"));
            loc.setLongitude(beaconObjeact.getDouble("longitude"));
        } catch (JSONException e) {
            e.printStackTrace();
            loc.setLatitude(0);
            loc.setLongitude(0);
        }
        return loc;
    }

    /**
     * Opens every URL in proceeds.urls in array order, one showWebPage call each. A missing
     * proceeds or urls key throws, and then nothing is shown.
     */
    private void useProceedsFromLookupResponse(JSONObject joParams) {
        try {
            JSONArray jaURLs;
            String url;
            JSONObject joProceeds = joParams.getJSONObject("proceeds");
            Log.d("TEST", joParams.toString());
            if (joProceeds != null) {
                jaURLs = joProceeds.getJSONArray("urls");
                if (jaURLs != null) {
                    for (int u = 0; u < jaURLs.length(); u++) {
                        url = jaURLs.getString(u);
                        showWebPage(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWebPage(String url) {
        try {
            if (url != null && !url.isEmpty()) {
                if (!url.contains("//")) {
                    url = "http://" + url;
                }

                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (canBind)) {
                    CustomTabsIntent.Builder builder;
                    CustomTabsIntent customTabsIntent;
                    builder = new CustomTabsIntent.Builder(getSession());
                    builder.setToolbarColor(ContextCompat.getColor(activity, R.color.toolbar))
                            .setShowTitle(true)
                            .enableUrlBarHiding();
                    customTabsIntent = builder.build();
                    // Keep alive by redirecting back to this app - in conjunction with onServiceConnected
                    CustomTabsHelper.addKeepAliveExtra(activity, customTabsIntent.intent);

                    customTabsIntent.launchUrl(activity, Uri.parse(url));

                } else {
                    WebViewActivity.show(activity, url, R.drawable.ic_close_white_24dp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the deal ID and the beacon position from the interpret response to the deal screen as
     * extras.
     */
    private void showDeal(String dealID, double lat, double lng) {
        Intent intent = new Intent(activity, DealDetailScreen.class);
        intent.putExtra("isFromDashboard", true);
        intent.putExtra("dealId", dealID);
        intent.putExtra("fromBeaconDetection", true);
        intent.putExtra("beaconLatitude", lat);
        intent.putExtra("beaconLongitude", lng);
        activity.startActivity(intent);
    }

    /**
     * The reward ID is read as an int but passed to the screen as a string extra.
     */
    private void showReward(int rewardID) {
        Intent intent = new Intent(activity, MyRewardsDetailsScreen.class);
        intent.putExtra("isFromDashboard", true);
        intent.putExtra("rewardId", Integer.toString(rewardID));
        activity.startActivity(intent);
    }

    /**
     * Lenient getters used for all optional fields. A missing key, an unconvertible value or a
     * null object (its NullPointerException is caught too) gives "" here, 0 or the given default
     * for ints, false for booleans and null for objects, so handlers do not throw on absent data.
     */
    private String getJsonString(JSONObject jo, String name) {
        String jString;
        try {
            jString = jo.getString(name);
        } catch (Exception e) {
            jString = "";
        }
        return jString;
    }

    private int getJsonInt(JSONObject jo, String name) {
        int num;
        try {
            num = jo.getInt(name);
        } catch (Exception e) {
            num = 0;
        }
        return num;
    }

    /**
     * Takes a caller-chosen default, which lets scan events tell a missing field (-1) apart from
     * 0.
     */
    private int getJsonInt(JSONObject jo, String name, int defaultValue) {
        int num;
        try {
            num = jo.getInt(name);
        } catch (Exception e) {
            num = defaultValue;
        }
        return num;
    }

    private boolean getJsonBoolean(JSONObject jo, String name) {
        boolean bool;
        try {
            bool = jo.getBoolean(name);
        } catch (Exception e) {
            bool = false;
        }
        return bool;
    }

    private JSONObject getJsonObject(JSONObject jo, String name) {
        JSONObject jObject;
        try {
            jObject = jo.getJSONObject(name);
        } catch (Exception e) {
            jObject = null;
        }
        return jObject;
    }

    /**
     * Sends a scan stop when a session exists; the response arrives in handleScanCmdRsp. reason is
     * only a log tag naming the caller. causedByPause marks the stop so that response reruns the
     * attach choice; the flag is never cleared here.
     */
    private void stopScan(String reason, boolean causedByPause) {
        JSONObject joParams, joDetails;

        try {
            // Only need to stop something that was succesfully started
            if (apiInvoker != null)
            {
                // Must stop the scan and then treat similar to an attach
                if (causedByPause) {
                    mustActLikeAttach = true;
                }
                // Stop the scan
                Log.d("Interceptor", "stopScan: " + reason);
                joParams = new JSONObject();
                joParams.put("echo", "scan");
                joParams.put("command", "scan");
                joDetails = new JSONObject();
                joDetails.put("start", false);
                joParams.put("details", joDetails);
                apiInvoker.invokeAPI(joParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a transaction scan on the recorded POS MAC; its UPC events reach handleScanEvent.
     * Timing values are in milliseconds: a scan of 60*60*1000 = 3,600,000, idle of 1,000 and
     * oldAge of 60*1000 = 60,000. Returns true when the start is accepted; with no POS MAC nothing
     * is sent.
     */
    private boolean scanForTransactions() {
        boolean started = false;
        JSONObject joParams, joDetails, result;
        int rc;

        if (posMacAddress.isEmpty() != true) {
            try {
                // This scan is now bound to this activity
                mustActLikeAttach = false;
                // Start the new scan
                joParams = new JSONObject();
                joParams.put("echo", "scan");
                joParams.put("command", "scan");
                joDetails = new JSONObject();
                joDetails.put("start", true);
                joDetails.put("trans", true);
                joDetails.put("macAddress", posMacAddress);
                joDetails.put("scanDuration", (60L * 60 * 1000)); // 1 hour
                joDetails.put("idleDuration", 1000); // 1 second
                joDetails.put("count", 1);
                joDetails.put("oldAge", (60 * 1000));
                joParams.put("details", joDetails);
                result = apiInvoker.invokeAPI(joParams);
                rc = result.getInt("result");
                if (rc == ResultCode.RC_SUCCESS.ordinal()) {
                    // The rest must happen asynchronously
                    started = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return started;
    }

    /**
     * Starts the close-beacon scan that feeds the detect branch of handleScanEvent, asking for
     * iBeacon, mpi, dongle and tap detections with an oldAge of 30,000 ms. The device maps are
     * emptied first so pairing starts fresh for each scan. A null apiInvoker throws inside the
     * try, and the method returns false.
     */
    private boolean scanForCloseTapBeacon() {
        JSONObject joParams, joDetails, result;
        int rc;
        boolean started = false;

        try {
            // This scan is now bound to this activity
            mustActLikeAttach = false;

            posDeviceMap.clear();
            tapDeviceMap.clear();
            joParams = new JSONObject();
            joParams.put("echo", "closeBeacon");
            joParams.put("command", "scan");
            joDetails = new JSONObject();
            joDetails.put("start", true);
            joDetails.put("ibeacon", true);
            joDetails.put("mpi", true);
            joDetails.put("dongle", true);
            joDetails.put("tap", true);
            joDetails.put("scanDuration", (60L * 60 * 1000)); // 1 hour
            joDetails.put("idleDuration", 1000); // 1 second
            joDetails.put("count", 1);
            joDetails.put("oldAge", 30000); // 30 seconds
            joParams.put("details", joDetails);
            result = apiInvoker.invokeAPI(joParams);
            rc = result.getInt("result");
            if (rc == ResultCode.RC_SUCCESS.ordinal()) {
                // The rest must happen asynchronously
                started = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return started;
    }

    private void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Shown after a capture or a detection. A logged-out user gets a longer hint to log in
     * instead, since attachConsumer does not open the API without a login.
     */
    private void showOneMomentPlease() {
        if (PreferencesManager.isUserLoggedIn(activity)) {
            Toast.makeText(activity, "One moment please...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Please login to tap", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Plays a 100 ms acknowledgement tone when the generator exists, then shows the same toast as
     * a captured intent.
     */
    private void playBeep() {
        if (tg != null) {
            tg.startTone(ToneGenerator.TONE_PROP_ACK, 100);
        }
        showOneMomentPlease();
    }


    /**
     * Returns the current instant in UTC as ISO 8601 with milliseconds and a literal Z; Locale.US
     * keeps the digits ASCII. Used as the lookup date when no time is passed.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf;
        TimeZone tz;
        GregorianCalendar gc;
        Date now;
        String dateTime;

        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US); // ISO 8601
        tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);
        gc = new GregorianCalendar(); // now
        now = gc.getTime();
        dateTime = sdf.format(now);
        return dateTime;
    }

}
