/*
 * Saves the encoded email and password pair in the app's default shared preferences under one
 * fixed key.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import android.content.Context
import android.preference.PreferenceManager

object BasicAuthenticationPreferences {
    private var basicAuthenticationKey = "BASIC_AUTHENTICATION"

    fun save(context: Context, email: String, password: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            // Both arguments are non-null, so the saved value is always a real encoding; apply()
            // writes it in the background.
            putString(basicAuthenticationKey, Base64Encoding.encode(email, password)).apply()
        }
    }


}
