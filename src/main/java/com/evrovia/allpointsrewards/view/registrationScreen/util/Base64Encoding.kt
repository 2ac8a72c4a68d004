/*
 * Builds a Base64 credential string from the trimmed username and password, joined by a colon and
 * encoded as UTF-8 bytes.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import android.util.Base64

import java.nio.charset.Charset

object Base64Encoding {
    fun encode(username: String?, password: String?): String {
        // If either value is null, the result is an empty string rather than an encoding.
        return if (username != null && password != null){
            String(Base64.encode("${username.trim()}:${password.trim()}".toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT))
        } else {
            ""
        }

    }
}
