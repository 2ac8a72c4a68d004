/*
 * Defines four feedback kinds, each pairing a question with an Int plus five rating ids and an Int
 * plus id-and-label subject choices, and builds the intent that opens FeedbackActivity for one
 * kind. A kind crosses a parcel as its constant name and is rebuilt by that name through CREATOR,
 * so writeToParcel and createFromParcel must agree on that string.
 */
package com.evrovia.allpointsrewards.view.feedback

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * In ratingId and subjectsId the first Int stands apart from the array that follows; every kind
 * lists five rating ids, while subject counts differ by kind.
 */
enum class Feedback(
    val question: String,
    val ratingId: Pair<Int, Array<Int>>,
    val subjectsId: Pair<Int, Array<Pair<Int, String>>>
) : Parcelable {
    App(
        "Do you like this App?",
        16 to arrayOf(57, 51, 50, 56, 58),
        8 to arrayOf(
            24 to "I Love This App!",
            25 to "I Have Recommendations",
            26 to "Technical Issues",
            27 to "Have My Store Join Allpoints!",
            28 to "Other"
        )
    ),
    Place(
        "Rate your experience at this place",
        15 to arrayOf(48, 49, 55, 61, 62),
        11 to arrayOf(
            34 to "Customer Service",
            35 to "Store Environment",
            36 to "Products",
            45 to "Deals & Promotions",
            46 to "Rewards",
            47 to "Other"
        )
    ),
    Deal(
        "Do you like this Deal?",
        10 to arrayOf(59, 33, 60, 32, 53),
        9 to arrayOf(
            29 to "I Love This Deal!",
            30 to "I Have Recommendations",
            31 to "Technical Issues",
            44 to "Other"
        )
    ),
    Reward(
        "Do you like this Reward?",
        14 to arrayOf(42, 43, 54, 63, 64),
        13 to arrayOf(
            39 to "I Love This Reward!",
            40 to "I Have Recommendations",
            41 to "Technical Issues"
        )
    );

    /**
     * The constant is cast to Parcelable so that putExtra picks the Parcelable overload, which
     * goes through writeToParcel and CREATOR, instead of the Serializable overload that an enum
     * also matches.
     */
    fun makeIntent(context: Context, entityId: Int, subtitle: String): Intent =
        Intent(context, FeedbackActivity::class.java)
            .putExtra(FEEDBACK_KEY, this as Parcelable)
            .putExtra(ENTITY_ID_KEY, entityId)
            .putExtra(SUBTITLE_KEY, subtitle)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // An enum's toString defaults to its constant name, which valueOf in CREATOR turns back
        // into the same constant.
        dest.writeString(toString())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Feedback> = object : Parcelable.Creator<Feedback> {
            // A missing or unknown name falls back to App.
            override fun createFromParcel(source: Parcel): Feedback = try {
                valueOf(source.readString()!!)
            } catch (e: Exception) {
                App
            }

            override fun newArray(size: Int): Array<Feedback?> = arrayOfNulls(size)
        }
    }
}
