/*
 * Holds one user's profile values and lets Android pass them between components as a Parcelable.
 * writeToParcel writes the nine strings first, then the three flags as single bytes. The Parcel
 * constructor reads them back in exactly that order, so any change to the fields must be made in
 * both places at once. CREATOR is the static entry point Android uses to rebuild instances and
 * typed arrays.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import android.os.Parcel
import android.os.Parcelable

/**
 * contains current profile settings of the app viewer
 */
data class ProfileData(
    val email: String,
    val firstName: String,
    val lastName: String,
    val mobile: String,
    val birthday: String,
    val gender: String,
    val address: String,
    val zipCode: String,
    val country: String,
    val alcohol: Boolean,
    val tobacco: Boolean,
    val lottery: Boolean
) : Parcelable {
    /**
     * Each flag is true only when its byte equals 1; any other byte reads as false.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readByte().toInt(),
        1 == source.readByte().toInt(),
        1 == source.readByte().toInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(email)
        dest?.writeString(firstName)
        dest?.writeString(lastName)
        dest?.writeString(mobile)
        dest?.writeString(birthday)
        dest?.writeString(gender)
        dest?.writeString(address)
        dest?.writeString(zipCode)
        dest?.writeString(country)
        // true is written as 1 and false as 0, to match the constructor's check.
        dest?.writeByte((if (alcohol) 1 else 0).toByte())
        dest?.writeByte((if (tobacco) 1 else 0).toByte())
        dest?.writeByte((if (lottery) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileData> = object : Parcelable.Creator<ProfileData> {
            override fun createFromParcel(source: Parcel): ProfileData = ProfileData(source)
            override fun newArray(size: Int): Array<ProfileData?> = arrayOfNulls(size)
        }
    }
}
