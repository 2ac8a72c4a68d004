/*
 * Describes an image by label, type, url and remote key and makes it Parcelable; only url is
 * readable outside the class.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable

data class Image(
	private val label: String?,
	private val type: String?,
	val url: String?,
	private val remoteKey: String?
) : Parcelable {

	/**
	 * Reads the four strings in the order label, type, url, remoteKey, matching writeToParcel; the
	 * private fields still travel through the Parcel.
	 */
	constructor(source: Parcel) : this(
		source.readString(),
		source.readString(),
		source.readString(),
		source.readString()
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel?, flags: Int) {
		dest?.writeString(label)
		dest?.writeString(type)
		dest?.writeString(url)
		dest?.writeString(remoteKey)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
			override fun createFromParcel(source: Parcel): Image = Image(source)
			override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
		}
	}
}
