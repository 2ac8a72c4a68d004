/*
 * Holds bounds, a location, a location type and a viewport, and is Parcelable so it can travel
 * between Android components. Nested Bounds and LatLng values go through writeParcelable and
 * readParcelable. These store the class name and need a class loader to find each type's CREATOR
 * when reading back. A null nested value is written and read back as null.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable

data class Geometry(private val bounds: Bounds?,
               private val location: LatLng?,
               private val location_type: String?,
               private val viewport: Bounds?):Parcelable {
    /**
     * The order must match writeToParcel: bounds, location, location_type, then viewport.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Bounds>(Bounds::class.java.classLoader),
        source.readParcelable<LatLng>(LatLng::class.java.classLoader),
        source.readString(),
        source.readParcelable<Bounds>(Bounds::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(bounds, 0)
        dest.writeParcelable(location, 0)
        dest.writeString(location_type)
        dest.writeParcelable(viewport, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Geometry> = object : Parcelable.Creator<Geometry> {
            override fun createFromParcel(source: Parcel): Geometry = Geometry(source)
            override fun newArray(size: Int): Array<Geometry?> = arrayOfNulls(size)
        }
    }
}
