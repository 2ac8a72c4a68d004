/*
 * Builds a feedback form from the Feedback passed in the intent, falling back to Feedback.App when
 * none is given. The subject spinner and rating bar are filled from its subjectsId and ratingId
 * pairs, and on submit the answers are posted through PostConsumerFeedbackService. The chosen
 * rating lives in a local variable that the rating listener writes and the submit handler reads. A
 * successful reply shows its message, or a default, and closes the screen when dismissed; failures
 * go to connectivityErrorHandler.
 */
@file:JvmName("FeedbackActivityKt")

package com.evrovia.allpointsrewards.view.feedback

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.ArrayAdapter

import com.evrovia.allpointsrewards.core.utility.Utility
import com.evrovia.allpointsrewards.view.connectivityErrorHandler
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.allpointsrewards.view.withConnectivity
import com.evrovia.forward.R

import kotlinx.android.synthetic.main.activity_feedback2.*

import org.jetbrains.anko.onClick

import rx.Observable

internal const val ENTITY_ID_KEY = "FeedbackActivityEntityIdKey"
internal const val SUBTITLE_KEY = "FeedbackActivitySubtitleKey"
internal const val FEEDBACK_KEY = "FeedbackKey"

/**
 * Returns null when the receiver is null, empty or whitespace only, and otherwise returns the
 * receiver. The `!= false` check makes a null receiver, where isBlank yields null, count as blank.
 */
internal fun CharSequence?.blankToNull() = if(this?.isBlank() != false) null else this

class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback2)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)
        setSupportActionBar(toolbar)
        toolbar.subtitle = intent.getStringExtra(SUBTITLE_KEY)
        val feedbackType = intent.getParcelableExtra<Feedback>(FEEDBACK_KEY)?:Feedback.App

        ratingBarTitle.text = feedbackType.question

        val feedbackSpinnerAdapter = ArrayAdapter<String>(this, R.layout.spinner_item)
        // This placeholder shifts every subject down by one, so spinner position n maps to
        // subjectsId.second[n-1]. Position 0 is rejected on submit.
        feedbackSpinnerAdapter.add("Select")
        feedbackType.subjectsId.second.map { it.second }.forEach(feedbackSpinnerAdapter::add)
        feedbackSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        subjectSpinner.adapter = feedbackSpinnerAdapter

        // Stays null until the bar changes, and is also reset to null when no ratingId entry
        // matches. For example, 3.5 stars truncates to 3 and picks ratingId.second[2], while 0
        // stars gives index -1 and null.
        var selectedRating: Int? = null
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            selectedRating = feedbackType.ratingId.second.getOrNull(rating.toInt()-1)
        }

        val feedbackService = AllPointRewardsApplication.mInstance.networkComponent.retrofit().create(PostConsumerFeedbackService::class.java)
        // Each call builds a new request Observable wrapped by withConnectivity; nothing is sent
        // until it is subscribed on submit.
        val feedbackPost = { body: ConsumerFeedbackPostBody -> feedbackService.postFeedbackClaim(body).compose(this.withConnectivity()) }

        submitButton.onClick {
            if(subjectSpinner.selectedItemPosition == 0){
                AlertDialog.Builder(this)
                        .setMessage(getString(R.string.FeedBackValidationMessage))
                        .setPositiveButton(getString(R.string.okDialogBtnText), null)
                        .setCancelable(false)
                        .show()
            } else {
                val feedBackRequest = Utility.getCommonFeedBackRequest(this)
                // A missing extra falls back to 0, which is sent as "0".
                val id = intent.getIntExtra(ENTITY_ID_KEY, 0).toString()
                // There is always exactly one general answer, and its OptionIds is the id paired
                // with the selected subject label.
                val feedbackGeneralAnswers = listOf(FeedbackQuestionAnswer(
                        Comments = commentsEditText?.text?.toString(),
                        OptionIds = feedbackType.subjectsId.second.getOrNull(subjectSpinner.selectedItemPosition-1)?.first?.toString(),
                        QuestionId = feedbackType.subjectsId.first.toString()//Comments
                ))
                // Yields zero or one rating answer, so an unrated form omits the rating question
                // entirely.
                val feedbackRateAnswers = listOfNotNull(selectedRating).map { FeedbackQuestionAnswer(
                        Comments = "",
                        OptionIds = selectedRating.toString(),
                        QuestionId = feedbackType.ratingId.first.toString()//Rate
                )
                }
                val answers = feedbackGeneralAnswers + feedbackRateAnswers
                val postBody = ConsumerFeedbackPostBody(
                        Entity_Id = id,
                        FeedbackQuestionAnswers = answers.toTypedArray(),
                        FeedbackFormType = feedbackType.toString(),
                        AppRetailerId = feedBackRequest.appRetailerId,
                        AppVersion = feedBackRequest.appVersion,
                        AuthKey = feedBackRequest.authKey,
                        DeviceId = feedBackRequest.deviceId,
                        Latitude = feedBackRequest.latitude,
                        LoginId = feedBackRequest.loginId,
                        Longitude = feedBackRequest.longitude,
                        Miles = feedBackRequest.miles,
                        ModelNumber = feedBackRequest.modelNumber,
                        OSVersion = feedBackRequest.oSVersion,
                        OSType = feedBackRequest.osType
                )
                // A null reply, or one whose Success is not true, becomes an error carrying the
                // generic message. That error goes to the error handler instead of the success
                // dialog.
                feedbackPost(postBody).flatMap {
                    if (it?.Success == true) Observable.just(it.Message) else Observable.error(Exception(getString(R.string.something_went_wrong_message)))
                }.subscribe({feedbackMessage ->
                    AlertDialog.Builder(this)
                            .setMessage(feedbackMessage.blankToNull() ?: getString(R.string.Feedback_Submitted))
                            .setPositiveButton(getString(R.string.okDialogBtnText), null)
                            .setCancelable(false)
                            .setOnDismissListener {
                                // The screen closes only after the non-cancelable confirmation is
                                // dismissed.
                                finish()
                            }
                            .show()
                }, connectivityErrorHandler(this))
            }
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // Treats the toolbar's up arrow like the back button.
                super.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(menuItem)
        }
    }
}
