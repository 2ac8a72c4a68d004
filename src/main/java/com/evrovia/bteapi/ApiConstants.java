/*
 * Fixed UUIDs shared across the package: device-type identifiers first, then GATT service and
 * characteristic UUIDs for a serial stream link and a configuration service.
 */
package com.evrovia.bteapi;

import java.util.UUID;

public class ApiConstants {

    /**
     * Each constant is parsed once, when the class is first loaded, and is shared as an immutable
     * UUID.
     */
    public static final UUID MPI2_RS232_UUID = UUID.fromString("43BC50B4-0151-49ED-BD78-2A85E651E701");
    public static final UUID MPI2_USB_UUID = UUID.fromString("CDA2F3D3-2CC6-46F5-AA3B-2FFA483B7E09");
    public static final UUID MPI3_RS232_UUID = UUID.fromString("4D470A4F-BE86-4285-95D7-719DD6FBEC24");
    public static final UUID MPI3_USB_UUID = UUID.fromString("FDD6D576-A091-4DB6-A8F7-BB019A79965B");
    public static final UUID TEARDROP_BEACON_UUID = UUID.fromString("10D32221-A2A0-4071-8D15-7538B87F75B0");
    public static final UUID TAP_BEACON_UUID = UUID.fromString("99750786-1623-4473-B822-E6CDFBF1BDBB");
    public static final UUID WPS_DONGLE_HACK_UUID = UUID.fromString("F3418D9B-0645-4BB9-A452-6F950D33C5C2");
    public static final UUID WPS_DONGLE_UUID = UUID.fromString("A428A8F8-BA75-4456-90F2-38D48AFD5CB4");

	/**
	 * Standard Bluetooth SIG Generic Access service (0x1800) and its Device Name characteristic
	 * (0x2A00), written out on the Bluetooth base UUID.
	 */
	public static final UUID genericAccessServiceUUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
	public static final UUID deviceNameCharacteristicUUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

	/**
	 * Vendor 128-bit service and characteristic pair for bulk serial data; unlike the two above,
	 * they do not follow the Bluetooth base UUID pattern.
	 */
	public static final UUID serialStreamServiceUUID = UUID.fromString("c6cbf53f-58da-416e-8603-131f79e85a08");
	public static final UUID serialBulkCharacteristicUUID = UUID.fromString("ab4f6e6b-cf75-466c-a319-ff110c12210a");

    /**
     * UUID.fromString reads hex case-insensitively, so the mixed case inside this string parses
     * the same as all-uppercase text.
     */
    public static final UUID configurationServiceUUID = UUID.fromString("F152C705-1175-464F-8E5A-A24d1FAC30B2");
    /**
     * The characteristics from here down are grouped under the configuration service above; the
     * service and characteristic UUIDs must be used together when addressing them.
     */
    public static final UUID generalLocationCharacteristicUUID = UUID.fromString("71CBF82F-98F5-4CA9-BD70-E5FFA9641F03");
    public static final UUID specificInstanceCharacteristicUUID = UUID.fromString("34E8F022-3A06-496E-AE55-29AD20656C21");
    public static final UUID placeIDCharacteristicUUID = UUID.fromString("F483117A-6922-4146-84CA-D7C3394E86A1");
    public static final UUID advertisementIntervalCharacteristicUUID = UUID.fromString("18704B4A-C934-4885-A196-8B1777F36BA4");
    public static final UUID associatedMacAddressCharacteristicUUID = UUID.fromString("9B17AA60-468A-4FA0-8B5A-3559768A9BE7");
    public static final UUID outputPowerIndicatorCharacteristicUUID = UUID.fromString("D0306A92-F444-4FDC-B5DE-40450DFFB3FE");
}
