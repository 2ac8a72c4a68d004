/*
 * Parcelable pair of nullable coordinates, written and read through the shared encodeDouble and
 * decodeDouble helpers.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.encodeDouble

data class LatLng(private val lat: Double?,
              private val lng: Double?):Parcelable {
    /**
     * Reads lat and then lng, the order in which writeToParcel writes them. Swapping either side
     * would swap the coordinates.
     */
    constructor(source: Parcel) : this(
        decodeDouble(source),
        decodeDouble(source)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        encodeDouble(dest, lat)
        encodeDouble(dest, lng)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * This static CREATOR is found by Android and by Geometry's readParcelable calls.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LatLng> = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(source: Parcel): LatLng = LatLng(source)
            override fun newArray(size: Int): Array<LatLng?> = arrayOfNulls(size)
        }
    }
}
