/*
 * One labelled row of profile data: group id, header title, sort order, label and value.
 * ProfileData reads and writes arrays of it with decodeTypedArray and encodeTypedArray, using this
 * CREATOR. Both directions keep the same five-field order: Double, String, Double, String, String.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.encodeDouble

data class ProfileItem(private val GroupId: Double?, private val HeaderTitle: String?, private val SortOrder: Double?,
        val FieldLabel: String?,
        val FieldValue: String?): Parcelable {
    /**
     * Doubles and Strings alternate here, so decodeDouble and readString must follow exactly the
     * sequence used by encodeDouble and writeString in writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.decodeDouble(),
            source.readString(),
            source.decodeDouble(),
            source.readString(),
            source.readString()
    )

    /**
     * Any reordering here must be copied into the Parcel constructor, because the values carry no
     * tags.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        encodeDouble(GroupId)
        writeString(HeaderTitle)
        encodeDouble(SortOrder)
        writeString(FieldLabel)
        writeString(FieldValue)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileItem> = object : Parcelable.Creator<ProfileItem> {
            override fun createFromParcel(source: Parcel): ProfileItem = ProfileItem(source)
            override fun newArray(size: Int): Array<ProfileItem?> = arrayOfNulls(size)
        }
    }
}

// RewardItemFragment reads the label and value under their camel-case names.
val ProfileItem.fieldLabel get() = FieldLabel
/**
 * Returns the stored property as is, so it is null whenever FieldValue is null.
 */
val ProfileItem.fieldValue get() = FieldValue
