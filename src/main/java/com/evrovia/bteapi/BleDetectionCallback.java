/*
 * Receives BLE scan events: scan start and stop, the end of all scans, and each detected device,
 * transaction UPC or iBeacon, reported with RSSI and address.
 */
package com.evrovia.bteapi;

interface BleDetectionCallback
{
  void onStartScan();
  void onStopScan();
  void onScansFinished();
  void onDetectDevice(int rssi, String deviceType, String macAddress, int placeID, int location, int instance, int group);
  void onDetectTransactionUPC(int rssi, String deviceType, String macAddress, int placeID, int location, int instance, int group, String upc);
  void onDetectIBeacon(int rssi, String deviceType, String macAddress, int placeID, int location, int instance, int group, String uuid, int major, int minor);
}
