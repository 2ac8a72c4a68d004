/*
 * Parcels a reward's extra info text and fine print, plus a private id, by writing the three
 * fields in order and reading them back in that same order through the Parcel constructor.
 */
package com.evrovia.allpointsrewards.view.rewardDetail

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.encodeDouble

data class RewardsDetails(private val id: Double?,
                          val moreInfo: String?,
                          val finePrint: String?) : Parcelable {
    /**
     * decodeDouble must consume exactly what encodeDouble wrote for id, or both strings that
     * follow are read from the wrong position.
     */
    constructor(source: Parcel) : this(
            decodeDouble(source),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            encodeDouble(id)
            writeString(moreInfo)
            writeString(finePrint)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardsDetails> = object : Parcelable.Creator<RewardsDetails> {
            override fun createFromParcel(source: Parcel): RewardsDetails = RewardsDetails(source)
            override fun newArray(size: Int): Array<RewardsDetails?> = arrayOfNulls(size)
        }
    }
}
