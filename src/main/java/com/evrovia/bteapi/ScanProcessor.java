package com.evrovia.bteapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

/**
 * Handles the scan command and also receives the scanner's callbacks. Each callback is turned into
 * a "scan" event that carries the request's "echo", so the caller can match events to the request
 * that started them.
 */
class ScanProcessor extends CommandProcessor implements BleDetectionCallback {
    public ScanProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier, Context context, JSONObject joRequest) {
        super(apiInvoker, apiKeyVerifier, context, joRequest);
    }

    /***
        API to start and stop scanning for BLE devices.

        Details:
        "start" boolean - if "true", then start scanning, otherwise stop scanning
        "ibeacon" boolean - if "true", then detect and process IBeacons.
        "trans" boolean - if "true", then detect and process 2D UPC barcodes from transactions.
        "dongle" boolean - if "true", then detect and process Dongles.
        "mpi" boolean - if "true", then detect and process MPI scales.
        "tap" boolean - if "true", then detect and process TAP scanners.
        "macAddress" string - passed on to the scanner to restrict detection to this mac address.
        "scanDuration" integer - the duration of scanning
        "idleDuration" integer - the duration of not scanning
        "count" integer - the number of scan cycles
        "oldAge" integer - out of date age for detections
        (note: if both "ibeacon" and "trans" are false, then error "InvalidDetailField")
        (note: if "scanDuration" or "idleDuration" is zero, then error "InvalidDetailField")
        (note: if "count" is zero or less, then error "InvalidDetailField")
        (note: if "oldAge" is zero or less, then error "InvalidDetailField")
        
        For example...
            {"start":true,
            "ibeacon":true,
            "trans":true,
            "macAddress":null,
            "scanDuration":4000,
            "idleDuration":6000,
            "count":4,
            "oldAge":10}

        Note: The response to this API call might only indicate that the "start" or "stop" command was valid.
        A successful response only indicates that command was initiated successfully.
        Further command success or failure is determined by event responses.
    ***/

    @Override
    public void process() {
        logText("ScanProcessor!");
        // Checks run in a fixed order: BLE hardware, then OS level, then login, then the command.
        // The first failure decides the result code.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == false) {
            setResult(ResultCode.RC_BLE_IS_NOT_SUPPORTED);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setResult(ResultCode.RC_BLE_IS_NOT_SUPPORTED);
        } else {
            User user = getUser();
            if (user.isLoggedIn() == false) {
                setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
            } else {
                // There is one scanner shared by every processor, so only one scan can run at a
                // time.
                BleScanner scanner = BleScanner.getInstance();
                boolean start = sjrDetails.getBoolean("start");
                if (start == true) {
                    if (scanner.isScanning()) {
                        setResult(ResultCode.RC_SCAN_ALREADY_IN_PROGRESS);
                    } else if (scanner.isBluetoothEnabled(context) == false) {
                        setResult(ResultCode.RC_BLUETOOTH_IS_DISABLED);
                    } else  {
                        boolean detectIBeacons = sjrDetails.getBoolean("ibeacon");
                        boolean detectTransactions = sjrDetails.getBoolean("trans");
                        boolean detectDongles = sjrDetails.getBoolean("dongle");
                        boolean detectMPIScales = sjrDetails.getBoolean("mpi");
                        boolean detectTAPs = sjrDetails.getBoolean("tap");
                        String macAddress = sjrDetails.getString("macAddress");
                        int scanDuration = sjrDetails.getInt("scanDuration");
                        int idleDuration = sjrDetails.getInt("idleDuration");
                        int count = sjrDetails.getInt("count");
                        int oldAge = sjrDetails.getInt("oldAge");
                        // Only "ibeacon" or "trans" can make a request valid; "dongle", "mpi" or
                        // "tap" alone is rejected. Durations are rejected only when exactly zero,
                        // while "count" and "oldAge" must be positive.
                        if (((detectIBeacons == false) && (detectTransactions == false)) || (scanDuration == 0) || (idleDuration == 0) || (count <= 0) || (oldAge <= 0)) {
                            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                        } else {
                            // Context and callback must be in place before start(), so the events
                            // it raises reach this processor.
                            scanner.setContext(context);
                            scanner.setCallback(this);
                            // No result code is set on success. As the API note says, whether
                            // scanning really works is reported later through events.
                            scanner.start(detectIBeacons, detectTransactions, detectDongles, detectMPIScales, detectTAPs, macAddress, scanDuration, idleDuration, count, oldAge);
                        }
                    }
                } else {
                    // Stopping when nothing is scanning is an error and is never passed on to the
                    // scanner.
                    if (scanner.isScanning()) {
                        scanner.stop();
                    } else {
                        setResult(ResultCode.RC_NO_SCAN_IN_PROGRESS);
                    }
                }
            }
        }
    }

    /* Scanner events. */

    @Override
    public void onStartScan() {
        // Exceptions here are only printed. A failed event is dropped and the caller is not told.
        try {
            SafeJsonReader sjrMessage = new SafeJsonReader(this.joRequest);
            String origEcho = sjrMessage.getString("echo");

            JSONObject joEventParams = new JSONObject();
            joEventParams.put("echo", origEcho);
            joEventParams.put("event", "scan");
            joEventParams.put("reason", "START");

            apiInvoker.invokeAPI(joEventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the fields shared by every detection event. A failure while filling is printed and
     * swallowed, so the caller still adds its own fields and sends the event.
     */
    private void buildProceeds(JSONObject eventProceeds, int rssi, String deviceType, String macAddress, int placeID, int location, int instance, int group) {
        try {
            eventProceeds.put("type", deviceType);
            eventProceeds.put("rssi", rssi);
            eventProceeds.put("macAddress", macAddress);
            eventProceeds.put("placeID", placeID);
            eventProceeds.put("location", location);
            eventProceeds.put("instance", instance);
            eventProceeds.put("group", group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetectIBeacon(int rssi, String deviceType, String macAddress, int placeID, int location, int instance, int group, String uuid, int major, int minor) {
        try {
            SafeJsonReader sjrMessage = new SafeJsonReader(this.joRequest);
            String origEcho = sjrMessage.getString("echo");

            JSONObject joEventParams = new JSONObject();
            joEventParams.put("echo", origEcho);
            joEventParams.put("event", "scan");
            joEventParams.put("reason", "DETECT");

            JSONObject eventProceeds = new JSONObject();
            buildProceeds(eventProceeds, rssi, deviceType, macAddress, placeID, location, instance, group);
            eventProceeds.put("uuid", uuid);
            eventProceeds.put("major", major);
            eventProceeds.put("minor", minor);

            joEventParams.put("proceeds", eventProceeds);

            apiInvoker.invokeAPI(joEventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetectDevice(int rssi, String deviceType, String macAddress, int placeID, int location, int instance, int group) {
        try {
            SafeJsonReader sjrMessage = new SafeJsonReader(this.joRequest);
            String origEcho = sjrMessage.getString("echo");

            JSONObject joEventParams = new JSONObject();
            joEventParams.put("echo", origEcho);
            joEventParams.put("event", "scan");
            joEventParams.put("reason", "DETECT");

            JSONObject eventProceeds = new JSONObject();
            buildProceeds(eventProceeds, rssi, deviceType, macAddress, placeID, location, instance, group);

            joEventParams.put("proceeds", eventProceeds);

            apiInvoker.invokeAPI(joEventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetectTransactionUPC(int rssi, String deviceType, String macAddress, int placeID, int location, int instance, int group, String upcBarcode) {
        try {
            SafeJsonReader sjrMessage = new SafeJsonReader(this.joRequest);
            String origEcho = sjrMessage.getString("echo");

            JSONObject joEventParams = new JSONObject();
            joEventParams.put("echo", origEcho);
            joEventParams.put("event", "scan");
            joEventParams.put("reason", "UPC");

            JSONObject eventProceeds = new JSONObject();
            buildProceeds(eventProceeds, rssi, deviceType, macAddress, placeID, location, instance, group);
            eventProceeds.put("barcode", upcBarcode);

            joEventParams.put("proceeds", eventProceeds);

            apiInvoker.invokeAPI(joEventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopScan() {
        try {
            SafeJsonReader sjrMessage = new SafeJsonReader(this.joRequest);
            String origEcho = sjrMessage.getString("echo");

            JSONObject joEventParams = new JSONObject();
            joEventParams.put("echo", origEcho);
            joEventParams.put("event", "scan");
            joEventParams.put("reason", "STOP");

            apiInvoker.invokeAPI(joEventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScansFinished() {
        try {
            SafeJsonReader sjrMessage = new SafeJsonReader(this.joRequest);
            String origEcho = sjrMessage.getString("echo");

            JSONObject joEventParams = new JSONObject();
            joEventParams.put("echo", origEcho);
            joEventParams.put("event", "scan");
            joEventParams.put("reason", "FINISH");

            apiInvoker.invokeAPI(joEventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
