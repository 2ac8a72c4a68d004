/*
 * Parcelable record of a media item's label, type, url and remote key, all nullable strings that
 * cross the parcel in that order. Here label is the private field, while type, url and remoteKey
 * are public. CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable

data class Media(private val label: String?,
            val type: String?,
            val url: String?,
            val remoteKey: String?):Parcelable{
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
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            override fun createFromParcel(source: Parcel): Media = Media(source)
            override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
        }
    }
}
