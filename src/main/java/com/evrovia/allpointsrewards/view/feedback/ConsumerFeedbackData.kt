/*
 * Holds a feedback reply's message, error message, error code and success flag, all nullable and
 * starting as null, with equality, hashing and text built from those four fields.
 */
package com.evrovia.allpointsrewards.view.feedback

class ConsumerFeedbackData {
    val Message: String? = null
    private val ErrorMessage: String? = null
    private val ErrorCode: String? = null
    val Success: Boolean? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is ConsumerFeedbackData) {
            return Message == other.Message
                    && ErrorMessage == other.ErrorMessage
                    && ErrorCode == other.ErrorCode
                    && Success == other.Success
        }

        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, so an instance with all four
        // fields null hashes to 0.
        var result = Message.hashCode()
        result = result * 31 + ErrorMessage.hashCode()
        result = result * 31 + ErrorCode.hashCode()
        result = result * 31 + Success.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConsumerFeedbackData(Message=$Message, ErrorMessage=$ErrorMessage, ErrorCode=$ErrorCode, Success=$Success)"
    }
}
