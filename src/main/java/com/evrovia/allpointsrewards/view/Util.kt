package com.evrovia.allpointsrewards.view

import android.content.Context
import com.evrovia.forward.R

// Returns the retailer set in the resources, or null when it is configured as "null"
fun getRetailerValue(context: Context): String? =
        context.getString(R.string.app_retailer_value).run {
            // Only the exact text "null" maps to null. Any other resource value is returned
            // unchanged.
            if (this == "null") null else this
        }

@JvmName("getRetailerValueOf")
fun Context.getRetailerValue(): String? = getRetailerValue(this)
