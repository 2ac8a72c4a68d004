/*
 * Receives push messages from the Google Cloud Messaging listener and forwards each data bundle,
 * with the service's base context, to GCMIntentServiceHandler.onMessage.
 */
package com.evrovia.allpointsrewards.core.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {

        GCMIntentServiceHandler.onMessage(getBaseContext(), data);

    }
}
