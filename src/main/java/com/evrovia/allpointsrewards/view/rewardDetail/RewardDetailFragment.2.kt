package com.evrovia.allpointsrewards.view.rewardDetail

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

fun timeFormat(dateString: String?, format: String): String? {

    try {


        // The Z is quoted, so it only matches a literal letter; the zone comes from the UTC
        // setting below.
        val inputFormat = SimpleDateFormat("yyyy'-'MM'-'dd HH':'mm':'ss'Z'", Locale.US)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")

        val outputFormat: SimpleDateFormat = SimpleDateFormat(format, Locale.getDefault())

        val date = inputFormat.parse(dateString)

        outputFormat.timeZone = TimeZone.getDefault()

        val formattedDate = outputFormat.format(date)

        return formattedDate

    } catch (e: Exception) {
        // Null or non-matching input ends up here.
        return null
    }

}
