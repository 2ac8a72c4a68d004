package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Feedback submission body. Shared request fields come from CommonRequestParameters.
 */
public class FeedBackRequest extends CommonRequestParameters{
	@SerializedName("FeedbackFormType")
	private String feedbackFormType;

	/**
	 * EntityId and Entity_Id are two separate JSON keys. Whichever one is not set stays null.
	 */
	@SerializedName("EntityId")
	private String  entityId;
	@SerializedName("Entity_Id")
	private String  entity_Id;
	@SerializedName("FeedbackQuestionAnswers")
	private ArrayList<FeedBackFormEntity> feedBackFormEntities;

	/**
	 * These two fields have no SerializedName and are not transient, so by default Gson includes
	 * them under their field names.
	 */
	private String responseClassName;
	private String requestUrl;

	/**
	 * @return the responseClassName
	 */
	public String getResponseClassName() {
		return responseClassName;
	}
	/**
	 * @param responseClassName the responseClassName to set
	 */
	public void setResponseClassName(String responseClassName) {
		this.responseClassName = responseClassName;
	}
	/**
	 * @return the requestUrl
	 */
	public String getRequestUrl() {
		return requestUrl;
	}
	/**
	 * @param requestUrl the requestUrl to set
	 */
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	/**
	 * @return the feedbackFormType
	 */
	public String getFeedbackFormType() {
		return feedbackFormType;
	}
	/**
	 * @param feedbackFormType the feedbackFormType to set
	 */
	public void setFeedbackFormType(String feedbackFormType) {
		this.feedbackFormType = feedbackFormType;
	}
	/**
	 * @return the entityId
	 */
	public String getEntityId() {
		return entityId;
	}
	/**
	 * @param entityId the entityId to set
	 */
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	/**
	 * @return the entity_Id
	 */
	public String getEntity_Id() {
		return entity_Id;
	}
	/**
	 * @param entity_Id the entity_Id to set
	 */
	public void setEntity_Id(String entity_Id) {
		this.entity_Id = entity_Id;
	}
	/**
	 * @return the feedBackFormEntities
	 */
	public ArrayList<FeedBackFormEntity> getFeedBackFormEntities() {
		return feedBackFormEntities;
	}
	/**
	 * @param feedBackFormEntities the feedBackFormEntities to set
	 */
	public void setFeedBackFormEntities(
			ArrayList<FeedBackFormEntity> feedBackFormEntities) {
		this.feedBackFormEntities = feedBackFormEntities;
	}
}
//End of class
