/*
 * Runs repeated Bluetooth LE scan windows on the main looper and turns raw advertisements into
 * deduplicated detection callbacks. start() stores the filters and timing, then posts a start
 * runnable. Each window lasts scanTimeInMS, after which the stop runnable ends the scan and
 * rescan() either schedules the next window after idleTimeInMS or finishes the batch. Every result
 * goes through onScanResult, which parses the manufacturer data as an iBeacon and the raw record
 * as a WPS advertisement. It then reports transaction UPCs, MPIs, dongles, taps or plain iBeacons,
 * while recentDetections suppresses repeats until an entry is oldAge milliseconds old.
 */
package com.evrovia.bteapi;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A process-wide singleton that is also its own ScanCallback, so the scanner, the runnables and
 * the detection maps all share one set of fields; setContext must be called before start(),
 * because start() reads context at once.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class BleScanner extends ScanCallback {

    //Static members
    private static BleScanner objInstance = null;
    /**
     * Bit offsets that place UUID bytes 0 to 7 of each half into a 64-bit long, most significant
     * byte first.
     */
    private static int shift7 = 56, shift6 = 48, shift5 = 40, shift4 = 32;
    private static int shift3 = 24, shift2 = 16, shift1 = 8, shift0 = 0;

    //Members
    Handler handler;
    private Runnable startScanRunnable;
    private Runnable stopScanRunnable;
    BluetoothManager bluetoothManager;
    BluetoothLeScanner bluetoothLeScanner;
    /**
     * True only between a successful startScan and the next stopScan or onScanFailed; isScanning()
     * instead reports the whole scan and idle cycle.
     */
    boolean scanning;
    BleDetectionCallback callback;
    /**
     * Maps a detection key to the elapsedRealtime() of its first sighting; while a key is present
     * it blocks further callbacks for it, until cleanDetections drops it once it is oldAge ms old.
     */
    HashMap<String, Long> recentDetections = new HashMap<>();
    long idleTimeInMS, scanTimeInMS;
    /**
     * Remaining windows: 0 repeats forever, a positive value counts down in rescan(), and -1 means
     * no further window is scheduled.
     */
    int scanCount;
    int oldAge;
    Context context;
    /**
     * One tracker per colon-free MAC that sent transaction UPC advertisements; entries are only
     * ever added, so a device's tracker outlives stop() and later start() calls.
     */
    HashMap<String, AdvertisedUPCTracker> upcTrackers = new HashMap<>();
    HashMap<Integer, String> posDeviceMac = new HashMap<>();
    HashMap<Integer, String> posDeviceType = new HashMap<>();

    /**
     * Per-type switches checked in onScanResult; a detected type whose switch is false produces no
     * callback and creates no dedup entry or tracker.
     */
    boolean allowIBeacon,allowTrans,allowDongle,allowMpi,allowTap;
    /**
     * Colon-free filter address; an empty value accepts every device, otherwise onScanResult drops
     * every other address, compared ignoring case.
     */
    String macAddress;

    //Properties
    public static synchronized BleScanner getInstance() {
        // Creation happens under the class lock, so concurrent first calls share one instance.
        if (objInstance == null) {
            objInstance = new BleScanner();
        }
        return objInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(BleDetectionCallback callback) {
        this.callback = callback;
    }

    /**
     * True from start() until stop(), including the idle gaps between windows, because only those
     * two methods set handler.
     */
    public boolean isScanning() {
        return handler != null;
    }

    //Constructor
    private BleScanner() {
        // Runs at the start of each window: it ages out old detections, then tries to scan; if
        // scanning cannot start (already scanning, adapter missing or disabled), it goes straight
        // to rescan(), so a failed window still counts against scanCount.
        startScanRunnable = new Runnable() {
            @Override
            public void run() {
                cleanDetections();
                if (!startScan()) rescan();
            }
        };
        // Ends the window scheduled by startScan: stops the LE scan if it is still active and
        // reports onStopScan even when onScanFailed already cleared scanning, then hands over to
        // rescan() to plan the next window.
        stopScanRunnable = new Runnable() {
            @Override
            public void run() {
                stopScan();
                if (callback != null) {
                    callback.onStopScan();
                }
                rescan();
            }
        };
    }

    //Public methods
    public boolean isBluetoothEnabled(Context context) {
        // Falls back to the system service from the given context when start() has not cached a
        // manager, so the check also works before start() and after stop().
        BluetoothManager mgr = bluetoothManager == null
                ? (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)
                : bluetoothManager;
        if (mgr != null) {
            BluetoothAdapter adapter = mgr.getAdapter();
            if (adapter != null) {
                return adapter.isEnabled();
            }
        }
        return false;
    }

    /**
     * Restarts the cycle: it fetches the Bluetooth manager, binds a new main-looper Handler,
     * copies the filters and timing, clears dedup state, then posts the first window; context must
     * already be set.
     */
    public void start(boolean allowIBeacon,boolean allowTrans, boolean allowDongle, boolean allowMpi, boolean allowTap,
                      String macAddress, long scanTimeInMS, long idleTimeInMS, int scanCount, int oldAge) {
        this.bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The main looper makes every runnable and rescan() run on the UI thread, one at a time.
        this.handler = new Handler(context.getApplicationContext().getMainLooper());

        //Reset the Map.
        posDeviceMac.clear();
        posDeviceType.clear();

        //Load the allows.
        this.allowIBeacon = allowIBeacon;
        this.allowTrans = allowTrans;
        this.allowDongle = allowDongle;
        this.allowMpi = allowMpi;
        this.allowTap = allowTap;
        // Colons are stripped to match the form that onScanResult compares against.
        this.macAddress = macAddress.replace(":", "");

        //Set the tunable parameters.
        this.scanTimeInMS = scanTimeInMS;
        this.idleTimeInMS = idleTimeInMS;
        this.scanCount = scanCount;
        this.oldAge = oldAge;

        clearDetections();

        // Posted rather than called, so the first window starts on the handler's thread.
        handler.post(startScanRunnable);
    }

    /**
     * The order matters: clearing callback makes any late onScanResult return early, scanCount -1
     * keeps rescan() from rescheduling, and removing all handler messages cancels pending start
     * and stop runnables before the handler is dropped.
     */
    public void stop() {
        callback = null;
        scanCount = -1;
        stopScan();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        bluetoothManager = null;
        clearDetections();
    }

    //Implementation+
    private boolean startScan() {
        // Returns false without scheduling anything when already scanning or when Bluetooth is
        // unavailable; the caller then falls back to rescan().
        if (!scanning) {
            BluetoothAdapter adapter = getAdapter();
            if ((adapter != null) && adapter.isEnabled()) {
                bluetoothLeScanner = adapter.getBluetoothLeScanner();
                scanning = true;
                // Flushes any queued results to this callback before the new scan begins.
                bluetoothLeScanner.flushPendingScanResults(BleScanner.this);
                // A report delay of 0 delivers results one at a time through onScanResult, and
                // low-latency mode favours fast detection over power.
                ScanSettings scanSettings = new ScanSettings.Builder().
                        setReportDelay(0).
                        setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).
                        build();
                // A null filter list scans all advertisers; filtering is done in onScanResult.
                bluetoothLeScanner.startScan(null, scanSettings, BleScanner.this);
                callback.onStartScan();
                // Schedules the end of this window; the stop runnable also drives the next one.
                handler.postDelayed(stopScanRunnable, scanTimeInMS);
                return true;
            }
        }
        return false;
    }

    private void stopScan() {
        // Guarded, so calling it again after stop() or after onScanFailed does nothing.
        if (scanning) {
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(BleScanner.this);
            }
            scanning = false;
        }
    }

    private BluetoothAdapter getAdapter() {
        // Null after stop(), which makes startScan refuse to run.
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    //Overrides
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        // Each batched result is handled like a single report.
        for (ScanResult sr : results) {
            onScanResult(1, sr);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        // Only the flag is reset; the stop runnable already posted still fires, so rescan()
        // carries the cycle on.
        scanning = false;
        if (callback != null) {
            callback.onStopScan();
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        String key, deviceName, mac;
        int placeID, rssi, group, location, instance;
        int major, minor;
        UUID uuid;
        byte[] mfgData = null;
        byte[] scanData = null;
        boolean isTapBeacon, isIBeacon, isDongle, isMpi;
        boolean isTransaction;

        try {
            if (callback != null) {
                // Reset for each result. Both parsers below may set these, and the WPS parser runs
                // second, so when both match, its location, instance, group and name replace the
                // iBeacon values.
                isIBeacon = isDongle = isMpi = isTransaction = isTapBeacon = false;
                major = minor = placeID = location = instance = group = 0;
                deviceName = "";

                rssi = result.getRssi();
                ScanRecord scanRecord = result.getScanRecord();
                BluetoothDevice device = result.getDevice();
                // The colon-free address serves as the filter value, the dedup key for non-iBeacon
                // types and the UPC tracker key.
                mac = device.getAddress().replace(":", "");
                key = mac;

                if (!macAddress.isEmpty()){
                    if (macAddress.compareToIgnoreCase(mac) != 0) {
                        return;
                    }
                }
                String uuidStr = "";
                //Test for generic iBeacon device.
                try {
                    // A record without this block yields null, whose length access throws and is
                    // swallowed below, leaving isIBeacon false.
                    mfgData = scanRecord.getManufacturerSpecificData(76);
                    if ((mfgData.length == 23) || (mfgData.length == 46)) {
                        // Bytes 2 to 9 form the high UUID half and bytes 10 to 17 the low half,
                        // big-endian. The long cast sign-extends each byte, so the mask keeps only
                        // its eight bits: byte 0xE2 at mfgData[3] becomes 0xFFFFFFFFFFFFFFE2, and
                        // after shifting by 48 and masking it leaves 0x00E2000000000000.
                        if ((mfgData[0] == 0x02) && (mfgData[1] == 0x15)) { //Header code for an iBeacon.
                            //We got an iBeacon. We need to make sure that it's not a WPS MPI or Dongle.
                            long uuidMsb =
                                    (((long) mfgData[2] << shift7) & 0xFF00000000000000L) |
                                            (((long) mfgData[3] << shift6) & 0x00FF000000000000L) |
                                            (((long) mfgData[4] << shift5) & 0x0000FF0000000000L) |
                                            (((long) mfgData[5] << shift4) & 0x000000FF00000000L) |
                                            (((long) mfgData[6] << shift3) & 0x00000000FF000000L) |
                                            (((long) mfgData[7] << shift2) & 0x0000000000FF0000L) |
                                            (((long) mfgData[8] << shift1) & 0x000000000000FF00L) |
                                            (((long) mfgData[9] << shift0) & 0x00000000000000FFL);
                            long uuidLsb =
                                    (((long) mfgData[10] << shift7) & 0xFF00000000000000L) |
                                            (((long) mfgData[11] << shift6) & 0x00FF000000000000L) |
                                            (((long) mfgData[12] << shift5) & 0x0000FF0000000000L) |
                                            (((long) mfgData[13] << shift4) & 0x000000FF00000000L) |
                                            (((long) mfgData[14] << shift3) & 0x00000000FF000000L) |
                                            (((long) mfgData[15] << shift2) & 0x0000000000FF0000L) |
                                            (((long) mfgData[16] << shift1) & 0x000000000000FF00L) |
                                            (((long) mfgData[17] << shift0) & 0x00000000000000FFL);
                            uuid = new UUID(uuidMsb, uuidLsb);
                            // Major and minor are big-endian 16-bit values, and the masks undo
                            // sign extension: bytes 0x80 0x01 give 0x8000 | 0x01 = 32769, not a
                            // negative number.
                            major = ((mfgData[18] << 8) & 0xff00) | (mfgData[19] & 0x00ff);
                            minor = ((mfgData[20] << 8) & 0xff00) | (mfgData[21] & 0x00ff);
                            uuidStr = uuid.toString();
                            isIBeacon = true;

                            // UUIDs listed in ApiConstants mark an MPI, dongle or tap device; any
                            // other UUID stays a plain iBeacon.
                            if (uuid.equals(ApiConstants.MPI3_RS232_UUID)) {
                                isMpi = true;
                                deviceName = "M3S";
                            } else if (uuid.equals(ApiConstants.MPI3_USB_UUID)) {
                                isMpi = true;
                                deviceName = "M3U";
                            } else if (uuid.equals(ApiConstants.WPS_DONGLE_UUID)) {
                                isDongle = true;
                                deviceName = "DONGLE";
                            } else if (uuid.equals(ApiConstants.TAP_BEACON_UUID)) {
                                isTapBeacon = true;
                                deviceName = "TAP";
                            }

                            if (isMpi || isDongle || isTapBeacon) {
                                // Unpacks minor. For example, major 0x1234 and minor 0xA2C5 give
                                // placeID (0xA000 << 4) | 0x1234 = 0xA1234, location from bits
                                // 8-11 = 2, instance from bits 0-5 = 5, and group from bits 6-7 =
                                // 3.
                                placeID = ((0x0000F000 & minor) << 4) | major;
                                location = (minor >> 8) & 0x0000000F;
                                instance = minor & 0x0000003F;
                                group = (minor >> 6) & 0x00000003;
                            }
                        }
                    }
                } catch (Exception e) {
                    //Do nothing. Lots of Beacons are not iBeacons.
                }

                //Test for Android WPS Beacon device.
                scanData = null;
                try {
                    // Raw advertisement bytes; the fixed offsets below need at least 30 bytes, and
                    // any exception leaves the iBeacon results untouched.
                    scanData = scanRecord.getBytes();
                    if (scanData.length >= 30) {
                        // Bytes 5 to 7 are then read as a three-character name, which selects
                        // dongle, MPI or tap.
                        if (scanData[3] == 0x04 && scanData[4] == 0x09) {
                            if (scanData[8] == 0x15 && scanData[9] == (byte) 0xFF) {
                                //We got a WPS Beacon. See if it is an MPI or a Dongle or a Transaction Advertisement.
                                location = scanData[10];
                                instance = scanData[11]&0x3F;
                                group = (scanData[11]>>6)&0x03;
                                deviceName = "" + (char) scanData[5];
                                deviceName += (char) scanData[6];
                                deviceName += (char) scanData[7];
                                // Any name containing APD becomes DONGLE; M3S, M3U and TAP are
                                // matched ignoring case and keep the spelling that was read.
                                if (deviceName.contains("APD")) {
                                    deviceName = "DONGLE";
                                    isDongle = true;
                                } else if (deviceName.compareToIgnoreCase("M3S") == 0 || deviceName.compareToIgnoreCase("M3U") == 0) {
                                    isMpi = true;
                                }else if ((deviceName.compareToIgnoreCase("TAP") == 0)){
                                    isTapBeacon = true;
                                }

                                // Byte 12 selects the payload: 1 together with location 1 marks a
                                // transaction advertisement, and 2 carries a big-endian place ID
                                // in bytes 19 to 22, e.g. 00 01 E2 40 gives 123456.
                                if ((location == 1) && (scanData[12] == 0x1)){
                                    isTransaction = true;
                                }else if (scanData[12] == 0x2){
                                    //Placeid is in bytes 19 thru 22 of the scan data.
                                    placeID = ((scanData[19] << 24) & 0xFF000000) |
                                            ((scanData[20] << 16) & 0x00FF0000) |
                                            ((scanData[21] << 8) & 0x0000FF00) |
                                            ((scanData[22] << 0) & 0x000000FF);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    //Do nothing. Lots of devices are not WPS Beacons.
                }

                // A transaction advertisement only reports UPCs and skips the device callbacks;
                // its placeID is whatever the iBeacon test left, otherwise 0.
                if (isTransaction){
                    if (allowTrans) {
                        // Layout: byte 13 is the sequence number, 14 the age of the first UPC, 15
                        // to 21 its BCD digits, 22 the age of the second UPC and 23 to 29 its
                        // digits.
                        Byte seqNbr = scanData[13];
                        byte type1 = 1;
                        byte age1 = scanData[14];
                        byte type2 = 2;
                        byte age2 = scanData[22];
                        String upc1 = "";
                        String upc2 = "";
                        byte bcdVal, nibbleVal;

                        // Each byte holds two digits, high nibble first, and nibble 0xF is skipped
                        // as padding: 01 23 45 67 89 01 2F decodes to 0123456789012.
                        for (int index=15; index<=21; index++){
                            bcdVal = scanData[index];
                            nibbleVal = (byte)((bcdVal>>4) & 0x0f);
                            if (nibbleVal != (byte)0x0f) {
                                upc1 += (char) (nibbleVal + 0x30);
                            }
                            nibbleVal = (byte)(bcdVal & 0x0f);
                            if (nibbleVal != (byte)0x0f) {
                                upc1 += (char) (nibbleVal + 0x30);
                            }
                        }
                        for (int index=23; index<=29; index++){
                            bcdVal = scanData[index];
                            nibbleVal = (byte)((bcdVal>>4) & 0x0f);
                            if (nibbleVal != (byte)0x0f) {
                                upc2 += (char)(nibbleVal + 0x30);
                            }
                            nibbleVal = (byte)(bcdVal & 0x0f);
                            if (nibbleVal != (byte)0x0f) {
                                upc2 += (char) (nibbleVal + 0x30);
                            }
                        }

                        //See if device advertising the UPC is already in the tracker Map.
                        AdvertisedUPCTracker upcTracker = null;
                        if (upcTrackers.containsKey(mac)){
                            upcTracker = upcTrackers.get(mac);
                        }else{
                            upcTracker = new AdvertisedUPCTracker();
                            upcTrackers.put(mac, upcTracker);
                        }
                        if (upcTracker != null){
                            //Clean up before adding new UPC to his container.
                            upcTracker.cleanUp();
                            if (upcTracker.addUPC(seqNbr, type1, age1, upc1)) {
                                if (callback != null) {
                                    callback.onDetectTransactionUPC(rssi, deviceName, mac, placeID, location, instance, group, upc1);
                                }
                            }
                            if (upcTracker.addUPC(seqNbr, type2, age2, upc2)) {
                                if (callback != null) {
                                    callback.onDetectTransactionUPC(rssi, deviceName, mac, placeID, location, instance, group, upc2);
                                }
                            }
                        }
                    }
                }else {
                    //Do all callbacks based on type.
                    if (isMpi) {
                        if (allowMpi) {
                            if (addDetection(key)) {
                                callback.onDetectDevice(rssi, deviceName, mac, placeID, location, instance, group);
                            }
                        }
                    } else if (isDongle) {
                        if (allowDongle) {
                            if (addDetection(key)) {
                                callback.onDetectDevice(rssi, deviceName, mac, placeID, location, instance, group);
                            }
                        }
                    } else if (isTapBeacon){
                        if (allowTap) {
                            // tapOccurred is checked first, so a sample without a tap does not use
                            // up the device's dedup slot.
                            if (tapOccurred(result)) {
                                if (addDetection(key)) {
                                    callback.onDetectDevice(rssi, deviceName, mac, placeID, location, instance, group);
                                }
                            }
                        }
                    } else if (isIBeacon) {
                        if (allowIBeacon) {
                            // iBeacons are deduplicated by identity, so the same UUID, major and
                            // minor seen from different addresses is reported once per oldAge
                            // period.
                            key = uuidStr + "+" + Integer.toString(major) + "+" + Integer.toString(minor);
                            if (addDetection(key)) {
                                callback.onDetectIBeacon(rssi, deviceName, mac, placeID, location, instance, group, uuidStr, major, minor);
                            }
                        }
                    }
                }
            }
        }catch(Exception ex) {
            //Do Nothing for now.
        }
    }

    //--------private data----------------------

    private ArrayList<ScanResult> scanResults;
    /**
     * Recent scan results for each raw device address (with colons), kept so tapOccurred can
     * compare signal strength over time; a tap clears the whole map.
     */
    HashMap<String, ArrayList<ScanResult>> MacScanResultsMap = new HashMap<>();

    //--------Tap detection----------------------
    private boolean tapOccurred(ScanResult result) {

        int maxResultsToStore = 10;
        int differenceThreshold = 20;
        int rssiThreshold = -52;
        // The comparison window is 2,000,000,000 ns, which is two seconds in the same units as
        // getTimestampNanos().
        long startTimestamp, nanoseconds = 2000000000;
        long acceptableTimeDifference;
        boolean didTap = false;
        ScanResult previousRecord = null;
        String id_uuid_major_minor;

        int currentScanRssi = result.getRssi();

        // Readings at -100 or weaker are ignored and not stored.
        if (currentScanRssi > -100) {

            id_uuid_major_minor = result.getDevice().getAddress();
            scanResults = MacScanResultsMap.get(id_uuid_major_minor);

            if (scanResults != null) { //previous records exist for this id
                // Removes the oldest sample once eleven are stored, so a list never holds more
                // than eleven results.
                if (scanResults.size() > maxResultsToStore) { //don't let the list get too long
                    scanResults.remove(0);
                }
                scanResults.add(result);
                MacScanResultsMap.put(id_uuid_major_minor, scanResults);
                startTimestamp = result.getTimestampNanos();
                acceptableTimeDifference = (startTimestamp - nanoseconds);

                // Walks from newest to oldest and takes the newest sample older than two seconds;
                // if none is that old, it takes the oldest stored, which is never the current
                // result, because a list that reaches here already held an earlier sample.
                for (int p = scanResults.size() - 1; p > -1; p--) {
                    if (scanResults.get(p).getTimestampNanos() < acceptableTimeDifference) { //old record -- > stop searching!
                        previousRecord = scanResults.get(p);
                        break;
                    } else if (p == 0) { //all recorded times are within the time window; just take the oldest one we have
                        previousRecord = scanResults.get(p);
                        break;
                    }
                }
                if (previousRecord != null) {
                    int lastScanRssi = previousRecord.getRssi();
                    // The delta is previous minus current: previous -80 and current -45 give -35,
                    // which is below -20 while -45 is above -52, so this rise counts as a tap; the
                    // second test catches an equally large fall from above -52.
                    int rssiDelta = rateOfChange(lastScanRssi, currentScanRssi);
                    if ((currentScanRssi > rssiThreshold && rssiDelta < -differenceThreshold)
                            || (lastScanRssi > rssiThreshold && rssiDelta > differenceThreshold)) {
                        didTap = true; // we have a tap!
                        // Clears the history of every device, so any device needs two fresh
                        // samples before it can tap again.
                        MacScanResultsMap.clear();
                    }
                }
            } else { //we haven't seen this id before
                scanResults = new ArrayList<>();
                scanResults.add(result);
                MacScanResultsMap.put(id_uuid_major_minor, scanResults);
            }
        }

        return didTap;
    }

    private int rateOfChange(int firstRssi, int secondRssi) {
        // A zero reading on either side yields 0, which never passes the ±20 test.
        if(firstRssi != 0 && secondRssi != 0) {
            return firstRssi - secondRssi;
        } else {
            return 0;
        }
    }

    //Utility methods
    private void rescan() {
        //Infinite scan, or the initial call for a new batch of scans.
        cleanDetections();
        // scanCount 0 repeats forever, and a positive count runs down: 3 gives three windows,
        // where 3→2 and 2→1 reschedule and 1→0 finishes; a negative value schedules nothing.
        if (scanCount == 0) {
            handler.postDelayed(startScanRunnable, idleTimeInMS);
        } else {
            //When positive, it keeps track of how many more scans have to be run.
            if (scanCount > 0){
                if (--scanCount == 0){
                    //We just ran the last scan.
                    //We need to do a callback.
                    scanCount = -1;
                    // onScansFinished and stop() run only while a callback is still set; without
                    // one, the cycle simply ends with scanCount -1.
                    if (callback != null){
                        callback.onScansFinished();
                        stop();
                    }
                }else{
                    handler.postDelayed(startScanRunnable, idleTimeInMS);
                }
            }
        }
    }
    private void clearDetections() {
        updateDetections(1, null);
    }
    private boolean addDetection(String key) {
        return updateDetections(3, key);
    }
    private void cleanDetections() {
        updateDetections(2, null);
    }
    /**
     * A single synchronized entry point, so clearing, aging and adding never interleave: operation
     * 1 clears, 2 removes entries at least oldAge ms old, and 3 stores the key with the current
     * time, returning true only if it was absent.
     */
    private synchronized boolean updateDetections(int operation, String key) {
        if (operation == 1) {
            recentDetections.clear();
        } else if (operation == 2) {
            boolean more = true;
            // Iteration restarts after each removal, because removing from a HashMap while
            // iterating over its entry set throws ConcurrentModificationException.
            while (more) {
                more = false;
                for (Map.Entry<String, Long> pair : recentDetections.entrySet()) {
                    long detectionTicks = pair.getValue();
                    if ((SystemClock.elapsedRealtime() - detectionTicks) >= oldAge) {
                        recentDetections.remove(pair.getKey());
                        more = true;
                        break;
                    }
                }
            }
        } else if (operation == 3) {
            if (!recentDetections.containsKey(key)) {
                recentDetections.put(key, SystemClock.elapsedRealtime());
                return true;
            }
        }
        return false;
    }
}
