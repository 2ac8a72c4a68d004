/*
 * Carries a reward's full detail payload as a Parcelable, including its barcode, links, media and
 * nested RewardItem options. writeToParcel emits the fifteen fields in declaration order, and the
 * Parcel constructor consumes them in that same order. It hands the nested arrays to the Link,
 * Media and RewardItem creators, and it moves the barcode with writeParcelable and readParcelable.
 * A field added on one side must be added at the same position on the other.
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
 * The private fields retailerId, isAgeRestricted, status and pointsAccrued cannot be read from
 * outside the class but are still parceled, so they survive a round trip; the three Array fields
 * compare by reference in the generated equals.
 */
data class RewardsData(val id: Double?,
                       private val retailerId: Double?,
                       val title: String?,
                       val description: String?,
                       private val isAgeRestricted: Boolean?,
                       private val status: String?,
                       private val pointsAccrued: Double?,
                       val pointsAccruedMessage: String?,
                       val expiration: String?,
                       val closestPlaceDistanceInMiles: Double?,
                       val withinClaimRadius: Boolean?,
                       val barcodeItem: BarcodeItem?,
                       val links: Array<Link>?,
                       val media: Array<Media>?,
                       val rewardItems: Array<RewardItem>?) : Parcelable {
    constructor(source: Parcel) : this(
            decodeDouble(source),
            decodeDouble(source),
            source.readString(),
            source.readString(),
            decodeBoolean(source),
            source.readString(),
            decodeDouble(source),
            source.readString(),
            source.readString(),
            decodeDouble(source),
            decodeBoolean(source),
            source.readParcelable<BarcodeItem>(BarcodeItem::class.java.classLoader),
            decodeTypedArray(source, Link.CREATOR),
            decodeTypedArray(source, Media.CREATOR),
            decodeTypedArray(source, RewardItem.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            encodeDouble(id)
            encodeDouble(retailerId)
            writeString(title)
            writeString(description)
            encodeBoolean(isAgeRestricted)
            writeString(status)
            encodeDouble(pointsAccrued)
            writeString(pointsAccruedMessage)
            writeString(expiration)
            encodeDouble(closestPlaceDistanceInMiles)
            encodeBoolean(withinClaimRadius)
            // Flags 0 writes the barcode with no special return-value handling.
            writeParcelable(barcodeItem, 0)
            encodeTypedArray(links)
            encodeTypedArray(media)
            encodeTypedArray(rewardItems)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardsData> = object : Parcelable.Creator<RewardsData> {
            override fun createFromParcel(source: Parcel): RewardsData = RewardsData(source)
            override fun newArray(size: Int): Array<RewardsData?> = arrayOfNulls(size)
        }
    }
}
