/*
 * Opens one GATT connection to a BLE device whose address arrives as twelve characters without
 * colons, then reads or writes one characteristic at a time. Stack callbacks are turned into
 * runnables posted to a handler on the main looper, so reports to the BleConnectCallback are made
 * from the main thread. Before each asynchronous step (connect, discovery, read, write) a failure
 * runnable is posted with a 10-second delay as a timeout. The matching stack callback clears all
 * pending handler work before posting its own outcome. Failure paths generally end in close(),
 * which releases the GATT handle and nulls cached references.
 */
package com.evrovia.bteapi;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.List;
import java.util.UUID;

// Included only for API level 21 & up
@TargetApi(Build.VERSION_CODES.LOLLIPOP)

class BleConnector extends BluetoothGattCallback
{
  /**
   * Shared by all timeouts and outcome runnables; clearing it with a null token cancels every
   * pending one, so the class tracks one operation at a time.
   */
  Handler                     handler;
  BluetoothGatt               bluetoothGatt;
  BluetoothDevice             bluetoothDevice;
  BleConnectCallback          connectCallback;
  /**
   * Characteristic of the latest read or write; the write-success runnable takes its UUID and
   * value length from here.
   */
  BluetoothGattCharacteristic characteristic;
  BluetoothManager            bluetoothManager;
  /**
   * Colon-separated form built in connect, which getRemoteDevice accepts.
   */
  String                      deviceAddress;
  
  
  /**
   * Returns true once connectGatt has started; the outcome arrives later through
   * onConnectionStateChange or the 10-second ConnectionFailedRunnable.
   */
  boolean connect(Context androidContext, String deviceAddressNoColons, BleConnectCallback theConnectCallback)
  {
    connectCallback = theConnectCallback;
    
    // Bound to the application context's main looper, so posted runnables run on the main thread
    // whatever thread the GATT callbacks use.
    handler = new Handler(androidContext.getApplicationContext().getMainLooper());
    bluetoothManager = (BluetoothManager)(androidContext.getSystemService(Context.BLUETOOTH_SERVICE));
    if(bluetoothManager == null)
      return false;
    
    BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
    if(bluetoothAdapter == null)
    {
      bluetoothManager = null;
      return false;
    }
    
    // Inserts a colon after every two characters, e.g. "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF";
    // input shorter than 12 characters throws here, before the try block.
    deviceAddress = deviceAddressNoColons.substring(0, 2) + ":" + deviceAddressNoColons.substring(2, 4) + ":" + deviceAddressNoColons.substring(4, 6) + ":" + deviceAddressNoColons.substring(6, 8) + ":" + deviceAddressNoColons.substring(8, 10) + ":" + deviceAddressNoColons.substring(10, 12);
    try
    {
      bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
      
      if(bluetoothDevice == null)
      {
        bluetoothManager = null;
        return false;
      }
      
      // Armed before connectGatt so it is already pending when the state callback clears the
      // handler; with no state change it closes and reports onConnectFailed after 10 seconds.
      handler.postDelayed(new ConnectionFailedRunnable(), 10000);
      // autoConnect false asks for a direct connection attempt; this object receives the GATT
      // callbacks.
      bluetoothGatt = bluetoothDevice.connectGatt(androidContext, false, this);
      
      if(bluetoothGatt == null)
      {
        // Cancels the timeout just armed, since no connection attempt is running.
        handler.removeCallbacksAndMessages(null);
        bluetoothDevice = null;
        bluetoothManager = null;
        return false;
      }
      
      return true;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      bluetoothManager = null;
      return false;
    }
  }
  

  /**
   * Disconnects only if the manager lists at least one connected GATT device, then closes the
   * handle; stack exceptions are printed and swallowed so the references still get cleared.
   */
  public void close(String reason)
  {
    handler.removeCallbacksAndMessages(null);
    
    characteristic = null;
    bluetoothDevice = null;
    
    if(bluetoothGatt != null)
    {
      try
      {
        if(bluetoothManager != null)
        {
          List<BluetoothDevice> connectedBleDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
          
          if(connectedBleDevices != null)
            if(!connectedBleDevices.isEmpty())
              bluetoothGatt.disconnect();
        }
        
        bluetoothGatt.close();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      
      bluetoothGatt = null;
    }

    bluetoothManager = null;
    handler.removeCallbacksAndMessages(null);
  }
  
  
  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
  {
    // Both transitions cancel the pending connect timeout before posting; other states, such as
    // connecting, are ignored.
    if(newState == BluetoothProfile.STATE_CONNECTED)
    {
      handler.removeCallbacksAndMessages(null);
      handler.post(new ConnectionSucceededRunnable());
    }
    else
    if(newState == BluetoothProfile.STATE_DISCONNECTED)
    {
      handler.removeCallbacksAndMessages(null);
      handler.post(new ConnectionFailedRunnable());
    }
  }
  
  
  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status)
  {
    // Only the status is checked; read and write look the services up later with getService.
    if(status == BluetoothGatt.GATT_SUCCESS)
    {
      handler.removeCallbacksAndMessages(null);
      handler.post(new DiscoverySucceededRunnable());
    }
    else
    {
      handler.removeCallbacksAndMessages(null);
      handler.post(new DiscoveryFailedRunnable());
    }
  }
  
  
  private class DiscoverySucceededRunnable implements Runnable
  {
    @Override
    public void run()
    {
      handler.removeCallbacksAndMessages(null);
      if(connectCallback != null)
        connectCallback.onDiscoverySucceeded();
    }
  }
  
  
  private class DiscoveryFailedRunnable implements Runnable
  {
    @Override
    public void run()
    {
      close("discovery failed");
      if(connectCallback != null)
        connectCallback.onDiscoveryFailed();
    }
  }
  
  
  ResultCode read(UUID serviceUUID, UUID characteristicUUID)
  {
    ResultCode resultCode;
    // Call only after discovery succeeded, while bluetoothGatt is set.
    BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
    if(service != null)
    {
      characteristic = service.getCharacteristic(characteristicUUID);
      if(characteristic != null)
      {
        // Armed before the request so a missing onCharacteristicRead still ends in onReadFailed
        // after 10 seconds.
        handler.postDelayed(new ReadFailedRunnable(), 10000);
        if(bluetoothGatt.readCharacteristic(characteristic))
          return ResultCode.RC_SUCCESS;
        resultCode = ResultCode.RC_CANT_READ_FROM_BLE_DEVICE;
      }
      else
        resultCode = ResultCode.RC_CANT_OBTAIN_BLE_CHARACTERISTIC;
    }
    else
      resultCode = ResultCode.RC_CANT_OBTAIN_BLE_SERVICE;
    // Any path that did not start the read closes the whole connection; close also cancels the
    // timeout posted above.
    close("read not started");
    return resultCode;
  }
  
  
  private class ReadFailedRunnable implements Runnable
  {
    @Override
    public void run()
    {
      handler.removeCallbacksAndMessages(null);
      close("read failed");
      if(connectCallback != null)
        connectCallback.onReadFailed(ResultCode.RC_CANT_READ_FROM_BLE_DEVICE);
    }
  }
  
  
  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
  {
    // Runs off the main thread; the characteristic parameter goes to ReadSucceededRunnable so its
    // value is copied before posting.
    handler.removeCallbacksAndMessages(null);
    if(status == BluetoothGatt.GATT_SUCCESS)
      handler.post(new ReadSucceededRunnable(characteristic));
    else
      handler.post(new ReadFailedRunnable());
  }
  
  
  private class ReadSucceededRunnable implements Runnable
  {
    UUID   uuid;
    byte[] value;
    
    ReadSucceededRunnable(BluetoothGattCharacteristic source)
    {
      // Copied at post time, on the callback thread, from the characteristic given here, not from
      // the shared field, which close() may null at any time.
      uuid = new UUID(source.getUuid().getMostSignificantBits(), source.getUuid().getLeastSignificantBits());
      // clone detaches the bytes from the characteristic, so later changes by the stack do not
      // alter what the callback receives.
      value = source.getValue().clone();
    }
    
    @Override
    public void run()
    {
      handler.removeCallbacksAndMessages(null);
      if(connectCallback != null)
        connectCallback.onReadSucceeded(uuid, value);
    }
  }
  
  
  ResultCode write(UUID serviceUUID, UUID characteristicUUID, byte[] value)
  {
    // connectCallback and value are dereferenced here before any check, so both must be non-null.
    connectCallback.logDebugText("Writing " + value.length + " bytes");
    
    ResultCode resultCode;
    BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
    if(service != null)
    {
      characteristic = service.getCharacteristic(characteristicUUID);
      if(characteristic != null)
      {
        // The value is stored on the characteristic first, because writeCharacteristic sends
        // whatever the characteristic holds.
        characteristic.setValue(value);
        // Write timeout, cleared by onCharacteristicWrite or by close.
        handler.postDelayed(new WriteFailedRunnable(), 10000);
        if(bluetoothGatt.writeCharacteristic(characteristic))
          return ResultCode.RC_SUCCESS;
        resultCode = ResultCode.RC_CANT_WRITE_TO_BLE_DEVICE;
      }
      else
        resultCode = ResultCode.RC_CANT_OBTAIN_BLE_CHARACTERISTIC;
    }
    else
      resultCode = ResultCode.RC_CANT_OBTAIN_BLE_SERVICE;
    // Any path that did not start the write closes the connection and cancels the timeout.
    close("write not started");
    return resultCode;
  }
  
  
  private class WriteFailedRunnable implements Runnable
  {
    @Override
    public void run()
    {
      handler.removeCallbacksAndMessages(null);
      close("write failed");
      if(connectCallback != null)
        connectCallback.onWriteFailed(ResultCode.RC_CANT_WRITE_TO_BLE_DEVICE);
    }
  }
  
  
  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
  {
    // The pending write timeout is cleared before the outcome is posted to the main thread.
    handler.removeCallbacksAndMessages(null);
    if(status == BluetoothGatt.GATT_SUCCESS)
      handler.post(new WriteSucceededRunnable());
    else
      handler.post(new WriteFailedRunnable());
  }
  
  
  private class WriteSucceededRunnable implements Runnable
  {
    UUID    uuid;
    int     bytes;
    
    public WriteSucceededRunnable()
    {
      // Built on the callback thread from the shared characteristic field that write set.
      uuid = new UUID(characteristic.getUuid().getMostSignificantBits(), characteristic.getUuid().getLeastSignificantBits());
      bytes = characteristic.getValue().length;
    }
    
    @Override
    public void run()
    {
      handler.removeCallbacksAndMessages(null);
      if(connectCallback != null)
        connectCallback.onWriteSucceeded(uuid);
    }
  }
  
  
  /**
   * Serves both as the 10-second connect timeout and as the immediate report of a disconnect.
   */
  private class ConnectionFailedRunnable implements Runnable
  {
    @Override
    public void run()
    {
      close("connection failed");
      if(connectCallback != null)
        connectCallback.onConnectFailed();
    }
  }
  
  
  private class ConnectionSucceededRunnable implements Runnable
  {
    @Override
    public void run()
    {
      int     connectionState;
      boolean connectionConfirmed = false;
      
      // Wait briefly for the manager to report the GATT connection
      for(int i = 0; i < 500; i ++)
      {
        // Polls up to 500 times with 1 ms sleeps, at least about half a second, until the manager
        // also reports the device connected for GATT.
        connectionState = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
        if(connectionState == BluetoothProfile.STATE_CONNECTED)
        {
          connectionConfirmed = true;
          break;
        }
        
        try
        {
          Thread.sleep(1);
        }
        catch(Exception e)
        {
        }
      }
      
      // The device reference is no longer needed once polling ends.
      bluetoothDevice = null;

      if(connectionConfirmed)
      {
        if(connectCallback != null)
        {
          connectCallback.onConnectSucceeded();

          try
          {
            // Discovery timeout; onServicesDiscovered clears it whichever way it ends.
            handler.postDelayed(new DiscoveryFailedRunnable(), 10000);
            // The connection stays open only when discovery starts; otherwise discovery failure is
            // reported and control falls through to close.
            if(bluetoothGatt.discoverServices())
              return;

            if(connectCallback != null)
              connectCallback.onDiscoveryFailed();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      else
        if(connectCallback != null)
          connectCallback.onConnectFailed();
      // Reached on every path except a started discovery, including when connectCallback is null.
      close("connection finally failed");
    }
  }
}
