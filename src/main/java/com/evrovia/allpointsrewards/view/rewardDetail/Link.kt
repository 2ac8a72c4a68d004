/*
 * Parcelable record of a link's label, type, url and remote key, each a nullable string written
 * and read in that same order. Other code can read label, type and url, while remoteKey stays
 * private and only travels through the parcel.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable

data class Link(val label: String?,
           val type: String?,
           val url: String?,
           private val remoteKey: String?):Parcelable{
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeString(type)
        dest.writeString(url)
        dest.writeString(remoteKey)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
            override fun createFromParcel(source: Parcel): Link = Link(source)
            override fun newArray(size: Int): Array<Link?> = arrayOfNulls(size)
        }
    }
}
