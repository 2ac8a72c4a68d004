package com.evrovia.allpointsrewards.bteapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.util.Base64;

import com.evrovia.allpointsrewards.TestSupport;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.bteapi.ApiConstants;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * What the tap tests share: the dashboard that runs the tap interceptor (tap-beacon toggle on,
 * Dana signed in), the devices made for a test (an NFC sticker's intent, BLE adverts handed to the
 * scanner's callback, a POS dongle's serial characteristic) and what the backend kept.
 */
final class TapKit {

    static final String PUMP_STICKER_TAG = "04a1b2c3d4e5f6";
    static final String DONGLE_MAC = "00:07:80:78:BA:58";

    private TapKit() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Backend at its seed, tap-beacon toggle on, Bluetooth LE present and on, Dana signed in. */
    static void setUp() throws IOException {
        TestSupport.resetBackend();
        FeatureToggle.setStatus(app(), 10, 1);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        TestSupport.signInDana(app());
    }

    static ActivityController<MyDashboardScreen> open(Intent intent) {
        return Robolectric.buildActivity(MyDashboardScreen.class, intent.setClass(app(), MyDashboardScreen.class)).setup();
    }

    /** Leaves the dashboard: the interceptor stops its scan and closes the API. */
    static void close(ActivityController<MyDashboardScreen> dashboard) {
        if (dashboard != null) {
            dashboard.pause().stop().destroy();
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** What a phone delivers for a tapped sticker: its id and the URL written on it. */
    static Intent nfc(String tagHex, String url) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(url)).putExtra(NfcAdapter.EXTRA_ID, hex(tagHex));
    }

    /** A sticker URL in its written format: 'N', 16, place, location, instance, POS type, TAP and POS MACs, checksum. */
    static String stickerUrl(int placeID, int location, int instance, int posType, String tapMac, String posMac) {
        byte[] d = new byte[23];
        d[0] = 'N';
        d[1] = 16;
        ByteBuffer.wrap(d, 2, 4).putInt(placeID);
        d[6] = (byte) location;
        d[7] = (byte) instance;
        d[8] = (byte) posType;
        System.arraycopy(hex(tapMac), 0, d, 9, 6);
        System.arraycopy(hex(posMac), 0, d, 15, 6);
        int chk = 0;
        for (int i = 0; i < 21; i++) {
            chk = (((chk & 0x7fff) << 1) | ((chk & 0x8000) >> 15)) ^ (d[i] & 0xff);
        }
        d[21] = (byte) (chk >> 8);
        d[22] = (byte) chk;
        return "https://tag.example/" + Base64.encodeToString(d, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static byte[] hex(String s) {
        s = s.replace(":", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** An iBeacon advert of a WPS device (TAP, DONGLE, M3S... by UUID): place in major, location and instance in minor. */
    static byte[] ibeacon(UUID uuid, int placeID, int location, int instance) {
        return ByteBuffer.allocate(30).put(new byte[] {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
                .putShort((short) placeID).putShort((short) (location << 8 | instance)).put((byte) -59).array();
    }

    static byte[] tapBeacon(int placeID, int location, int instance) {
        return ibeacon(ApiConstants.TAP_BEACON_UUID, placeID, location, instance);
    }

    /** A scale's (M3S) transaction advert at the register: sequence number and one UPC in BCD. */
    static byte[] purchaseAdvert(int seq, String upc) {
        byte[] b = new byte[30];
        Arrays.fill(b, (byte) 0xFF);
        System.arraycopy(new byte[] {2, 1, 6, 4, 9, 'M', '3', 'S', 21, (byte) 0xFF, 1, 5, 1, (byte) seq, 0}, 0, b, 0, 15);
        for (int i = 0; i < upc.length(); i++) {
            int n = upc.charAt(i) - '0';
            b[15 + i / 2] = (byte) (i % 2 == 0 ? n << 4 | 0x0F : (b[15 + i / 2] & 0xF0) | n);
        }
        b[22] = 0;
        return b;
    }

    /** Hands one advert, heard at the given time and strength, to the running scan. */
    static void hear(String mac, int rssi, long nanos, byte[] advert) {
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, advert));
        ScanResult result = new ScanResult(adapter().getRemoteDevice(mac), record, rssi, nanos);
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(1, result);
        }
        idle();
    }

    /** A tap: the beacon heard weak, then strong half a second later. */
    static void tap(String mac, byte[] advert) {
        hear(mac, -80, 1_000_000_000L, advert);
        hear(mac, -45, 1_500_000_000L, advert);
    }

    static int activeScans() {
        return shadowOf(adapter().getBluetoothLeScanner()).getActiveScans().size();
    }

    /** The POS dongle's serial characteristic: keeps what the phone writes, answers each read with its key message. */
    static final class DongleLink extends BluetoothGattCharacteristic {
        final List<byte[]> received = new ArrayList<>();

        DongleLink() {
            super(ApiConstants.serialBulkCharacteristicUUID, PROPERTY_READ | PROPERTY_WRITE, 0);
        }

        @Override
        public boolean setValue(byte[] value) {
            received.add(value);
            return true;
        }

        /** 06 and six key bytes, scrambled as the link's first read from the dongle is. */
        @Override
        public byte[] getValue() {
            byte[] key = {0x43, 0x76, -104};
            byte[] out = new byte[7];
            byte state = 90;
            for (int i = 0; i < 7; i++) {
                byte plain = (byte) (i == 0 ? 6 : i);
                byte t = (byte) ((byte) ((byte) (plain + key[i % 3]) ^ key[(i + 1) % 3]) - key[(i + 2) % 3]);
                out[i] = state = (byte) (state ^ t);
            }
            return out;
        }
    }

    /** The next activity the app started, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the tap services kept: queue, purchases, events, taps. */
    static JSONObject backend() {
        try (InputStream in = new URL("http://api.tap-service.example/backend/bteapi").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
