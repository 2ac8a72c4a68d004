/*
 * Carries a place's postal, state and country names, its coordinates and its time-zone offsets,
 * and lets Android pass it between components as a Parcelable. writeToParcel flattens the fields
 * in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR hands
 * that constructor to the framework. Strings use readString and writeString, while every nullable
 * Double goes through the shared encodeDouble and decodeDouble pair.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.encodeDouble

data class Content(private val postalCode: String?,
              private val place: String?,
              private val stateAbr: String?,
              private val stateName: String?,
              private val country: String?,
              private val latitude: Double?,
              private val longitude: Double?,
              private val timeZoneName: String?,
              private val gmtOffset: Double?,
              private val dstOffset: Double?,
              private val rawOffset: Double?): Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly: five strings, two doubles, one string, then
     * three doubles. Reading one field out of place shifts every field after it.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        decodeDouble(source),
        decodeDouble(source),
        source.readString(),
        decodeDouble(source),
        decodeDouble(source),
        decodeDouble(source)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(postalCode)
        dest.writeString(place)
        dest.writeString(stateAbr)
        dest.writeString(stateName)
        dest.writeString(country)
        encodeDouble(dest, latitude)
        encodeDouble(dest, longitude)
        dest.writeString(timeZoneName)
        encodeDouble(dest, gmtOffset)
        encodeDouble(dest, dstOffset)
        encodeDouble(dest, rawOffset)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = object : Parcelable.Creator<Content> {
            override fun createFromParcel(source: Parcel): Content = Content(source)
            override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
        }
    }
}
