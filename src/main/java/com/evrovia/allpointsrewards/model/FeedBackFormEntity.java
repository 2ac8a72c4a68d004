package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One answer of a feedback form, sent in the "FeedbackQuestionAnswers" list of FeedBackRequest.
 * The keys are those of the Kotlin FeedbackQuestionAnswer, which posts the same list.
 */
public class FeedBackFormEntity {

    /**
     * The forms use -1 while no answer has been chosen.
     */
    @SerializedName("QuestionId")
    private int questionId;
    /**
     * Comma-separated option ids; Gson writes the buffer as a JSON string.
     */
    @SerializedName("OptionIds")
    private StringBuffer optionId;
    @SerializedName("Comments")
    private String comments;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public StringBuffer getOptionId() {
        return optionId;
    }

    public void setOptionId(StringBuffer optionId) {
        this.optionId = optionId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
