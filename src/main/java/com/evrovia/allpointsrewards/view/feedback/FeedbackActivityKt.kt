@file:JvmName("FeedbackActivityKt")

package com.evrovia.allpointsrewards.view.feedback

internal const val ENTITY_ID_KEY = "FeedbackActivityEntityIdKey"
internal const val SUBTITLE_KEY = "FeedbackActivitySubtitleKey"
internal const val FEEDBACK_KEY = "FeedbackKey"

/**
 * Null or whitespace-only text gives null: "  " gives null, while "Thanks" is returned unchanged.
 */
internal fun CharSequence?.blankToNull() = if(this?.isBlank() != false) null else this
