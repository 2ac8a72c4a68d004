/*
 * Holds a profile-details response: ProfileItem rows, several strings, ids and an error code typed
 * as Double?, a nested RestrictedContents and a loyalty flag. ProfileService returns it from its
 * POST call. It is Parcelable, and the Parcel constructor and writeToParcel must visit all ten
 * fields in the same order with matching helpers. A Parcel stores values by position and carries
 * no field names.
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
 * Only ProfileDetailList is public; the rest stay private and travel only through the Parcel.
 */
data class ProfileData(val ProfileDetailList: Array<ProfileItem>?, private val TermsAndConditionText: String?, private val LoyaltyRFId: String?,
                       private val AlertType: String?, private val ConsumerId: Double?, private val LoginId: Double?,
                       private val RestrictedContents: RestrictedContents?, private val ErrorCode: Double?, private val ErrorMessage: String?,
                       private val IsLoyaltyProgramPresent: Boolean?) : Parcelable {
    /**
     * The reads mirror writeToParcel exactly, so swapping any two reads here, or any two writes
     * below, would shift every later value into the wrong field.
     */
    constructor(source: Parcel) : this(
            source.decodeTypedArray(ProfileItem.CREATOR),
            source.readString(),
            source.readString(),
            source.readString(),
            source.decodeDouble(),
            source.decodeDouble(),
            source.readParcelable<RestrictedContents>(com.evrovia.allpointsrewards.view.rewardDetail.RestrictedContents::class.java.classLoader),
            source.decodeDouble(),
            source.readString(),
            source.decodeBoolean()
    )

    /**
     * with(dest) makes the Parcel the receiver, so the bare writeString calls and the encode
     * helpers below all write to dest.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        encodeTypedArray(ProfileDetailList)
        writeString(TermsAndConditionText)
        writeString(LoyaltyRFId)
        writeString(AlertType)
        encodeDouble(ConsumerId)
        encodeDouble(LoginId)
        // Flag 0 is passed through. The nested object is tagged with its class name, and the
        // constructor resolves that name with RestrictedContents' class loader.
        writeParcelable(RestrictedContents, 0)
        encodeDouble(ErrorCode)
        writeString(ErrorMessage)
        encodeBoolean(IsLoyaltyProgramPresent)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileData> = object : Parcelable.Creator<ProfileData> {
            override fun createFromParcel(source: Parcel): ProfileData = ProfileData(source)
            override fun newArray(size: Int): Array<ProfileData?> = arrayOfNulls(size)
        }
    }
}

// RewardItemFragment reads the list under its camel-case name.
val ProfileData.profileDetailList get() = ProfileDetailList
