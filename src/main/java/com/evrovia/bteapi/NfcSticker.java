package com.evrovia.bteapi;

import android.annotation.TargetApi;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.util.Base64;

// Specifies that this class requires API 16 or above to operate.
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class NfcSticker {

    /**
     * Layout: 0-1 header, 2-5 place ID big-endian, 6 general location, 7 group (top two bits) and
     * instance (low six bits), 8 device type, 9-14 tap MAC, 15-20 POS MAC, 21-22 checksum high
     * then low.
     */
    private byte[] binaryData;
    /**
     * Last URL passed to a write, set even if the write then fails.
     */
    private String autoURL;

    public NfcSticker() {
        binaryData = new byte[23];
        autoURL = "";
    }

    //
    // Some basic data functions - we hide the byte array detail (binaryData)
    // and provide accessors to each of its components.
    //

    private int getChecksum() {
        int chk = 0x0;
        for (int i = 0; i < 21; ++i) {
            int by = (binaryData[i] & 0xff);
            // Rotates the 16-bit value left by one, then XORs in the next byte; over bytes 'N'
            // (0x4E) then 16 it goes 0, 0x4E, 0x8C.
            chk = (((chk & 0x7fff) << 1) | (((chk & 0x8000) >> 15))) ^ by;
        }
        return chk;
    }

    public byte[] getPosBleMAC() {
        byte[] mac = new byte[6];
        System.arraycopy(binaryData, 15, mac, 0, 6);
        return mac;
    }

    public void setPosBleMAC(byte[] mac) {
        if (mac.length == 6) {
            System.arraycopy(mac, 0, binaryData, 15, 6);
        }
    }

    public byte[] getTapBleMAC() {
        byte[] mac = new byte[6];
        System.arraycopy(binaryData, 9, mac, 0, 6);
        return mac;
    }

    public void setTapBleMAC(byte[] mac) {
        if (mac.length == 6) {
            System.arraycopy(mac, 0, binaryData, 9, 6);
        }
    }

    public int getPlaceID() {
        int placeID =
                (binaryData[2] << 24) & 0xff000000
                        | (binaryData[3] << 16) & 0x00ff0000
                        | (binaryData[4] << 8) & 0x0000ff00
                        | binaryData[5] & 0x000000ff;
        return placeID;
    }

    public void setPlaceID(int placeID) {
        binaryData[2] = (byte)((placeID >> 24) & 0xff);
        binaryData[3] = (byte)((placeID >> 16) & 0xff);
        binaryData[4] = (byte)((placeID >> 8) & 0xff);
        binaryData[5] = (byte)(placeID & 0xff);
    }

    public byte getGeneralLocation() {
        byte value = binaryData[6];
        return value;
    }

    public void setGeneralLocation(byte generalLocation) {
        binaryData[6] = generalLocation;
    }

    public byte getSpecificInstance() {
        byte value = binaryData[7];
        // Keeps the low six bits, so the instance is 0 to 63.
        value &= (byte)0x3f;
        return value;
    }

    public byte getGroupIndex() {
        byte value = binaryData[7];
        // The byte shift sign-extends, e.g. 0xC5 becomes 0xFF, so the following mask is what
        // limits the result to 0 to 3.
        value >>= 6;
        value &= 0x3;
        return value;
    }

    private byte combineGroupAndInstance(byte groupIndex, byte instance) {
        // Instance bits are not masked, so callers keep the instance within 0 to 63 to leave the
        // group bits intact.
        byte combined = (byte)((groupIndex << 6) | (instance));
        return combined;
    }

    public void setSpecificInstance(byte specificInstance) {
        // Read-modify-write keeps the group bits while replacing the instance; setGroupIndex does
        // the reverse.
        byte groupIndex = getGroupIndex();
        byte combined = combineGroupAndInstance(groupIndex, specificInstance);
        binaryData[7] = combined;
    }

    public void setGroupIndex(byte groupIndex) {
        byte specificInstance = getSpecificInstance();
        byte combined = combineGroupAndInstance(groupIndex, specificInstance);
        binaryData[7] = combined;
    }

    public byte getPosBleDeviceType() {
        byte value = binaryData[8];
        return value;
    }

    public void setPosBleDeviceType(byte deviceType) {
        binaryData[8] = deviceType;
    }

    //
    // Tag writing (for encoding).
    //

    public boolean writeTag(Tag mTag, String url) {
        boolean ok = false;
        NdefRecord ndefRec;
        NdefMessage ndefMsg = null;

        try {
            autoURL = url;

            //
            // Create a new NDEF Message (with a single NDEF Record).
            //

            ndefRec = NdefRecord.createUri(url);

            if (ndefRec != null) {
                ndefMsg = new NdefMessage(ndefRec);
                if (ndefMsg == null) {
                    return false;
                }
            }

            // Tags already carrying NDEF are written directly; otherwise a formatable tag is
            // formatted with the message, and any other tag leaves the result false.
            Ndef ndef = Ndef.get(mTag);
            if (ndef != null) {
                ndef.connect();
                try {
                    ndef.writeNdefMessage(ndefMsg);
                } finally {
                    ndef.close();
                }
                ok = true;
            } else {
                NdefFormatable formatable = NdefFormatable.get(mTag);
                if (formatable != null) {
                    try {
                        formatable.connect();
                        formatable.format(ndefMsg);
                        formatable.close();
                        ok = true;
                    } catch (Exception logIt) {
                        logIt.printStackTrace();
                        formatable.close();
                    }
                }
            }

        } catch (Exception logIt) {
            logIt.printStackTrace();
        }

        return ok;
    }

    public boolean writeTag(Tag mTag) {
        byte[] reserved = new byte[2];
        reserved[0] = 'N';
        reserved[1] = 16;
        // The header is stamped before the checksum is computed because the checksum covers bytes
        // 0 to 20.
        System.arraycopy(reserved, 0, binaryData, 0, 2);

        int iChecksum = getChecksum();
        binaryData[21] = (byte)(iChecksum >> 8);
        binaryData[22] = (byte)(iChecksum & 0x00ff);

        // 23 bytes encode to 31 URL-safe characters with no padding.
        String base64 = Base64.encodeToString(binaryData, Base64.URL_SAFE + Base64.NO_CLOSE + Base64.NO_PADDING);
        String deeplink = "https://tag.example/" + base64;
        autoURL = deeplink;
        return writeTag(mTag, deeplink);
    }

    public String getAutoURL() {
        return autoURL;
    }

    //
    // Base64 decoding of tag.
    //

    public boolean decodeData(String base64) {
        byte[] decoded;
        try {
            decoded = Base64.decode(base64, Base64.NO_WRAP + Base64.NO_CLOSE + Base64.URL_SAFE);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Length and header are checked before anything is copied, so a rejected string leaves the
        // current fields untouched.
        if (decoded.length != 23) {
            return false;
        }
        if (decoded[0] != 'N' || decoded[1] != 16) {
            return false;
        }
        byte[] previous = binaryData.clone();
        System.arraycopy(decoded, 0, binaryData, 0, 23);
        int iChecksum = getChecksum();
        if (binaryData[21] != (byte)(iChecksum >> 8) || binaryData[22] != (byte)(iChecksum & 0x00ff)) {
            // On checksum mismatch the earlier contents are restored, so a failed decode never
            // changes the object.
            System.arraycopy(previous, 0, binaryData, 0, 23);
            return false;
        }
        return true;
    }

    public boolean decodeURL(String url) {
        final String token = "https://tag.example/";
        // This prefix test is case-sensitive, unlike the comparison readTag makes on the tag
        // bytes.
        if (url.startsWith(token)) {
            return decodeData(url.substring(token.length()));
        } else {
            return false;
        }
    }

    //
    // Tag reading (for decoding).
    //

    public String readTag(Tag mTag) {
        try {
            Ndef ndef = Ndef.get(mTag);
            if (ndef != null) {
                try {
                    ndef.connect();
                    NdefMessage ndefMessage = ndef.getNdefMessage();
                    if (ndefMessage != null) {
                        byte[] byBytes = ndefMessage.toByteArray();
                        ndef.close();
                        //
                        // Start with a structural validity check:
                        // - bytes 5-16 = "tag.example/"
                        //
                        String token = "";
                        // In a single short NDEF URI record, bytes 0 to 4 hold the header, type
                        // length, payload length, type and URI prefix code, so the host path
                        // begins at byte 5.
                        for (int i = 5; i <= 16; ++i) {
                            token += Character.toString((char) byBytes[i]);
                        }
                        if (token.compareToIgnoreCase("tag.example/") == 0) {
                            token = "";
                            // The copy stops one byte before the end of the message, so the final
                            // payload byte is not passed to decodeData.
                            for (int i = 17; i <= byBytes.length - 2; ++i) {
                                token += Character.toString((char) byBytes[i]);
                            }
                            if (decodeData(token)) {
                                // The rebuilt URL is returned only when the data decoded; every
                                // other path returns null.
                                return "https://tag.example/" + token;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ndef.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
