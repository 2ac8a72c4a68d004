/*
 * Carries a claim screen's content across Android component or process boundaries by flattening it
 * into a Parcel and rebuilding it. The secondary constructor reads values in exactly the order
 * writeToParcel writes them. Nullable doubles, booleans and the barcode array go through shared
 * encode and decode helpers, and nested objects through their own parcelable class loaders.
 */
package com.evrovia.allpointsrewards.view.claimScreen

import android.os.Parcel
import android.os.Parcelable
import com.evrovia.allpointsrewards.view.decodeBoolean
import com.evrovia.allpointsrewards.view.decodeDouble
import com.evrovia.allpointsrewards.view.decodeTypedArray
import com.evrovia.allpointsrewards.view.encodeBoolean
import com.evrovia.allpointsrewards.view.encodeDouble
import com.evrovia.allpointsrewards.view.encodeTypedArray

data class ClaimData(
    private val name: String?,
    val image: Image?,
    val title: String?,
    val description: String?,
    val barcodeItems: Array<BarcodeItem>?,
    val serverTime: String?,
    val claimTimeMinutes: Double?,
    val cashierInstructions: String?,
    private val confirmProfile: Boolean?,
    private val customDialogFirstLine: String?,
    val details: Details?,
    val showCustomDialog: Boolean?,
    val confirmationDialog: ConfirmationDialog?,
) : Parcelable {

    /**
     * Reads must mirror writeToParcel one for one, so adding or reordering a field means changing
     * both places; a mismatch shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable(Image::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.decodeTypedArray(BarcodeItem.CREATOR),
        source.readString(),
        source.decodeDouble(),
        source.readString(),
        source.decodeBoolean(),
        source.readString(),
        source.readParcelable(Details::class.java.classLoader),
        source.decodeBoolean(),
        source.readParcelable(ConfirmationDialog::class.java.classLoader),
    )

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeParcelable(image, 0)
        writeString(title)
        writeString(description)
        // Paired with decodeTypedArray(BarcodeItem.CREATOR) in the constructor.
        encodeTypedArray(barcodeItems)
        writeString(serverTime)
        encodeDouble(claimTimeMinutes)
        writeString(cashierInstructions)
        encodeBoolean(confirmProfile)
        writeString(customDialogFirstLine)
        writeParcelable(details, 0)
        encodeBoolean(showCustomDialog)
        writeParcelable(confirmationDialog, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClaimData> = object : Parcelable.Creator<ClaimData> {
            override fun createFromParcel(source: Parcel): ClaimData = ClaimData(source)
            override fun newArray(size: Int): Array<ClaimData?> = arrayOfNulls(size)
        }
    }
}
