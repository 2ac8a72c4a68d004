/*
 * Reacts to any broadcast it receives by calling GeofenceUtility.startGeofencing with the context,
 * ignoring the intent entirely.
 */
package com.evrovia.allpointsrewards.core.geofence.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.evrovia.allpointsrewards.core.geofence.util.GeofenceUtility

class IntentFilterHandler : BroadcastReceiver() {
    override fun onReceive(context:Context, intent:Intent) {
        GeofenceUtility.startGeofencing(context)
    }
}
