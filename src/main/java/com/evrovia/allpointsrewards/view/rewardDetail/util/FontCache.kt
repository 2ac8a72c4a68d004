/*
 * Loads typefaces from the assets fonts folder and caches each one by file name in a shared map. A
 * failed load returns null and is not cached, so it is retried on the next call.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.util

import android.content.Context
import android.graphics.Typeface

import java.util.HashMap

object FontCache {

    private val fontCache = HashMap<String, Typeface>()

    fun getTypeface(fontName: String, context: Context): Typeface? {
        var typeface = fontCache[fontName]
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/$fontName")
            }
            catch (e: Exception) {
                return null
            }
            fontCache[fontName] = typeface!!
        }
        return typeface
    }

}
