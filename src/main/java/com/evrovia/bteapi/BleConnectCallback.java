/*
 * Receives the outcome of each BLE step (connect, service discovery, characteristic reads and
 * writes). Successes carry the characteristic UUID and read bytes, failures a ResultCode.
 */
package com.evrovia.bteapi;

import java.util.UUID;

interface BleConnectCallback
{
	void logDebugText(final String text);

	void onConnectSucceeded();

	void onConnectFailed();

	void onReadSucceeded(final UUID theCharacteristicUUID, final byte[] value);

	void onReadFailed(final ResultCode errorResultCode);

	void onWriteSucceeded(final UUID theCharacteristicUUID);

	void onWriteFailed(final ResultCode errorResultCode);

	void onDiscoverySucceeded();

	void onDiscoveryFailed();
}
