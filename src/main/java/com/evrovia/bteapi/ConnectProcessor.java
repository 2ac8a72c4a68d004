/*
 * Opens a BLE connection to the device whose MAC address is in the request details, then drives an
 * asynchronous exchange through BleConnector callbacks. process() only starts the connect and
 * reports the command as in progress; the final outcome is sent later as an event through
 * apiInvoker. After the connect and service discovery, control either passes to onConnectionReady
 * or, when establishKeys is set, goes through a key exchange first. In that exchange the phone
 * writes its random key and reads back the device's key, and the two form a shared three-byte
 * scramble key. Serial data in both directions passes through a byte-chained scrambler whose Tx
 * and Rx states advance with every byte. The protected on... hooks end the exchange with a
 * not-implemented result unless a subclass overrides them.
 */
package com.evrovia.bteapi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

class ConnectProcessor extends CommandProcessor implements BleConnectCallback
{
	protected BleConnector connector;
	/**
	 * Stays false until the device's key reply is accepted. Until then, a read on the serial
	 * characteristic is treated as that reply.
	 */
	protected boolean haveCombinedKey;
	/**
	 * When false, reads and writes go straight to the raw hooks with no key exchange or
	 * descrambling.
	 */
	protected boolean establishKeys;
	protected int userID;
	protected String macAddress;
	/**
	 * Three key bytes used in rotation by the scrambler. They hold fixed starting values until
	 * computeCombinedKey replaces them.
	 */
	protected byte[] scrambleKey = new byte[3];
	/**
	 * Running chain bytes, one per direction; each scrambled or received byte updates them, so
	 * both ends must see the same bytes in the same order.
	 */
	protected byte scrambleValueTx, scrambleValueRx;
	protected int scrambleIndexTx, scrambleIndexRx;
	protected byte[] phoneRandomKey = new byte[6];
	protected byte[] mpiRandomKey = new byte[6];

	protected SimpleTimer timerForConnect;
	protected SimpleTimer timerForDiscover;
	protected SimpleTimer timerForWriteKey;
	protected SimpleTimer timerForReadKey;
	protected SimpleTimer timerForWriteData;
	protected SimpleTimer timerForReadData;
	protected SimpleTimer timerForConversation;

	public ConnectProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier, Context context, JSONObject joRequest)
	{
		super(apiInvoker, apiKeyVerifier, context, joRequest);

		User user = User.getInstance(context);
		if ( user != null)
			userID = user.getUserID();

		timerForConnect = new SimpleTimer("Connect");
		timerForDiscover = new SimpleTimer("Discover");
		timerForWriteKey = new SimpleTimer("WriteKey");
		timerForReadKey = new SimpleTimer("ReadKey");
		timerForWriteData = new SimpleTimer("WriteData");
		timerForReadData = new SimpleTimer("ReadData");
		timerForConversation = new SimpleTimer("Conversation");
	}

	protected boolean extractParameters()
	{
		// Colons are removed and letters uppercased, so "a1:b2:c3:d4:e5:f6" becomes
		// "A1B2C3D4E5F6", which passes the 12-character check.
		macAddress = sjrDetails.getString("macAddress").replace(":", "").trim().toUpperCase();

		return (macAddress.length() == 12);
	}

	public void process()
	{
		logText("ConnectProcessor!");

		if (! context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			setResult(ResultCode.RC_BLE_IS_NOT_SUPPORTED);
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			setResult(ResultCode.RC_BLE_IS_NOT_SUPPORTED);
		}
		else
		{
			User user = getUser();

			if (user.isLoggedIn())
			{
				BleScanner scanner = BleScanner.getInstance();
				if (scanner.isScanning())
				{
					setResult(ResultCode.RC_SCAN_ALREADY_IN_PROGRESS);
				}
				else if (! scanner.isBluetoothEnabled(context))
				{
					setResult(ResultCode.RC_BLUETOOTH_IS_DISABLED);
				}
				else
				{
					connector = new BleConnector();

					if (! extractParameters())
					{
						setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
					}
					else if (macAddress.length() != 12)
					{
						setResult(ResultCode.RC_INVALID_DETAIL_FIELD);
					}
					else if (connector == null)
					{
						setResult(ResultCode.RC_FUNCTION_NOT_IMPLEMENTED);
					}
					else
					{
						// The conversation timer runs from here until finishTiming, covering the
						// whole exchange.
						timerForConversation.start();
						timerForConnect.start();
						// connect only starts the attempt; its outcome arrives through
						// onConnectSucceeded or onConnectFailed.
						if (connector.connect(context, macAddress, this))
							setResult(ResultCode.RC_COMMAND_IN_PROGRESS);
						else
							setResult(ResultCode.RC_CANT_CONNECT_TO_BLE_DEVICE);
					}
				}
			}
			else
			{
				setResult(ResultCode.RC_USER_IS_NOT_LOGGED_IN);
			}
		}
	}

	public void onConnectSucceeded()
	{
		timerForConnect.stop(true);
		// Resets the scramble key, both chains and the phone key on every connection, so no state
		// carries over from a previous exchange.
		initScramblingVars();
		timerForDiscover.start();
	}

	private void finishTiming(boolean succeeded)
	{
		timerForConnect.stop(succeeded);
		timerForDiscover.stop(succeeded);
		timerForWriteKey.stop(succeeded);
		timerForReadKey.stop(succeeded);
		timerForWriteData.stop(succeeded);
		timerForReadData.stop(succeeded);
		timerForConversation.stop(succeeded);

		timerForConnect.compute();
		timerForDiscover.compute();
		timerForWriteKey.compute();
		timerForReadKey.compute();
		timerForWriteData.compute();
		timerForReadData.compute();
		timerForConversation.compute();

		logDebugText(timerForConnect.getResults());
		logDebugText(timerForDiscover.getResults());
		logDebugText(timerForWriteKey.getResults());
		logDebugText(timerForReadKey.getResults());
		logDebugText(timerForWriteData.getResults());
		logDebugText(timerForReadData.getResults());
		logDebugText(timerForConversation.getResults());
	}

	protected void emitResultEvent(ResultCode rc)
	{
		// Timing counts as successful only for RC_SUCCESS; every other code stops the open timers
		// as failed.
		finishTiming(rc.ordinal() == ResultCode.RC_SUCCESS.ordinal());

		// The connection is closed before the event is sent, for success and failure alike.
		connector.close(rc.name());

		try
		{
			JSONObject joEventParams = new JSONObject();

			// Echo and command are copied from the request so the receiver can match the event to
			// its call; "result" carries the code's ordinal.
			joEventParams.put("echo", sjrRequest.getString("echo"));
			joEventParams.put("event", sjrRequest.getString("command"));
			joEventParams.put("result", rc.ordinal());
			joEventParams.put("message", rc.getResultMessage());
			joEventParams.put("proceeds", joProceeds);

			apiInvoker.invokeAPI(joEventParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void emitResultEvent(ResultCode rc, UUID characteristicUUID)
	{
		finishTiming(rc.ordinal() == ResultCode.RC_SUCCESS.ordinal());

		connector.close(rc.name());

		try
		{
			JSONObject joEventParams = new JSONObject();

			joEventParams.put("echo", sjrRequest.getString("echo"));
			joEventParams.put("event", sjrRequest.getString("command"));
			joEventParams.put("result", rc.ordinal());
			joEventParams.put("message", rc.getResultMessage());
			joEventParams.put("characteristic", characteristicUUID.toString());
			joEventParams.put("proceeds", joProceeds);

			apiInvoker.invokeAPI(joEventParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onConnectFailed()
	{
		timerForConnect.stop(false);
		emitResultEvent(ResultCode.RC_CANT_CONNECT_TO_BLE_DEVICE);
	}

	public void onDiscoverySucceeded()
	{
		timerForDiscover.stop(true);

		// Without establishKeys, the exchange skips the key handshake.
		if (! establishKeys)
			onConnectionReady();
		else
		{
			timerForWriteKey.start();

			ArrayList<Byte> cmd = new ArrayList<>();
			for (int i = 0; i < phoneRandomKey.length; i++)
				cmd.add(phoneRandomKey[i]);

			// A nonzero userID is sent as a count byte 4 and then four little-endian bytes:
			// 0x01020304 gives 4, 04, 03, 02, 01. The whole command is 11 bytes, or 7 bytes when a
			// single 0 is sent instead.
			if (userID != 0)
			{
				cmd.add((byte) 4); // send userID
				cmd.add((byte) userID);
				cmd.add((byte) (userID >> 8));
				cmd.add((byte) (userID >> 16));
				cmd.add((byte) (userID >> 24));
			}
			else
				cmd.add((byte) 0); // send no userID

			// writeSerialData puts a length byte in front, so 11 key bytes reach the device as 12
			// scrambled bytes.
			ResultCode rc = writeSerialData(cmd);
			if (rc != ResultCode.RC_SUCCESS)
				onWriteFailed(rc);
		}
	}

	protected ResultCode readRawData(UUID serviceUUID, UUID characteristicUUID)
	{
		timerForReadData.start();
		return connector.read(serviceUUID, characteristicUUID);
	}

	protected ResultCode readSerialData()
	{
		// While the key reply is awaited, its time goes to the ReadKey timer instead of ReadData.
		if (! timerForReadKey.isActive())
			timerForReadData.start();
		return connector.read(ApiConstants.serialStreamServiceUUID, ApiConstants.serialBulkCharacteristicUUID);
	}

	protected ResultCode writeRawData(UUID serviceUUID, UUID characteristicUUID, byte[] value)
	{
		timerForWriteData.start();
		return connector.write(serviceUUID, characteristicUUID, value);
	}

	protected ResultCode writeSerialData(ArrayList<Byte> value)
	{
		// During the key write, its time goes to the WriteKey timer instead of WriteData.
		if (! timerForWriteKey.isActive())
			timerForWriteData.start();
		byte[] scrambledValue = getScrambledArray(value);
		return connector.write(ApiConstants.serialStreamServiceUUID, ApiConstants.serialBulkCharacteristicUUID, scrambledValue);
	}

	protected ResultCode writeSerialData(String value)
	{
		timerForWriteData.start();
		ArrayList<Byte> array = new ArrayList<>();
		// Each char keeps only its low 8 bits, so characters above 0xFF are cut down.
		for (int i = 0; i < value.length(); i++)
			array.add((byte) value.charAt(i));
		byte[] scrambledValue = getScrambledArray(array);
		return connector.write(ApiConstants.serialStreamServiceUUID, ApiConstants.serialBulkCharacteristicUUID, scrambledValue);
	}

	protected byte[] getScrambledArray(ArrayList<Byte> value)
	{
		// add space at the beginning for length
		byte[] scrambledValue = new byte[value.size() + 1];
		// The length byte is scrambled first and so starts the Tx chain for this write. Because of
		// the cast, a size above 255 wraps, e.g. 256 is sent as 0.
		scrambledValue[0] = getScrambledValue((byte) value.size());

		for (int i = 0; i < value.size(); i++)
			scrambledValue[i + 1] = getScrambledValue(value.get(i));

		return scrambledValue;
	}

	public void onDiscoveryFailed()
	{
		emitResultEvent(ResultCode.RC_CANT_DISCOVER_BLE_SERVICES);
	}

	protected void emitUnimplementedEvent()
	{
		emitResultEvent(ResultCode.RC_FUNCTION_NOT_IMPLEMENTED);
	}

	protected void emitCompletionEvent()
	{
		emitResultEvent(ResultCode.RC_SUCCESS);
	}

	/**
	 * These hooks end the exchange with RC_FUNCTION_NOT_IMPLEMENTED unless a subclass overrides
	 * them.
	 */
	protected void onConnectionReady()
	{
		emitUnimplementedEvent();
	}

	protected void onKeysEstablished()
	{
		emitUnimplementedEvent();
	}

	protected void onSerialDataRead(byte[] data)
	{
		emitUnimplementedEvent();
	}

	protected void onSerialDataRead()
	{
		emitUnimplementedEvent();
	}

	protected void onSerialDataWritten()
	{
		emitUnimplementedEvent();
	}

	protected void onRawDataRead(UUID characteristicUUID, byte[] value)
	{
		emitUnimplementedEvent();
	}

	protected void onRawDataWritten(UUID characteristicUUID)
	{
		emitUnimplementedEvent();
	}

	private String convertByteArrayToHex(byte[] data)
	{
		final StringBuilder stringBuilder = new StringBuilder(data.length * 2);
		for (byte b : data)
			stringBuilder.append(String.format("%02X", b & 0xFF));
		return stringBuilder.toString();
	}

	public void onReadSucceeded(UUID characteristicUUID, byte[] value)
	{
		logText(Integer.toString(value.length) + " bytes (" + convertByteArrayToHex(value) + ")");

		if (! establishKeys)
			onRawDataRead(characteristicUUID, value);
		else
		{
			// Stops whichever read timer readSerialData chose.
			if (timerForReadKey.isActive())
				timerForReadKey.stop(true);
			else
				timerForReadData.stop(true);

			if ((value != null) && (value.length > 0))
			{
				// Every byte is descrambled before the characteristic is checked, so the Rx chain
				// advances even when the raw value is passed on unchanged.
				byte[] descrambledVal = new byte[value.length];
				for (int b = 0; b < value.length; b++)
					descrambledVal[b] = getDescrambledValue(value[b]);

				if (characteristicUUID.equals(ApiConstants.serialBulkCharacteristicUUID))
				{
					if (! haveCombinedKey)
					{
						// A valid reply is a length byte of 6 followed by the device's six key
						// bytes, the same framing getScrambledArray produces.
						if ((descrambledVal != null) && (descrambledVal.length == 7) && (descrambledVal[0] == 6))
						{
							System.arraycopy(descrambledVal, 1, mpiRandomKey, 0, descrambledVal.length - 1);
							computeCombinedKey();
							onKeysEstablished();
						}
						else
							onReadFailed(ResultCode.RC_SCRAMBLE_KEY_IS_INVALID);
					}
					else
						onSerialDataRead(descrambledVal);
				}
				else
					onRawDataRead(characteristicUUID, value);
			}
			else
				// handle empty byte array meaning empty serial buffer
				onSerialDataRead();
		}
	}

	public void onReadFailed(ResultCode rc)
	{
		emitResultEvent(rc);
	}

	public void onWriteSucceeded(UUID characteristicUUID)
	{
		if (! establishKeys)
			onRawDataWritten(characteristicUUID);
		else
		{
			// An active WriteKey timer means this write was the phone key, so the next step is
			// reading the device's key.
			if (timerForWriteKey.isActive())
			{
				timerForWriteKey.stop(true);
				timerForReadKey.start();
				ResultCode rc = readSerialData();
				if (rc != ResultCode.RC_SUCCESS)
					onReadFailed(rc);
			}
			else
			{
				timerForWriteData.stop(true);

				if (characteristicUUID.equals(ApiConstants.serialBulkCharacteristicUUID))
					onSerialDataWritten();
				else
					onRawDataWritten(characteristicUUID);
			}
		}
	}

	public void onWriteFailed(ResultCode rc)
	{
		emitResultEvent(rc);
	}

	@TargetApi(17)
	protected void initScramblingVars()
	{
		// Fixed starting key and chain values; the phone key and the device's reply are scrambled
		// with these before the combined key exists.
		scrambleKey[0] = 0x43;
		scrambleKey[1] = 0x76;
		scrambleKey[2] = -104;
		scrambleValueTx = -91;
		scrambleIndexTx = 0;
		scrambleValueRx = 90;
		scrambleIndexRx = 0;
		haveCombinedKey = false;

		Random rand = new SecureRandom();

		// Each half XORs a SecureRandom int with the elapsed-time nanoseconds;
		// elapsedRealtimeNanos needs API 17, and process only connects on Lollipop or later.
		long key0 = rand.nextInt();
		long now = SystemClock.elapsedRealtimeNanos();
		key0 ^= now;
		long key1 = rand.nextInt();
		now = SystemClock.elapsedRealtimeNanos();
		key1 ^= now;

		phoneRandomKey[0] = (byte) (key0 >> 0);
		phoneRandomKey[1] = (byte) (key0 >> 8);
		// The third byte of each half folds bits 16 to 31 together, so all 32 random bits affect
		// the key.
		phoneRandomKey[2] = (byte) ((key0 >> 16) ^ (key0 >> 24));
		phoneRandomKey[3] = (byte) (key1 >> 0);
		phoneRandomKey[4] = (byte) (key1 >> 8);
		phoneRandomKey[5] = (byte) ((key1 >> 16) ^ (key1 >> 24));
	}

	protected void computeCombinedKey()
	{
		// Each combined byte XORs one pair of device bytes with the matching pair of phone bytes,
		// e.g. key[0] = m5 ^ m2 ^ p5 ^ p2. The chain values and indexes are kept, not reset.
		scrambleKey[0] = (byte) (mpiRandomKey[5] ^ mpiRandomKey[2]);
		scrambleKey[1] = (byte) (mpiRandomKey[4] ^ mpiRandomKey[1]);
		scrambleKey[2] = (byte) (mpiRandomKey[3] ^ mpiRandomKey[0]);
		scrambleKey[0] ^= (byte) (phoneRandomKey[5] ^ phoneRandomKey[2]);
		scrambleKey[1] ^= (byte) (phoneRandomKey[4] ^ phoneRandomKey[1]);
		scrambleKey[2] ^= (byte) (phoneRandomKey[3] ^ phoneRandomKey[0]);
		haveCombinedKey = true;
	}

	protected byte getScrambledValue(byte value)
	{
		// The indexes rotate through the three key bytes. At index 0, key[0] is added, key[1]
		// XORed and key[2] subtracted; the next byte uses 1, 2, 0.
		int index1 = (scrambleIndexTx + 1) % 3;
		int index2 = (index1 + 1) % 3;
		// The output is XORed into the previous output, so each scrambled byte depends on every
		// byte sent before it.
		scrambleValueTx ^= (((byte) (scrambleKey[scrambleIndexTx] + value)) ^ scrambleKey[index1]) - scrambleKey[index2];
		scrambleIndexTx = index1;
		return scrambleValueTx;
	}

	protected byte getDescrambledValue(byte value)
	{
		byte retValue;
		byte tmpValue;
		int index1 = (scrambleIndexRx + 1) % 3;
		int index2 = (index1 + 1) % 3;
		// Undoes the Tx steps in reverse order: XOR with the previous received byte, add
		// key[index2], XOR key[index1], subtract key[scrambleIndexRx].
		tmpValue = (byte) (scrambleValueRx ^ value);
		retValue = (byte) ((byte) ((byte) (scrambleKey[index2] + tmpValue) ^ scrambleKey[index1]) - scrambleKey[scrambleIndexRx]);
		// The chain keeps the scrambled byte as received, mirroring the Tx side, which keeps its
		// scrambled output.
		scrambleValueRx = value;
		scrambleIndexRx = index1;
		return retValue;
	}

	public void logDebugText(String text)
	{
		logText(text);
	}
}
