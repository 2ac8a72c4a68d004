/*
 * Holds one question's answer, sent in the post body's FeedbackQuestionAnswers array.
 */
package com.evrovia.allpointsrewards.view.feedback

data class FeedbackQuestionAnswer (
        private val Comments: String?,
        private val OptionIds: String?,
        private val QuestionId: String?
)
