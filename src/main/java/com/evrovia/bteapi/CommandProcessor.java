/*
 * Base class for command handlers that turn a JSON request into a JSON response. The constructor
 * takes the request's "details" object, copies the whole request as the starting response, and
 * sets the result to success. A subclass's process() then changes the result through setResult and
 * fills joProceeds. getResponse merges the result, message and proceeds into that copy once and
 * returns it. The helper methods cover logging, user lookup, opening a browser and hex decoding.
 */
package com.evrovia.bteapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

class CommandProcessor
{
	protected Context context;
	protected ApiInvoker apiInvoker;
	protected ApiKeyVerifier apiKeyVerifier;
	protected Object extraObject;

	protected JSONObject joRequest;
	protected SafeJsonReader sjrRequest;

	protected JSONObject joDetails;
	protected SafeJsonReader sjrDetails;

	protected JSONObject joResponse;
	protected JSONObject joResult;
	/**
	 * Payload that a subclass fills; getResponse attaches it under "proceeds".
	 */
	protected JSONObject joProceeds;

	/**
	 * Once true, getResponse returns joResponse as it stands, without adding result fields.
	 */
	protected boolean packaged;

	public CommandProcessor(ApiInvoker apiInvoker, ApiKeyVerifier apiKeyVerifier, Context context, JSONObject joRequest)
	{
		this.apiInvoker = apiInvoker;
		this.apiKeyVerifier = apiKeyVerifier;
		this.context = context;
		extraObject = null;

		this.joRequest = joRequest;
		sjrRequest = new SafeJsonReader(joRequest);

		try
		{
			// A missing or non-object "details" falls back to an empty object, so sjrDetails
			// always has an object to read.
			joDetails = joRequest.getJSONObject("details");
		}
		catch (Exception e)
		{
			joDetails = new JSONObject();
		}
		sjrDetails = new SafeJsonReader(joDetails);

		try
		{
			// Parsing the serialized request builds a separate object, so adding result fields
			// later leaves joRequest unchanged.
			joResponse = new JSONObject(joRequest.toString());
		}
		catch (Exception e)
		{
			joResponse = new JSONObject();
		}

		// A processor that never calls setResult reports success.
		joResult = ResultCode.RC_SUCCESS.getResultJson();
		joProceeds = new JSONObject();
	}

	public void setExtraObject(Object extraObject)
	{
		this.extraObject = extraObject;
	}

	/**
	 * Does nothing here; each subclass overrides it with its command's work.
	 */
	public void process()
	{
	}

	public JSONObject getResponse()
	{
		// Packaging happens only once, so later calls return the same object and ignore any later
		// setResult.
		if (! packaged)
		{
			SafeJsonReader sjr = new SafeJsonReader(joResult);

			int result = sjr.getInt("result");
			String message = sjr.getString("message");

			try
			{
				joResponse.put("result", result);
				joResponse.put("message", message);
				joResponse.put("proceeds", joProceeds);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			packaged = true;
		}

		return joResponse;
	}

	protected void logText(String text)
	{
		Log.d("BTEAPI", text);
	}

	protected void setResult(ResultCode rc)
	{
		joResult = rc.getResultJson();
	}

	protected void setResult(ResultCode rc, String message)
	{
		joResult = rc.getResultJson(message);
	}

	protected void setExceptionResult(Exception e)
	{
		joResult = ResultCode.getExceptionResultJson(e);
	}

	protected User getUser()
	{
		return User.getInstance(context);
	}

	protected void showWebPage(String url)
	{
		try
		{
			// A null or empty URL opens nothing.
			if ((url != null) && !url.isEmpty())
			{
				if (!url.contains("//"))
					url = "http://" + url;
				Uri webPage = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
				// Starting an activity from a non-Activity context needs NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				context.startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected byte[] convertStringToByteArray(String hexData)
	{
		// Reads two hex digits per byte, so an odd trailing digit is ignored: "0aFF" gives {10,
		// -1}. A non-hex pair makes parseInt throw NumberFormatException.
		int len = hexData.length() / 2;
		byte[] binData = new byte[len];
		byte value;
		String octetRep;
		if (len > 0)
		{
			for (int i = 0; i < len; i++)
			{
				octetRep = hexData.substring(2 * i, 2 * (i + 1));
				value = (byte) (Integer.parseInt(octetRep, 16) & 0xFF);
				binData[i] = value;
			}
		}
		return binData;
	}
}
