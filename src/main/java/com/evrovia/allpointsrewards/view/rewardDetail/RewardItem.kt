/*
 * Holds one reward option's display data and moves it between Android components as a Parcelable.
 * writeToParcel writes the thirteen fields in declaration order, using shared encode helpers for
 * the nullable numbers, the boolean and the Media array, and the Parcel constructor reads them
 * back in the same order with the matching decode helpers. CREATOR is the entry point Android uses
 * to rebuild single instances and arrays from a Parcel.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeBoolean
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.decodeTypedArray
import com.evrovia.allpointsrewards.view.encodeBoolean
import com.evrovia.allpointsrewards.view.encodeDouble
import com.evrovia.allpointsrewards.view.encodeTypedArray

/**
 * Because media is an Array, the generated equals and hashCode compare it by reference, so two
 * items holding equal but separate media arrays are not equal.
 */
data class RewardItem(val id: Double?,
                      val title: String?,
                      val description: String?,
                      val isAvailable: Boolean?,
                      val availabilityMessage: String?,
                      val unavailableMessage: String?,
                      val pointsRequired: Double?,
                      val pointsRequiredMessage: String?,
                      val pointsNeeded: Double?,
                      val pointsNeededMessage: String?,
                      val fulfillmentConfigType: String?,
                      val claimTimeMinutes: Double?,
                      val media: Array<Media>?) : Parcelable {
    /**
     * Reads must stay in exactly the order writeToParcel writes, because a Parcel is consumed
     * sequentially; moving one line shifts every later field onto the wrong value.
     */
    constructor(source: Parcel) : this(
            decodeDouble(source),
            source.readString(),
            source.readString(),
            decodeBoolean(source),
            source.readString(),
            source.readString(),
            decodeDouble(source),
            source.readString(),
            decodeDouble(source),
            source.readString(),
            source.readString(),
            decodeDouble(source),
            decodeTypedArray(source, Media.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            encodeDouble(id)
            writeString(title)
            writeString(description)
            encodeBoolean(isAvailable)
            writeString(availabilityMessage)
            writeString(unavailableMessage)
            encodeDouble(pointsRequired)
            writeString(pointsRequiredMessage)
            encodeDouble(pointsNeeded)
            writeString(pointsNeededMessage)
            writeString(fulfillmentConfigType)
            encodeDouble(claimTimeMinutes)
            encodeTypedArray(media)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardItem> = object : Parcelable.Creator<RewardItem> {
            override fun createFromParcel(source: Parcel): RewardItem = RewardItem(source)
            override fun newArray(size: Int): Array<RewardItem?> = arrayOfNulls(size)
        }
    }
}
