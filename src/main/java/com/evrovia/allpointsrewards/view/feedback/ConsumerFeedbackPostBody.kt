/*
 * Carries one feedback submission: an entity id, an array of question answers, a form type, and
 * app, device, login and location values, all nullable except the entity id. Equality and hashing
 * walk the fields in the same order, and the text form lists every field with the answers'
 * elements written out.
 */
package com.evrovia.allpointsrewards.view.feedback

import java.util.Arrays

/**
 * Only Entity_Id is required; the other thirteen values may be null, and each is private and read
 * only by the three overrides below.
 */
class ConsumerFeedbackPostBody(
    private val Entity_Id: String,
    private val FeedbackQuestionAnswers: Array<FeedbackQuestionAnswer>?,
    private val FeedbackFormType: String?,
    private val AppRetailerId: String?,
    private val AppVersion: String?,
    private val AuthKey: String?,
    private val DeviceId: String?,
    private val Latitude: String?,
    private val LoginId: String?,
    private val Longitude: String?,
    private val Miles: String?,
    private val ModelNumber: String?,
    private val OSVersion: String?,
    private val OSType: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is ConsumerFeedbackPostBody) {
            return Entity_Id == other.Entity_Id
                    && FeedbackQuestionAnswers == other.FeedbackQuestionAnswers
                    && FeedbackFormType == other.FeedbackFormType
                    && AppRetailerId == other.AppRetailerId
                    && AppVersion == other.AppVersion
                    && AuthKey == other.AuthKey
                    && DeviceId == other.DeviceId
                    && Latitude == other.Latitude
                    && LoginId == other.LoginId
                    && Longitude == other.Longitude
                    && Miles == other.Miles
                    && ModelNumber == other.ModelNumber
                    && OSVersion == other.OSVersion
                    && OSType == other.OSType
        }

        // Any's equals is an identity check, which already failed above, so this returns false.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, so two
        // fields hashing to 1 and 2 give 1*31+2 = 33, and a null field adds 0.
        var result = Entity_Id.hashCode()
        // Arrays.hashCode combines the element hashes instead of the array's identity and returns
        // 0 for a null array.
        result = result * 31 + Arrays.hashCode(FeedbackQuestionAnswers)
        result = result * 31 + FeedbackFormType.hashCode()
        result = result * 31 + AppRetailerId.hashCode()
        result = result * 31 + AppVersion.hashCode()
        result = result * 31 + AuthKey.hashCode()
        result = result * 31 + DeviceId.hashCode()
        result = result * 31 + Latitude.hashCode()
        result = result * 31 + LoginId.hashCode()
        result = result * 31 + Longitude.hashCode()
        result = result * 31 + Miles.hashCode()
        result = result * 31 + ModelNumber.hashCode()
        result = result * 31 + OSVersion.hashCode()
        result = result * 31 + OSType.hashCode()
        return result
    }

    override fun toString(): String {
        // contentToString lists the answers' elements; with a null array the safe call yields
        // null, which the template prints as "null".
        return "ConsumerFeedbackPostBody(Entity_Id=$Entity_Id, FeedbackQuestionAnswers=${FeedbackQuestionAnswers?.contentToString()}, FeedbackFormType=$FeedbackFormType, AppRetailerId=$AppRetailerId, AppVersion=$AppVersion, AuthKey=$AuthKey, DeviceId=$DeviceId, Latitude=$Latitude, LoginId=$LoginId, Longitude=$Longitude, Miles=$Miles, ModelNumber=$ModelNumber, OSVersion=$OSVersion, OSType=$OSType)"
    }

}
