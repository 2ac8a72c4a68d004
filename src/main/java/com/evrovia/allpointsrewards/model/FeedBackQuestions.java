/*
 * Holds one feedback question as bound by Gson from the JSON keys named in each annotation, with
 * plain getters and setters and no checks. The question's options list and its comment text travel
 * with it, so one instance carries both what is shown and what goes with it.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedBackQuestions {

	@SerializedName("QuestionId")
	private int questionId;
	@SerializedName("QuestionText")
	private String questionText;
	@SerializedName("QuestionType")
	private String questionType;
	@SerializedName("ControlToRender")
	private String controlToRender;
	@SerializedName("IsCommentRequired")
	private boolean isCommentRequired;
	/**
	 * No initializer, so this stays null when the JSON lacks the key; callers must null-check
	 * before iterating.
	 */
	@SerializedName("FeedbackQuestionOptions")
	private ArrayList<FeedBackQuestionOptions> feedbackQuestionOptions;
	@SerializedName("Comments")
	private String comments;

	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public String getQuestionText() {
		return questionText;
	}
	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public String getControlToRender() {
		return controlToRender;
	}
	public void setControlToRender(String controlToRender) {
		this.controlToRender = controlToRender;
	}
	public boolean isCommentRequired() {
		return isCommentRequired;
	}
	public void setCommentRequired(boolean isCommentRequired) {
		this.isCommentRequired = isCommentRequired;
	}
	/**
	 * Returns the held list itself, so changes made through it alter this question.
	 */
	public ArrayList<FeedBackQuestionOptions> getFeedbackQuestionOptions() {
		return feedbackQuestionOptions;
	}
	public void setFeedbackQuestionOptions(
			ArrayList<FeedBackQuestionOptions> feedbackQuestionOptions) {
		this.feedbackQuestionOptions = feedbackQuestionOptions;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
}
//End of class
