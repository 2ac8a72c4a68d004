package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Feedback form definition: the questions and their options.
 */
public class FeedBackScreenResponse extends CommonScreenResponse {

    /**
     * Null when the key is absent.
     */
    @SerializedName("FeedbackQuestions")
    private ArrayList<FeedBackQuestions> feedbackQuestions;

    public ArrayList<FeedBackQuestions> getFeedbackQuestions() {
        return feedbackQuestions;
    }

    public void setFeedbackQuestions(ArrayList<FeedBackQuestions> feedbackQuestions) {
        this.feedbackQuestions = feedbackQuestions;
    }
}
