/*
 * Reads a device's configuration and puts it into joProceeds, either from an NFC sticker or over a
 * Bluetooth LE connection. process() checks login and then picks the path from "readType". The NFC
 * path decodes a URL supplied with the request, or reads the tag passed as the extra object, and
 * fills proceeds in one pass through writeNfcProceeds. The BLE path hands off to the base class to
 * connect; onConnectionReady then starts a chain in readNextCharacteristic. In that chain, each
 * onRawDataRead reply is handled by the branch chosen by the state field, and that branch issues
 * the next read.
 */
package com.evrovia.bteapi;

import android.content.Context;
import android.nfc.Tag;

import java.util.UUID;

import org.json.JSONObject;

class GetCfgProcessor extends ConnectProcessor
{

    /**
     * Built up from the device-name characteristic in the state 1 step, with one char added per
     * raw byte; it stays empty until that reply arrives.
     */
    private String deviceName = "";

    private int placeID;
    private byte location;
    private byte instance;
    private byte groupIndex;
    private byte posBleDeviceType;
    private String posBleDeviceTypeName = "";
    private String posMacAddress;
    private String tapMacAddress;
    private int advertisementInterval;
    private byte outputPowerIndicator;

    private String readType; //  either "BLE" or "NFC"
 
    /**
     * Step of the BLE read chain: 0 means nothing has been requested yet, and 1 to 6 mean a reply
     * is awaited for name, place ID, location, instance, associated MAC and advertisement
     * interval. Each branch stores the next value before calling readRawData, so the reply is
     * handled by the matching branch.
     */
    private int state = 0;

    public GetCfgProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier,
                           Context context, JSONObject joRequest)
    {
        super(apiInvoker, apiKeyVerifier, context, joRequest);
    }

    /**
     * Only picks up the optional "posType"; a missing or unreadable field is swallowed and leaves
     * the empty default, and the result is true in every case. The base parameters are extracted
     * in process, and only for the BLE path.
     */
    @Override
    protected boolean extractParameters()
    {
        try
        {
// See if tap knows the type of POS device it is associated with
            posBleDeviceTypeName = sjrDetails.getString("posType");
        }
        catch (Exception e)
        {
        }
        return true;
    } // End of extractParameters

// Request details: "readType" is "BLE" or "NFC". For "NFC", "url" and "tag" may be given;
// otherwise the tag passed as the extra object is read. Optional is "posType".
//
// Proceeds on success: "deviceType", "placeID", "location", "instance", "group",
// "posType", "posMacAddress" and "tapMacAddress"; NFC adds "url" and "tag", BLE adds "adInterval".


    @Override
    public void process()
    {
        logText("GetCfgProcessor!");
        User user = getUser();
        if (!user.isLoggedIn())
        {
            setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
        }
        else
        {
            // Trimmed and compared ignoring case, so " nfc " selects the NFC path; any other value
            // ends with RC_INVALID_DETAIL_FIELD.
            readType = sjrDetails.getString("readType").trim();
            if (readType.compareToIgnoreCase("NFC") == 0)
            {
                String arg = sjrDetails.getString("url");
                // A non-empty "url" takes precedence over any tag in extraObject; with neither
                // present, the request is rejected.
                if (!arg.isEmpty())
                {
                    String tagID = sjrDetails.getString("tag");
                    decodeNfcURL(tagID, arg);
                }
                else if (extraObject != null)
                {
                    readNfcSticker((Tag)extraObject);
                }
                else
                {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                }
            }
            else if (readType.compareToIgnoreCase("BLE") == 0)
            {
                // The base class's parameter extraction runs here because the override above does
                // not call it; once the base process connects, control returns through
                // onConnectionReady.
                if (!super.extractParameters())
                {
                    setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
                }
                else
                {
                    super.process(); // Connect to MAC. Derive name when connection is ready.
                }
            }
            else
            {
                setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
            }
        }
    } // End of process

    /**
     * Turns bytes into uppercase hex with two digits per byte and no separators, so {0x0A, 0xFF}
     * gives "0AFF"; null gives "".
     */
    private String convertByteArrayToHex(byte bytes[])
    {
        String hexText;

        if (bytes == null)
            hexText = "";
        else
        {
            StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (byte b : bytes)
            {
                // Masking stops sign extension, so byte -1 prints as "FF" rather than "FFFFFFFF".
                int i = b & 0xFF;
                sb.append(String.format("%02X", i));
            }
            hexText = sb.toString();
        }

        return hexText;
    } // End of convertByteArrayToHex

    /**
     * Copies the decoded sticker fields into the members and into joProceeds. An exception from
     * the sticker getters sets an exception result, while a failed put is only printed.
     */
    private void writeNfcProceeds(NfcSticker nfcSticker, String tagID, String url)
    {
        try
        {
            joProceeds.put("deviceType", "TAP");
            joProceeds.put("url", url);
            placeID = nfcSticker.getPlaceID();
            location = nfcSticker.getGeneralLocation();
            instance = nfcSticker.getSpecificInstance();
            groupIndex = nfcSticker.getGroupIndex();
            posBleDeviceType = nfcSticker.getPosBleDeviceType();
            posMacAddress = convertByteArrayToHex(nfcSticker.getPosBleMAC());
            tapMacAddress = convertByteArrayToHex(nfcSticker.getTapBleMAC());
            posBleDeviceTypeName = "";
            // Codes 1 to 5 map to names; any other code leaves posType as an empty string.
            if (posBleDeviceType == 1)
                posBleDeviceTypeName = "DONGLE";
            else if (posBleDeviceType == 2)
                posBleDeviceTypeName = "SSI";
            else if (posBleDeviceType == 3)
                posBleDeviceTypeName = "USI";
            else if (posBleDeviceType == 4)
                posBleDeviceTypeName = "M3S";
            else if (posBleDeviceType == 5)
                posBleDeviceTypeName = "M3U";
            // This inner catch only prints, so a failure while filling joProceeds does not change
            // the result code.
            try
            {
                joProceeds.put("deviceType", "TAP");
                joProceeds.put("placeID", placeID);
                joProceeds.put("location", location);
                joProceeds.put("instance", instance);
                joProceeds.put("group", groupIndex);
                joProceeds.put("posType", posBleDeviceTypeName);
                joProceeds.put("posMacAddress", posMacAddress);
                joProceeds.put("tapMacAddress", tapMacAddress);
                joProceeds.put("tag", tagID);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            setExceptionResult(e);
        }

    } // End of writeNfcProceeds

    /**
     * Here the tag ID is whatever the request supplied, passed through without conversion; if the
     * URL does not decode, the result is RC_CANT_READ_FROM_NFC_TAG.
     */
    private void decodeNfcURL(String tagID, String url)
    {
        NfcSticker nfcSticker = new NfcSticker();
        if (nfcSticker.decodeURL(url))
        {
            writeNfcProceeds(nfcSticker, tagID, url);
        }
        else
            setResult(ResultCode.RC_CANT_READ_FROM_NFC_TAG);
    }

    /**
     * A tag with a null or empty ID is rejected before any read. Otherwise the ID is passed on as
     * hex, and a null URL from readTag counts as a failed read.
     */
    private void readNfcSticker(Tag nfcTag)
    {
        byte[] tagID = nfcTag.getId();
        if ((tagID == null) || (tagID.length <= 0))
            setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
        else
        {
            NfcSticker nfcSticker = new NfcSticker();

            String url = nfcSticker.readTag(nfcTag);
            if (url != null)
            {
                writeNfcProceeds(nfcSticker, convertByteArrayToHex(tagID), url);
            }
            else
                setResult(ResultCode.RC_CANT_READ_FROM_NFC_TAG);
        }
    } // readNfcSticker

    @Override
    protected void onConnectionReady ()
    {
        // Starts the chain; state 0 ignores rawValue, so null is passed.
        readNextCharacteristic(null);
    }

    private void readNextCharacteristic(byte[] rawValue)
    {
        ResultCode rc;

        try
        {
            if (state == 0)
            {
                state = 1;
                rc = readRawData(ApiConstants.genericAccessServiceUUID,
                        ApiConstants.deviceNameCharacteristicUUID);
                if (rc != ResultCode.RC_SUCCESS)
                {
                    emitResultEvent(rc, ApiConstants.deviceNameCharacteristicUUID);
                }
            }
            else if (state == 1)
            {
                // Each byte becomes one char with no charset decoding, so bytes outside ASCII map
                // straight to code points 128 to 255.
                for (byte c : rawValue)
                    deviceName += (char)c;
                // A name containing "APD" in any case is reported as a dongle, and the chain ends
                // here; any other name is stored as the device type and reading continues.
                if (deviceName.toUpperCase().contains("APD"))
                {
                    joProceeds.put("deviceType", "DONGLE");
                    emitCompletionEvent(); // A dongle has nothing more to read
                }
                else
                {
                    joProceeds.put("deviceType", deviceName);
                    state = 2;
                    rc = readRawData(ApiConstants.configurationServiceUUID,
                            ApiConstants.placeIDCharacteristicUUID);
                    if (rc != ResultCode.RC_SUCCESS)
                    {
                        emitResultEvent(rc, ApiConstants.placeIDCharacteristicUUID);
                    }
                }
            }
            else if (state == 2)
            {
                // Four bytes, little-endian: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513. Fewer
                // than four bytes throws and is reported as an unexpected exception.
                placeID = (int) ((int) rawValue[0] & 0xFF |
                        (int) ((int) rawValue[1] & 0xFF) << 8 |
                        (int) ((int) rawValue[2] & 0xFF) << 16 |
                        (int) ((int) rawValue[3] & 0xFF) << 24);
                joProceeds.put("placeID", placeID);
                state = 3;
                rc = readRawData(ApiConstants.configurationServiceUUID,
                        ApiConstants.generalLocationCharacteristicUUID);
                if (rc != ResultCode.RC_SUCCESS)
                {
                    emitResultEvent(rc, ApiConstants.generalLocationCharacteristicUUID);
                }
            }
            else if (state == 3)
            {
                // The value stays a signed byte despite the mask, so raw 0xF0 is stored as -16.
                location = (byte)((byte)rawValue[0] & 0xFF);
                joProceeds.put("location", location);
                state = 4;
                rc = readRawData(ApiConstants.configurationServiceUUID,
                        ApiConstants.specificInstanceCharacteristicUUID);
                if (rc != ResultCode.RC_SUCCESS)
                {
                    emitResultEvent(rc, ApiConstants.specificInstanceCharacteristicUUID);
                }
            }
            else if (state == 4)
            {
                // The low six bits are the instance and the top two bits are the group. Raw 0xC5
                // (-59 as a byte) gives instance 5, and -59 >> 6 = -1, which masked with 0x03
                // gives group 3.
                instance = (byte)((byte)rawValue[0] & 0x3F);
                groupIndex = (byte)(((byte)rawValue[0] >> 6) & 0x03);
                joProceeds.put("instance", instance);
                joProceeds.put("group", groupIndex);
                state = 5;
                rc = readRawData(ApiConstants.configurationServiceUUID,
                        ApiConstants.associatedMacAddressCharacteristicUUID);
                if (rc != ResultCode.RC_SUCCESS)
                {
                    emitResultEvent(rc, ApiConstants.associatedMacAddressCharacteristicUUID);
                }
            }
            else if (state == 5)
            {
                // The associated address is read from the device, and the other address comes from
                // the inherited macAddress that was connected to.
                String assocMacAddress = convertByteArrayToHex(rawValue);
                if (readType.compareToIgnoreCase("BLE") == 0)
                {
                    // If the device reports itself as "TAP", the associated address belongs to the
                    // POS and the connected one to the tap; any other device type reverses the
                    // roles.
                    if (joProceeds.getString("deviceType").compareToIgnoreCase("TAP") == 0)
                    {
                        posMacAddress = assocMacAddress;
                        joProceeds.put("posMacAddress", posMacAddress);
                        joProceeds.put("tapMacAddress", macAddress);
                    }
                    else
                    {
                        tapMacAddress = assocMacAddress;
                        joProceeds.put("tapMacAddress", tapMacAddress);
                        joProceeds.put("posMacAddress", macAddress);
                    }
                    // posType is added only if the request supplied it in extractParameters.
                    if (!posBleDeviceTypeName.isEmpty())
                        joProceeds.put("posType", posBleDeviceTypeName);
                }
                state = 6;
                rc = readRawData(ApiConstants.configurationServiceUUID,
                        ApiConstants.advertisementIntervalCharacteristicUUID);
                if (rc != ResultCode.RC_SUCCESS)
                {
                    emitResultEvent(rc, ApiConstants.advertisementIntervalCharacteristicUUID);
                }
            }
            else if (state == 6)
            {
                int advertisementIntervalWhole = (int) ((int) rawValue[0] & 0xFF |
                        (int) ((int) rawValue[1] & 0xFF) << 8 |
                        (int) ((int) rawValue[2] & 0xFF) << 16 |
                        (int) ((int) rawValue[3] & 0xFF) << 24);
                // The raw count is scaled by 10/16 with integer division: raw 160 gives 100, and
                // raw 161 also gives 100.
                advertisementInterval = advertisementIntervalWhole * 10 / 16;
                joProceeds.put("adInterval", advertisementInterval);
                emitCompletionEvent();
            }
            else if (state == 7)
            {
                outputPowerIndicator = (byte)((byte)rawValue[0]);
                joProceeds.put("outPowerInd", outputPowerIndicator);
                emitCompletionEvent();
            }
        }
        catch (Exception e)
        {
            // This path also catches a null or too-short rawValue from a read and reports it as
            // RC_UNEXPECTED_EXCEPTION.
            e.printStackTrace();
            emitResultEvent(ResultCode.RC_UNEXPECTED_EXCEPTION);
        }
    } // readNextCharacteristic

    @Override
    protected void onRawDataRead(UUID characteristicUUID, byte[] rawValue)
    {
        // Every read reply advances the chain by one step; the UUID is not checked, and state
        // alone decides how the bytes are read.
        readNextCharacteristic(rawValue);
    }

    @Override
    protected void onRawDataWritten(UUID characteristicUUID)
    {
        // This class issues no writes, so a write callback is reported as unimplemented.
        emitUnimplementedEvent();
    }

 }
