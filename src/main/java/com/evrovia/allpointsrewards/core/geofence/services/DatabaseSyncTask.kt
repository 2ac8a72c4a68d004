/*
 * Refreshes the local places table from a nearby-places web service and resets the geofence around
 * the device that covers the fetched area. downloadGeofenceDatabase drives the flow once
 * GeofenceUtility.canGeofence passes. It connects a location client, fetches places near the last
 * known location, converts them to ContentValues, sizes the fence, replaces the table and starts
 * AddGeofencesService. Each helper returns null on failure, which sends the driver into another of
 * at most three passes. The file-level search radius feeds both the request and the fence size.
 */
package com.evrovia.allpointsrewards.core.geofence.services

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.gcm.GcmNetworkManager
import com.google.android.gms.gcm.GcmTaskService
import com.google.android.gms.gcm.TaskParams
import com.google.android.gms.location.LocationServices
import com.evrovia.allpointsrewards.core.FailedBeaconTaps
import com.evrovia.allpointsrewards.core.FeatureTogglesData
import com.evrovia.allpointsrewards.core.common.DataConversion
import com.evrovia.allpointsrewards.core.geofence.data.PlacesContract
import com.evrovia.allpointsrewards.core.geofence.util.GeofenceUtility
import com.evrovia.allpointsrewards.core.geofence.util.SimpleGeofence
import com.evrovia.forward.R

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Vector

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Background task whose result code comes straight from downloadGeofenceDatabase.
 */
class DatabaseSyncTask : GcmTaskService() {
	override fun onRunTask(taskParams:TaskParams):Int {
		return downloadGeofenceDatabase(this)
	}
}

private val LOG_TAG = DatabaseSyncTask::class.java.simpleName

/**
 * Passed unchanged as the expiration of the database geofence built in downloadGeofenceDatabase.
 */
private var GEOFENCE_EXPIRATION_TIME = -1L
/**
 * Sent as the request's radius parameter and, converted to meters, used as the fence size when 99
 * or fewer places come back.
 */
private var REGION_SEARCH_RADIUS_IN_MILES = 100.0


fun downloadGeofenceDatabase(context:Context):Int {
	// These two calls run before the canGeofence check, so they happen even when the sync returns
	// RESULT_FAILURE.
	FailedBeaconTaps.send(context)
	FeatureTogglesData.get(context)
	// need to ensure it is ready for downloading rewards regions
	if (GeofenceUtility.canGeofence(context)) {
		Log.d(LOG_TAG, "Starting sync")

		val mGoogleApiClient = GoogleApiClient.Builder(context).addApi(LocationServices.API).build()

		// Up to three passes, and only a complete success breaks out early. Giving up after the
		// third pass still returns RESULT_SUCCESS; only a failed canGeofence returns
		// RESULT_FAILURE.
		var nTries = 1
		val retryLimit = 3
		while (true) {
			// A client still connected from an earlier pass yields null, which the next check
			// treats like a successful connect.
			val connectionResult = if (mGoogleApiClient.isConnected) null
			else mGoogleApiClient.blockingConnect()

			if (connectionResult == null || connectionResult.isSuccess) {
				val lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
				if (lastLocation != null) {
					// update the database next
					val jsonString = getPlacesFromHost(context, lastLocation)
					if (jsonString != null) {
						val placesArray = getJsonArrayFromString(jsonString)
						if (placesArray != null) {
							val cvVector = contentValuesFromJson(placesArray)
							if (cvVector != null) {
								val maxDistance = getFarthestDistance(placesArray)
								if (maxDistance != null) {
									Log.d(LOG_TAG, "Farthest Distance: " + maxDistance)
									// The fence is centred on the device and set 350 m inside the
									// farthest distance. For example, a distance of 2,000 m gives
									// a 1,650 m fence.
									GeofenceUtility.setDBGeofence(context, SimpleGeofence(1L, lastLocation.latitude,
											lastLocation.longitude, maxDistance - 350.0f,
											GEOFENCE_EXPIRATION_TIME, com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER or
											com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT))
									// The geofence is stored before the table is swapped, so a
									// later failure here still leaves the new fence in place.
									replaceGeofenceDatabase(context, cvVector)
									GeofenceUtility.setPlacesStatus(context, PlacesStatus.OK)
									Log.d(LOG_TAG, "Sync Complete. " + cvVector.size + " Inserted");
									PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("GeofenceDatabaseSyncedAt", System.currentTimeMillis()).commit()
									// now that the DB has been refreshed restart the geofence service
									context.startService(Intent(context, AddGeofencesService::class.java))
									break
								}
							}
						}
					}
				}
			} else {
				Log.e(LOG_TAG, "GoogleApiClientresolveIssue connectionResult error code was : " + connectionResult.errorCode + " hasRes: " + connectionResult.hasResolution())
			}

			// we failed to connect, get the last location or get the farthest distance; try again
			if (nTries == retryLimit) {
				// give up after the last attempt
				break
			} else nTries++
		}
		// Called once after the loop, so a connection made on one pass is reused by the next.
		mGoogleApiClient.disconnect()
	} else return GcmNetworkManager.RESULT_FAILURE
	return GcmNetworkManager.RESULT_SUCCESS
}

fun replaceGeofenceDatabase(context:Context, contentValues:Vector<ContentValues>) {
	// Rows are deleted first, so an empty vector leaves the table empty rather than keeping stale
	// places.
	context.contentResolver.delete(PlacesContract.PlacesEntry.CONTENT_URI, null, null)
	val cvArray = contentValues.toTypedArray()
	if (contentValues.size > 0) {
		context.contentResolver.bulkInsert(PlacesContract.PlacesEntry.CONTENT_URI, cvArray)
	}
}

fun getPlacesFromHost(context:Context, lastLocation:Location):String? {
	var urlConnection:HttpURLConnection? = null
	var reader:BufferedReader? = null
	try {
		val PLACES_BASE_URL = context.getString(R.string.api2_host_uri)
		val LATITUDE_PARAM = "latitude"
		val LONGITUDE_PARAM = "longitude"
		val RETAILER_ID_PARAM = "retailerId"
		val RADIUS_PARAM = "radius"
		val LIMIT_PARAM = "limit"
		// Builds base/places/nearby with latitude, longitude, retailerId, radius (for example
		// 100.0) and limit=100 as query parameters.
		val builtUri = Uri.parse(PLACES_BASE_URL).buildUpon().appendPath("places")
				.appendPath("nearby")
				.appendQueryParameter(LATITUDE_PARAM, lastLocation.latitude.toString())
				.appendQueryParameter(LONGITUDE_PARAM, lastLocation.longitude.toString())
				.appendQueryParameter(RETAILER_ID_PARAM, context.getString(R.string.app_retailer_value))
				.appendQueryParameter(RADIUS_PARAM, REGION_SEARCH_RADIUS_IN_MILES.toString())
				.appendQueryParameter(LIMIT_PARAM, Integer.toString(100))
				.build()
		val url = URL(builtUri.toString())
		urlConnection = url.openConnection() as HttpURLConnection
		urlConnection!!.requestMethod = "GET"
		urlConnection.connect()
		val inputStream = urlConnection.inputStream
		val buffer = StringBuilder()
		if (inputStream == null) {
			return null
		}
		reader = BufferedReader(InputStreamReader(inputStream))
		var line:String?
		while (true) {
			line = reader!!.readLine()
			if (line == null)
				break
			buffer.append(line)
			// A newline follows every line read, so the buffer is empty only when the stream held
			// no lines at all.
			buffer.append("\n")
		}
		return if (buffer.length == 0) {
			// Stream was empty.  No point in parsing.
			null
		} else buffer.toString()
	} catch (e:IOException) {
		// Logged only. The finally block closes the connection and reader, and execution then
		// reaches the null return below.
		Log.e(LOG_TAG, "IO Error: ", e)
	} finally {
		urlConnection?.disconnect()
		if (reader != null) {
			try {
				reader.close()
			} catch (e:IOException) {
				Log.e(LOG_TAG, "Error closing stream", e)
			}
		}
	}
	return null
}

fun getJsonArrayFromString(jsonString:String):JSONArray? {
	try {
		return JSONArray(jsonString)
	} catch (e:JSONException) {
		// A malformed body becomes null, which makes the caller start another pass.
		Log.e(LOG_TAG, e.message, e)
		e.printStackTrace()
	}
	return null
}

fun contentValuesFromJson(placesArray:JSONArray):Vector<ContentValues>? {
	val API2_PLACE_ID  = "id"
	val API2_PLACE_NAME = "name"
	val API2_LATITUDE = "latitude"
	val API2_LONGITUDE = "longitude"
	val API2_RADIUS = "radius"

	try {
		var place:JSONObject
		// At most 99 rows are stored. With 100 results, indices 0 to 98 are kept and the last
		// result is dropped.
		val maxRegions = 99
		val cVVector = Vector<ContentValues>(placesArray.length())
		for (i in 0..Math.min(placesArray.length(), maxRegions) - 1) {
			place = placesArray.getJSONObject(i)
			val placeId = place.getLong(API2_PLACE_ID)
			val placeName = place.getString(API2_PLACE_NAME)
			val lat = place.getDouble(API2_LATITUDE)
			val lon = place.getDouble(API2_LONGITUDE)
			// The service's radius is read in miles and stored as a float in meters.
			val radius = DataConversion.ConvertMilesToMeters(place.getDouble(API2_RADIUS)).toFloat()
			val placeValues = ContentValues()
			placeValues.put("place_id", placeId)
			placeValues.put("place_name", placeName)
			placeValues.put("coord_lat", lat)
			placeValues.put("coord_long", lon)
			placeValues.put("place_radius", radius)
			// Every row starts with at_location set to 0.
			placeValues.put("at_location", 0)
			cVVector.add(placeValues)
		}
		return cVVector
	} catch (e:JSONException) {
		// A single entry missing any field throws here, so the whole batch is discarded rather
		// than partly kept.
		Log.e(LOG_TAG, e.message, e)
		e.printStackTrace()
	}

	return null
}

fun getFarthestDistance(placesJson:JSONArray):Float? {
	val API2_DISTANCE = "distance"
	var maxDistance:Float? = null
	try {
		// With limit=100, a response of 99 or fewer places means every place is stored, so the
		// whole search radius is fenced.
		if (placesJson.length() <= 99) {
			// didn't hit the limit -- fence all of them
			maxDistance = DataConversion.ConvertMilesToMeters(REGION_SEARCH_RADIUS_IN_MILES).toFloat()
		} else {
			// Index 98 is the last place contentValuesFromJson keeps, so its distance bounds the
			// stored rows.
			val furthestPlace = placesJson.getJSONObject(98)
			val distance = furthestPlace.getDouble(API2_DISTANCE)
			maxDistance = DataConversion.ConvertMilesToMeters(distance).toFloat()
		}
	} catch (e:JSONException) {
		// On a missing or invalid distance, maxDistance stays null and the caller retries.
		e.printStackTrace()
	}
	return maxDistance
}
