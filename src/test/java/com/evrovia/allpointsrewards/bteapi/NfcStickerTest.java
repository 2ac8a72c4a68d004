/*
 * Opens the dashboard with an NFC intent from TapKit.nfc, which pairs a tag id with a sticker URL
 * from TapKit.stickerUrl, and checks the result. The result can be a started offer page, a GATT
 * exchange with a register dongle, purchases heard from a scale, a failed tap saved for resend, or
 * an offer withheld from a younger user. setUp only prepares TapKit; each test opens its own
 * dashboard, which tearDown closes.
 */
package com.evrovia.allpointsrewards.bteapi;

import static com.evrovia.allpointsrewards.bteapi.TapKit.DONGLE_MAC;
import static com.evrovia.allpointsrewards.bteapi.TapKit.PUMP_STICKER_TAG;
import static com.evrovia.allpointsrewards.bteapi.TapKit.activeScans;
import static com.evrovia.allpointsrewards.bteapi.TapKit.adapter;
import static com.evrovia.allpointsrewards.bteapi.TapKit.app;
import static com.evrovia.allpointsrewards.bteapi.TapKit.backend;
import static com.evrovia.allpointsrewards.bteapi.TapKit.hear;
import static com.evrovia.allpointsrewards.bteapi.TapKit.nfc;
import static com.evrovia.allpointsrewards.bteapi.TapKit.open;
import static com.evrovia.allpointsrewards.bteapi.TapKit.purchaseAdvert;
import static com.evrovia.allpointsrewards.bteapi.TapKit.started;
import static com.evrovia.allpointsrewards.bteapi.TapKit.stickerUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.evrovia.allpointsrewards.core.FailedBeaconTaps;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.WebViewActivity;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.bteapi.ApiConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/**
 * An NFC sticker tapped: at a pump (job 2), at a register with a POS dongle (job 6) or a scale
 * (job 5); the lookup's results (job 7).
 */
@RunWith(RobolectricTestRunner.class)
public class NfcStickerTest {

    private ActivityController<MyDashboardScreen> dashboard;

    @Before
    public void setUp() throws Exception {
        TapKit.setUp();
    }

    @After
    public void tearDown() {
        TapKit.close(dashboard);
    }

    @Test
    public void pumpStickerTapGoesToTheCloudAndOpensThePumpOffer() throws Exception {
        // stickerUrl's first and third arguments are expected back as apPlaceID 101 and
        // specificInstance 3 in the queued tap, and in the offer URL ending in /pumps/101-3.
        dashboard = open(nfc(PUMP_STICKER_TAG, stickerUrl(101, 2, 3, 0, "D01122334466", "000000000000")));

        Intent offer = started(dashboard.get());
        assertEquals(WebViewActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("https://offers.tap-service.example/pumps/101-3", offer.getStringExtra("url"));
        JSONObject tap = backend().getJSONArray("queue").getJSONObject(0);
        assertEquals("tapEvent", tap.getString("messageType"));
        assertEquals("NFC", tap.getString("technology"));
        assertEquals("101", tap.getString("apPlaceID"));
        assertEquals("1001", tap.getString("apLoginID"));
        assertEquals("D01122334466", tap.getString("macAddress"));
        assertEquals(3, tap.getInt("specificInstance"));
    }

    @Test
    public void registerStickerWithADonglePersonatesTheUserOverBluetooth() {
        dashboard = open(nfc("04d0d0d0d0d001", stickerUrl(101, 1, 2, 1, "D01122334477", DONGLE_MAC)));
        // The app is expected to have opened a GATT connection to the dongle. The test then builds
        // the dongle's side by hand, a DongleLink characteristic in the serial-stream service plus
        // a connected state in BluetoothManager, before notifyConnection runs the app's callback.
        BluetoothDevice dongle = adapter().getRemoteDevice(DONGLE_MAC);
        BluetoothGatt gatt = shadowOf(dongle).getBluetoothGatts().get(0);
        TapKit.DongleLink link = new TapKit.DongleLink();
        BluetoothGattService serial = new BluetoothGattService(ApiConstants.serialStreamServiceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serial.addCharacteristic(link);
        shadowOf(gatt).addDiscoverableService(serial);
        shadowOf((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE))
                .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, dongle);
        shadowOf(gatt).notifyConnection(DONGLE_MAC);
        // Idling runs the app's pending work, so its writes reach link.received.
        TapKit.idle();

        // The key message (length, six key bytes, 4 and the user id), then "PHONEID RELEASE.PROD".
        assertEquals(2, link.received.size());
        // Twelve bytes: one length byte, six key bytes, the byte 4 and four bytes of user id.
        assertEquals(12, link.received.get(0).length);
        assertEquals(21, link.received.get(1).length);
        // The GATT is expected to be closed after both writes, with one scan still active.
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals(1, activeScans());
    }

    @Test
    public void registerStickerWithAScaleCapturesEachPurchase() throws Exception {
        dashboard = open(nfc("04d0d0d0d0d002", stickerUrl(102, 1, 5, 4, "D01122334488", "00078078CC01")));
        // The scale's MAC came as the sticker URL's last argument. Its first advertisement should
        // raise a toast and open that product's offer page.
        hear("00:07:80:78:CC:01", -60, 1, purchaseAdvert(1, "012345678905"));

        assertEquals("Purchase item detected", ShadowToast.getTextOfLatestToast());
        assertEquals("https://offers.tap-service.example/products/012345678905", started(dashboard.get()).getStringExtra("url"));
        // A second advertisement, with a new count and barcode, is expected as a second purchase
        // and as the last queued message, with the scale's MAC written without colons.
        hear("00:07:80:78:CC:01", -60, 2, purchaseAdvert(2, "036000291452"));
        JSONObject kept = backend();
        assertEquals(2, kept.getJSONArray("purchases").length());
        assertEquals("1001", kept.getJSONArray("purchases").getJSONObject(1).getString("loginId"));
        JSONArray queue = kept.getJSONArray("queue");
        JSONObject purchase = queue.getJSONObject(queue.length() - 1);
        assertEquals("mpiUpcTrans", purchase.getString("messageType"));
        assertEquals("036000291452", purchase.getString("barcode"));
        assertEquals("102", purchase.getString("apPlaceID"));
        assertEquals("00078078CC01", purchase.getString("macAddress"));
    }

    @Test
    public void unknownStickerLookupFailsAndIsSavedForResend() {
        dashboard = open(nfc("04eeeeeeeeee01", stickerUrl(101, 2, 4, 0, "D011223344BB", "000000000000")));

        // A failed lookup starts no screen and leaves the tap in FailedBeaconTaps.
        assertNull(started(dashboard.get()));
        Set<String> saved = FailedBeaconTaps.getTaps(app());
        assertEquals(1, saved.size());
        // The saved entry joins the technology, the tag id, a UTC timestamp and the login id with
        // tildes, and the entry itself is the failure message.
        assertTrue(saved.iterator().next(), saved.iterator().next().matches("NFC~04eeeeeeeeee01~20\\d\\d-[-:.T\\d]+Z~1001"));
    }

    @Test
    public void ageRestrictedOfferOpensForAnAdultButNotForAYoungerUserOnTheSamePhone() {
        String sticker = stickerUrl(102, 2, 1, 0, "D011223344AA", "000000000000");
        dashboard = open(nfc("04c0ffee000021", sticker));
        assertEquals("https://offers.tap-service.example/craft-beer", started(dashboard.get()).getStringExtra("url"));
        // The first dashboard is closed before the stored user changes.
        TapKit.close(dashboard);

        // Overwriting the stored login with a later birth date makes the same sticker and tag open
        // no offer.
        PreferencesManager.storeDataToSharedPreference(true, "Kite#19", "1004", "50004", "sam.young@mail.example",
                "Consumer", "2010/06/01", app());
        dashboard = open(nfc("04c0ffee000021", sticker));
        assertNull(started(dashboard.get()));
    }
}
