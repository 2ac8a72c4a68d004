/*
 * Handles the PutCfg command. After checking that the user is logged in, process() reads and
 * range-checks configuration fields from the request details. It then either writes them to an NFC
 * tag passed as extraObject or, for a BLE write type, picks the target and associated MAC
 * addresses and hands off to the inherited connect flow. Once the connection is ready,
 * writeNextCharacteristic() runs a small state machine that issues one characteristic write at a
 * time and is re-entered from onRawDataWritten after each write completes. The set* flags recorded
 * in process() decide which characteristics that machine writes, and any rejected field ends the
 * command with RC_INVALID_DETAIL_FIELD.
 */
package com.evrovia.bteapi;

import android.content.Context;
import android.nfc.Tag;

import java.util.UUID;

import org.json.JSONObject;

/**
 * PutCfg Command processor
 */
class PutCfgProcessor extends ConnectProcessor {

    /**
     * Step of the BLE write sequence, from 0 to 6. It only moves forward, so each configured
     * characteristic is written at most once per command, and reaching 6 reports success.
     */
    private int state = 0;
    /**
     * Each set* flag records that its request field was present and in range. The BLE sequence
     * writes a value only when its flag is true, while the NFC path uses the values regardless,
     * with 0 for absent fields.
     */
    private boolean setPlaceID;
    private int placeID;
    private boolean setGeneralLocation;
    private byte location;
    private boolean setSpecificInstance;
    private byte instance;
    private boolean setGroupIndex;
    private byte groupIndex;
    private boolean setAdvertisementInterval;
    private int advertisementInterval;
    private boolean setOutputPowerIndicator;
    private byte outputPowerIndicator;

    private String writeType;
    private String tapMacAddress;
    private String posMacAddress;
    private String assocMacAddress;
    private String posType;
    private String nfcUrl;
    /**
     * 0 when no posType is given, otherwise 1 to 5 from the name match in process(). Only the NFC
     * path uses it.
     */
    private byte posBleDeviceType;

    /**
     * True when the other device's MAC address is non-empty, so the BLE sequence writes it.
     */
    private boolean setAssociatedMacAddress;

    public PutCfgProcessor(ApiInvoker inv, ApiKeyVerifier ver, Context ctx, JSONObject joReq) {
        super(inv, ver, ctx, joReq);
    }

    @Override
    protected boolean extractParameters() { return true; }

    @Override
    public void process() {
        logText("PutCfgProcessor!");
        User user = getUser();
        if (!user.isLoggedIn()) {
            setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
        } else {
            writeType = sjrDetails.getString("writeType").trim();
            // Colons are stripped and letters upper-cased, so "aa:bb:cc:dd:ee:ff" becomes the
            // 12-character "AABBCCDDEEFF" that the length checks below expect.
            posMacAddress = sjrDetails.getString("posMacAddress").replace(":", "").trim().toUpperCase();
            tapMacAddress = sjrDetails.getString("tapMacAddress").replace(":", "").trim().toUpperCase();
            posType = sjrDetails.getString("posType").trim();
            nfcUrl = sjrDetails.getString("url").trim();
            // A missing or negative placeID leaves setPlaceID false. The upper bound 1 << 20 keeps
            // the value within 20 bits, so 1048575 is the largest accepted.
            int value = sjrDetails.getInt("placeID", -1);
            if (value >= 0) {
                if (value >= (1 << 20)) {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    return;
                } else {
                    placeID = value;
                    setPlaceID = true;
                }
            }
            value = sjrDetails.getInt("location", -1);
            if (value >= 0) {
                // location must fit in 4 bits (0 to 15), instance below it in 6 bits (0 to 63) and
                // group in 2 bits (0 to 3). These widths match how combineGroupAndInstance packs
                // the last two into one byte.
                if (value >= (1 << 4)) {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    return;
                } else {
                    location = (byte) value;
                    setGeneralLocation = true;
                }
            }
            value = sjrDetails.getInt("instance", -1);
            if (value >= 0) {
                if (value >= (1 << 6)) {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    return;
                } else {
                    instance = (byte) value;
                    setSpecificInstance = true;
                }
            }
            value = sjrDetails.getInt("group", -1);
            if (value >= 0) {
                if (value >= (1 << 2)) {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    return;
                } else {
                    groupIndex = (byte) value;
                    setGroupIndex = true;
                }
            }
            value = sjrDetails.getInt("adInterval", -1);
            if (value >= 0) {
                // The interval is accepted from 160 to 8000 inclusive and is scaled by 1.6 when
                // written.
                if (value < 160 || value > 8000) {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    return;
                } else {
                    advertisementInterval = value;
                    setAdvertisementInterval = true;
                }
            }
            // 127 marks an absent field here because valid power indicators can be negative, from
            // -99 to 9.
            value = sjrDetails.getInt("outPowerInd", 127);
            if (value != 127) {
                if (value < -99 || value > 9) {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    return;
                }
                else {
                    outputPowerIndicator = (byte) value;
                    setOutputPowerIndicator = true;
                }
            }

            // Because && binds tighter than ||, a non-empty url alone passes this check. Otherwise
            // each MAC must be empty or 12 characters long, and placeID, location and instance
            // must all be non-zero, so those three fields are required whenever no url is given.
            if ((!nfcUrl.isEmpty()) || (posMacAddress.isEmpty() || (posMacAddress.length() == 12)) &&
                (tapMacAddress.isEmpty() || (tapMacAddress.length() == 12)) &&
                (placeID != 0) && (location != 0) && (instance != 0)) {
                 // An empty posType keeps 0. Each known name maps to 1 to 5 regardless of case
                 // (e.g. "ssi" gives 2), and an unknown name rejects the request.
                 posBleDeviceType = 0;
                if (!posType.isEmpty()) {
                    if (posType.compareToIgnoreCase("DONGLE") == 0) {
                        posBleDeviceType = 1;
                    } else if (posType.compareToIgnoreCase("SSI") == 0) {
                        posBleDeviceType = 2;
                    } else if (posType.compareToIgnoreCase("USI") == 0) {
                        posBleDeviceType = 3;
                    } else if (posType.compareToIgnoreCase("M3S") == 0) {
                        posBleDeviceType = 4;
                    } else if (posType.compareToIgnoreCase("M3U") == 0) {
                        posBleDeviceType = 5;
                    } else {
                        setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                        return;
                    }
                }
                if (writeType.compareToIgnoreCase("NFC") == 0) {
                    // For NFC the tag must arrive as extraObject; without it the command fails
                    // instead of attempting a BLE connection.
                    if (extraObject != null) {
                        configureNfcSticker((Tag) extraObject);
                    } else {
                        setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    }
                }else {
                    if ((writeType.compareToIgnoreCase("SSI") == 0) ||
                        (writeType.compareToIgnoreCase("USI") == 0) ||
                        (writeType.compareToIgnoreCase("M3S") == 0) ||
                        (writeType.compareToIgnoreCase("M3U") == 0) ||
                        (writeType.compareToIgnoreCase("TAP") == 0)) {
                        // TAP configures the tap device and stores the POS address as its
                        // associate, and the POS write types do the reverse, so each device learns
                        // the other's MAC.
                        if (writeType.compareToIgnoreCase("TAP") == 0) {
                            macAddress = tapMacAddress;
                            assocMacAddress = posMacAddress;
                        } else {
                            macAddress = posMacAddress;
                            assocMacAddress = tapMacAddress;
                        }
                        if (!assocMacAddress.isEmpty()) setAssociatedMacAddress = true;
                        // macAddress and the set* flags must be filled in before this call, since
                        // writeNextCharacteristic reads them once the connection is ready.
                        super.process();
                    } else {
                        setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                    }
                }
            } else {
                setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            }
        }
    }

    private byte combineGroupAndInstance() {
        // Packs instance into bits 0 to 5 and group into bits 6 and 7. For example, instance 5 and
        // group 2 give 5 | 128 = 0x85. Unset values are 0, so setting only one of the two writes 0
        // into the other's bits.
        return (byte) ((instance | (groupIndex << 6)) & 0xFF);
    }

    private void writeNextCharacteristic() {
        // write each characteristic only if it has been configured
        while (true) { // skip ahead past characteristics that are not configured
            if (state == 0) {
                state = 1;
                if (setPlaceID) {
                    byte[] value = new byte[4];
                    // M3S takes placeID most significant byte first and the other types least
                    // significant byte first. For example, 0x012345 becomes 00 01 23 45 for M3S
                    // and 45 23 01 00 otherwise.
                    if (writeType.compareToIgnoreCase("M3S") == 0) {
                        value[0] = (byte) ((placeID >> 24) & 0xFF);
                        value[1] = (byte) ((placeID >> 16) & 0xFF);
                        value[2] = (byte) ((placeID >> 8) & 0xFF);
                        value[3] = (byte) (placeID & 0xFF);
                    } else {
                        value[3] = (byte) ((placeID >> 24) & 0xFF);
                        value[2] = (byte) ((placeID >> 16) & 0xFF);
                        value[1] = (byte) ((placeID >> 8) & 0xFF);
                        value[0] = (byte) (placeID & 0xFF);
                    }
                    ResultCode rc = writeRawData(
                            ApiConstants.configurationServiceUUID,
                            ApiConstants.placeIDCharacteristicUUID,
                            value
                    );
                    // A failed write reports its code together with the characteristic UUID and
                    // ends this call, with state already moved on to the next step.
                    if (rc != ResultCode.RC_SUCCESS) {
                        emitResultEvent(rc, ApiConstants.placeIDCharacteristicUUID);
                    }
                    break;
                }
            } else if (state == 1) {
                state = 2;
                if (setGeneralLocation) {
                    byte[] value = {location};
                    ResultCode rc = writeRawData(
                            ApiConstants.configurationServiceUUID,
                            ApiConstants.generalLocationCharacteristicUUID,
                            value
                    );
                    if (rc != ResultCode.RC_SUCCESS) {
                        emitResultEvent(rc, ApiConstants.generalLocationCharacteristicUUID);
                    }
                    break;
                }
            } else if (state == 2) {
                state = 3;
                if (setSpecificInstance || setGroupIndex) {
                    byte[] value = {combineGroupAndInstance()};
                    ResultCode rc = writeRawData(
                            ApiConstants.configurationServiceUUID,
                            ApiConstants.specificInstanceCharacteristicUUID,
                            value
                    );
                    if (rc != ResultCode.RC_SUCCESS) {
                        emitResultEvent(rc, ApiConstants.specificInstanceCharacteristicUUID);
                    }
                    break;
                }
            } else if (state == 3) {
                state = 4;
                if (setAssociatedMacAddress) {
                    // Converts the 12-character address stored in process() using the inherited
                    // convertStringToByteArray.
                    byte[] value = convertStringToByteArray(assocMacAddress);
                    ResultCode rc = writeRawData(
                            ApiConstants.configurationServiceUUID,
                            ApiConstants.associatedMacAddressCharacteristicUUID,
                            value
                    );
                    if (rc != ResultCode.RC_SUCCESS) {
                        emitResultEvent(rc, ApiConstants.associatedMacAddressCharacteristicUUID);
                    }
                    break;
                }
            } else if (state == 4) {
                state = 5;
                if (setAdvertisementInterval) {
                    // Integer arithmetic scales by 8/5 with truncation, so 160 becomes 256 and
                    // 8000 becomes 12800. The result is sent as four little-endian bytes.
                    int ai = (8 * advertisementInterval) / 5; // times 1.6
                    byte[] value = new byte[4];
                    value[3] = (byte) ((ai >> 24) & 0xFF);
                    value[2] = (byte) ((ai >> 16) & 0xFF);
                    value[1] = (byte) ((ai >> 8) & 0xFF);
                    value[0] = (byte) (ai & 0xFF);
                    ResultCode rc = writeRawData(
                            ApiConstants.configurationServiceUUID,
                            ApiConstants.advertisementIntervalCharacteristicUUID,
                            value
                    );
                    if (rc != ResultCode.RC_SUCCESS) {
                        emitResultEvent(rc, ApiConstants.advertisementIntervalCharacteristicUUID);
                    }
                    break;
                }
            } else if (state == 5) {
                state = 6;
                if (setOutputPowerIndicator) {
                }
            } else if (state == 6) {
                // Reached only after every earlier step has either written or been skipped. state
                // stays at 6, so any later call reports success again.
                emitResultEvent(ResultCode.RC_SUCCESS);
                break;
            } else {
                // Covers any state outside 0 to 6.
                emitResultEvent(ResultCode.RC_FUNCTION_NOT_IMPLEMENTED);
                break;
            }
        }
    }

    @Override
    protected void onConnectionReady() {
        // Starts the write sequence from the current state, which is 0 for a new processor.
        writeNextCharacteristic();
    }

    @Override
    protected void onRawDataRead(UUID characteristicUUID, byte[] data) {
        // characteristic values are not being read in this implementation
        emitUnimplementedEvent();
    }

    @Override
    protected void onRawDataWritten(UUID characteristicUUID) {
        // Each completed write drives the next step of the sequence.
        writeNextCharacteristic();
    }

    private byte[] convertStringToMac(String source) {
        // Parses 12 hex characters into 6 bytes, two characters per byte, so "A1B2C3D4E5F6" gives
        // A1 B2 C3 D4 E5 F6. An empty string yields six zero bytes, and non-hex text makes
        // Integer.parseInt throw NumberFormatException.
        byte[] rtnVal = new byte[6];
        if (!source.isEmpty()) {
            for (int ii = 0; ii < 6; ++ii) {
                String sub = source.substring(ii * 2, (ii + 1) * 2);
                int num = Integer.parseInt(sub, 16);
                byte bb = (byte) (num & 0xFF);
                rtnVal[ii] = bb;
            }
        }
        return rtnVal;
    }

    private void configureNfcSticker(Tag tag) {

        apiInvoker.getContext();
        byte[] id = tag.getId();
        // A tag with no id is rejected before anything is written.
        if ((id != null) && (id.length > 0)) {
            NfcSticker sticker = new NfcSticker();
            // With no url, the stored configuration is encoded on the sticker, and the address the
            // sticker produces is returned as "url" in the proceeds even if the write failed.
            if (this.nfcUrl.isEmpty()) {
                sticker.setPlaceID(this.placeID);
                sticker.setGeneralLocation(this.location);
                sticker.setSpecificInstance(this.instance);
                sticker.setGroupIndex(this.groupIndex);
                sticker.setPosBleDeviceType(this.posBleDeviceType);
                byte[] addr = convertStringToMac(this.posMacAddress);
                sticker.setPosBleMAC(addr);
                addr = convertStringToMac(this.tapMacAddress);
                sticker.setTapBleMAC(addr);
                boolean success = sticker.writeTag(tag);
                try {
                    joProceeds.put("url", sticker.getAutoURL());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) setResult(ResultCode.RC_CANT_WRITE_TO_NFC_TAG);
            } else {
                if (!this.nfcUrl.contains(":")) this.nfcUrl = "http://" + this.nfcUrl;
                boolean success = sticker.writeTag(tag, this.nfcUrl);
                if (!success) setResult(ResultCode.RC_CANT_WRITE_TO_NFC_TAG);
            }
        } else {
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
        }

    }
}
