package com.evrovia.allpointsrewards.core.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.forward.R;

/**
 * Registers this install for push notifications: sends the stored push token to the backend, and
 * records in the default preferences (pref_sent_token_to_server_key) that this was done, so the
 * dashboard stops starting the service. Only the push service issues a token, and this build has
 * none (the gcm client is a stand-in); with no token stored nothing is sent or recorded. The
 * backend call only goes out for a signed-in user; the sign-in screens send the stored token again
 * after login.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = PreferencesManager.getDeviceTokenFromPreferences(this);
            if (TextUtils.isEmpty(token)) {
                return;
            }
            PreferencesManager.saveDeviceTokenInPreferences(this, token);
            Utility.sendNotificationTokenServiceCall(this);
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(getString(R.string.pref_sent_token_to_server_key), true).apply();
        } catch (Exception e) {
            // The flag stays false, so the next dashboard start tries again.
            Log.e(TAG, "Failed to complete token registration", e);
        }
    }
}
