package com.evrovia.bteapi;

/**
 * Scan start/stop notifications, plus one report per detected device, transaction UPC or iBeacon.
 */
interface BleDetectionCallback
{
  void onStartScan();
  void onStopScan();
  void onScansFinished();
  void onDetectDevice(int rssi, String address, String name, int dbm, int rawDataStart, int rawDataLength, int fd);
  void onDetectTransactionUPC(int rssi, String address, String name, int dbm, int rawDataStart, int rawDataLength, int fd, String upc);
  void onDetectIBeacon(int rssi, String address, String name, int dbm, int rawDataStart, int rawDataLength, int fd, String uuid, int major, int minor);
}
