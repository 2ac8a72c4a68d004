/*
 * Entry point of the package. openAPI records the caller, its options and a main-thread Handler
 * once a key verifier accepts the key. invokeAPI maps a command or event name to a
 * CommandProcessor and posts it to that Handler, returning success at once; the processor's
 * response later reaches the app through AppInvoker.invokeAPP. closeAPI stops BLE scanning, drops
 * queued work and clears all state. GlobalLocker is held around each public entry and each queued
 * run, so opening, invoking, closing and processing don't interleave.
 */
package com.evrovia.bteapi;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiInvoker {
	
	/**
	 * Both contexts come from appInvoker.getContext() in localOpenAPI, so they hold the same
	 * Context.
	 */
	private Context appContext;
	private Context aiContext;

	private AppInvoker appInvoker;
	private ApiKeyVerifier apiKeyVerifier;
	private Handler handler;
	private ArrayList<String> schemes;
	/**
	 * canNotify and schemes come from the open parameters and are passed only to the lookup and
	 * interpret processors.
	 */
	private boolean canNotify;

	/**
	 * The lock is released on both paths, and an exception is turned into a result JSON instead of
	 * propagating.
	 */
	public JSONObject openAPI(JSONObject joParams, AppInvoker appInvoker, String buildType) {
		GlobalLocker.lock();
		JSONObject joResult;
		try {
			joResult = localOpenAPI(joParams, appInvoker, buildType);
			GlobalLocker.unlock();
		} catch (Exception ex) {
			GlobalLocker.unlock();
			ex.printStackTrace();
			joResult = ResultCode.getExceptionResultJson(ex);
		}
		return joResult;
	}

	/**
	 * Success here means the command was queued, not that it finished.
	 */
	public JSONObject invokeAPI(JSONObject joParams) {
		GlobalLocker.lock();
		JSONObject joResult;
		try {
			joResult = localInvokeAPI(joParams, null);
			GlobalLocker.unlock();
		} catch (Exception ex) {
			ex.printStackTrace();
			GlobalLocker.unlock();
			joResult = ResultCode.getExceptionResultJson(ex);
		}
		return joResult;
	}

	/**
	 * Nulling apiKeyVerifier and appInvoker is what makes isOpen return false.
	 */
	private void clearVars() {
		canNotify = false;
		handler = null;
		apiKeyVerifier = null;
		appInvoker = null;
		aiContext = null;
		appContext = null;
		schemes = null;
	}

	public String closeAPI() {
		GlobalLocker.lock();
		String json;
		// Closing twice is not an error state change; it only returns RC_API_IS_NOT_OPEN as a
		// string.
		if (!isOpen()) {
			json = ResultCode.RC_API_IS_NOT_OPEN.getResultString();
			GlobalLocker.unlock();
		} else {
			try {
				// BleScanner is stopped only on API 21 (Lollipop) and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					BleScanner bleScanner = BleScanner.getInstance();
					bleScanner.stop();
				}
				if (handler != null)
					handler.removeCallbacksAndMessages(null);
				clearVars();
				GlobalLocker.unlock();
				json = ResultCode.RC_SUCCESS.getResultString();
			} catch (Exception ex) {
				GlobalLocker.unlock();
				ex.printStackTrace();
				json = ResultCode.getExceptionResult(ex);
			}
		}
		return json;
	}
	
	private JSONObject localOpenAPI(JSONObject joParams, AppInvoker appInvoker, String buildType)
	{
		// A second open without closeAPI fails instead of replacing the current state.
		if (isOpen())
			return ResultCode.RC_API_IS_ALREADY_OPEN.getResultJson();

		Context context = appInvoker.getContext();
		SafeJsonReader sjr = new SafeJsonReader(joParams);
		ApiKeyVerifier apiKeyVerifier = new ApiKeyVerifier(context, sjr.getString("apiKey"), buildType);
		if (apiKeyVerifier.isValid()) {
			schemes = new ArrayList<>();
			JSONArray jaSchemes = sjr.getArray("schemes");
			if (jaSchemes != null) {
				String scheme;
				SafeJsonIndexer sji = new SafeJsonIndexer(jaSchemes);
				for (int s = 0; s < jaSchemes.length(); s++) {
					// Each scheme is lowercased and trimmed; one blank entry aborts the open and
					// clears what was collected. A missing "schemes" array leaves the list empty.
					scheme = sji.getString(s).toLowerCase().trim();
					if (scheme.isEmpty()) {
						clearVars();
						return ResultCode.RC_INVALID_DETAIL_FIELD.getResultJson();
					}
					schemes.add(scheme);
					Log.d("BTEAPI", "Scheme: " + scheme);
				}
			}
			canNotify = sjr.getBoolean("canNotify");
			// State is stored only after validation; isOpen depends on appInvoker and
			// apiKeyVerifier being set together here.
			this.appInvoker = appInvoker;
			this.apiKeyVerifier = apiKeyVerifier;
			this.aiContext = appInvoker.getContext();
			this.appContext = context;
			// Bound to the main looper, so every queued processor runs on the main thread.
			this.handler = new Handler(appContext.getMainLooper());
			return ResultCode.RC_SUCCESS.getResultJson();
		}
		clearVars();
		return ResultCode.RC_API_KEY_IS_INVALID.getResultJson();
	}
	
	private JSONObject localInvokeAPI(JSONObject joParams, Object extraObject) {

		JSONObject joResult;

		if (!isOpen())
			return ResultCode.RC_API_IS_NOT_OPEN.getResultJson();

		try {
			CommandProcessor proc;
			SafeJsonReader sjr = new SafeJsonReader(joParams);
			String cmd = sjr.getString("command");
			// "command" wins over "event"; {"event":"x"} goes to EventProcessor, and a request
			// with neither returns RC_FUNCTION_NOT_IMPLEMENTED.
			if (cmd.isEmpty()) {
				cmd = sjr.getString("event");
				if (cmd.isEmpty()) {
					return ResultCode.RC_FUNCTION_NOT_IMPLEMENTED.getResultJson();
				} else {
					proc = new EventProcessor(this, apiKeyVerifier, aiContext, joParams);
				}
			} else if (cmd.compareToIgnoreCase("register") == 0) {
				proc = new RegistrationProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("login") == 0) {
				proc = new LoginProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("logout") == 0) {
				proc = new LogoutProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("attach") == 0) {
				proc = new AttachProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("detach") == 0) {
				proc = new DetachProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("lookup") == 0) {
				proc = new LookupProcessor(this, apiKeyVerifier, aiContext, joParams, schemes, canNotify);
			} else if (cmd.compareToIgnoreCase("interpret") == 0) {
				proc = new InterpretProcessor(this, apiKeyVerifier, aiContext, joParams, schemes);
			} else if (cmd.compareToIgnoreCase("scan") == 0) {
				proc = new ScanProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("getCfg") == 0) {
				proc = new GetCfgProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("putCfg") == 0) {
				proc = new PutCfgProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("personate") == 0) {
				proc = new PersonateProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("user") == 0) {
				proc = new UserProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else if (cmd.compareToIgnoreCase("cloud") == 0) {
				proc = new CloudProcessor(this, apiKeyVerifier, aiContext, joParams);
			} else {
				return ResultCode.RC_INVALID_COMMAND.getResultJson();
			}

			if (extraObject != null)
				proc.setExtraObject(extraObject);

			QueuedProcessor qproc = new QueuedProcessor(proc);
			// process() runs later on the main thread, after this method has already returned.
			handler.post(qproc);

			joResult = ResultCode.RC_SUCCESS.getResultJson();

		} catch (Exception ex) {
			ex.printStackTrace();
			joResult = ResultCode.getExceptionResultJson(ex);
		}
		
		return joResult;
	}

	private boolean isOpen() {
		return ((apiKeyVerifier != null) && (appInvoker != null));
	}

	public void emitEvent(String eventType, JSONObject eventData, String correlationID) {
		User user = User.getInstance(appContext);
		if (user != null) {
			String deviceId = user.getPhoneID();
			int userId = user.getUserID();
			String stampFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
			SimpleDateFormat sdf = new SimpleDateFormat(stampFormat, Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// UTC time in the yyyy-MM-dd'T'HH:mm:ss.SSS pattern with a literal Z appended.
			String timestamp = sdf.format(new Date()) + "Z";
			try {
				JSONObject event = new JSONObject();
				event.put("deviceId", deviceId);
				// userId is left out when it is 0, and correlationId when it is null or empty.
				if (userId != 0)
					event.put("userId", userId);
				event.put("eventType", eventType);
				event.put("eventData", eventData);
				event.put("timestamp", timestamp);
				if ((correlationID != null) && !correlationID.isEmpty())
					event.put("correlationId", correlationID);
				// Sending on its own thread keeps emitEvent from waiting on the network.
				EventTransmitThread ett = new EventTransmitThread(event);
				ett.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public Context getContext() {
		if (appInvoker == null)
			return null;
		return appInvoker.getContext();
	}

	private class QueuedProcessor implements Runnable {
		private final CommandProcessor proc;
		public QueuedProcessor(CommandProcessor proc) { this.proc = proc; }
		@Override
		public void run() {
			GlobalLocker.lock();
			try {
				proc.process();
				// appInvoker is checked again because closeAPI clears it; a non-zero "result" in
				// the app's reply is only logged.
				if (appInvoker != null) {
					JSONObject joAppResult = appInvoker.invokeAPP(proc.getResponse());
					if (joAppResult != null) {
						int n = (new SafeJsonReader(joAppResult)).getInt("result");
						if (n != 0) Log.d("BTEAPI", joAppResult.toString());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// On failure the app receives RC_UNEXPECTED_EXCEPTION instead of the processor's
				// response.
				JSONObject joAppResult = appInvoker.invokeAPP(ResultCode.RC_UNEXPECTED_EXCEPTION.getResultJson());
				if (joAppResult != null) {
					int n = (new SafeJsonReader(joAppResult)).getInt("result");
					if (n != 0) Log.d("BTEAPI", joAppResult.toString());
				}
			} finally {
				// The finally block releases the lock on every path, including exceptions.
				GlobalLocker.unlock();
			}
		}
	}

	private class EventTransmitThread extends Thread {
		private final JSONObject event;
		/**
		 * Captured when the thread is built, on the caller's thread, so a later closeAPI clearing
		 * the field does not affect the send.
		 */
		private final ApiKeyVerifier verifier = apiKeyVerifier;
		public EventTransmitThread(JSONObject event) {
			JSONObject copy = null;
			try {
				// Round-tripping through text gives a separate object, so later changes to the
				// caller's JSON don't reach the send.
				copy = new JSONObject(event.toString());
			} catch (Exception ignore) {}
			this.event = copy;
		}
		@Override
		public void run() {
			try {
				String path = "/events";
				HostPoster hp = new HostPoster(verifier, path);
				hp.setJsonData(event);
				hp.post();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
