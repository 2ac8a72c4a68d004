/*
 * Moves a pair of LatLng corners through a Parcel. Each corner is written with writeParcelable and
 * read back with readParcelable using the LatLng class loader.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable

data class Bounds(private val northeast: LatLng?, private val southwest:LatLng?): Parcelable{

    /**
     * The first value read is northeast and the second is southwest, as writeToParcel writes them;
     * swapping them would flip the corners.
     */
    constructor(source: Parcel) : this(
        source.readParcelable(LatLng::class.java.classLoader),
        source.readParcelable(LatLng::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(northeast, 0)
        writeParcelable(southwest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bounds> = object : Parcelable.Creator<Bounds> {
            override fun createFromParcel(source: Parcel): Bounds = Bounds(source)

            override fun newArray(size: Int): Array<Bounds?> = Array<Bounds?>(size){null}
        }
    }
}
