package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped in-app notification. Every field is a String, including Count and the IDs, so
 * numeric JSON values arrive as text and must be parsed before any arithmetic.
 */
public class InAppNotification implements Serializable {

	/**
	 * The class is Serializable with no serialVersionUID. Adding or removing fields changes the
	 * computed ID, and previously serialized instances then fail to deserialize.
	 */
	@SerializedName("HeaderText")
	private String headerText;
	@SerializedName("InfoText")
	private String infoText;
	@SerializedName("ImageIconUrl")
	private String imageIconUrl;
	@SerializedName("ColorCode")
	private String colorCode;
	@SerializedName("InAppNotificationId")
	private String inAppNotificationId;
	/**
	 * EntityId, NotificationType, Action and RewardInfoId are kept as received. Nothing here
	 * validates them, and a missing key yields null.
	 */
	@SerializedName("EntityId")
	private String entityId;
	@SerializedName("NotificationType")
	private String notificationType; 
	@SerializedName("Action")
	private String action; 
	/**
	 * Kept as text. A missing key gives null, not 0.
	 */
	@SerializedName("Count")
	private String count;
	@SerializedName("RewardInfoId")
	private String rewardInfoId;
    /**
     * The JSON key is Service. The setter's parameter name differs from the field, but it assigns
     * the same field.
     */
    @SerializedName("Service")
	private String service;

	/**
	 * @return the notificationType
	 */
	public String getNotificationType() {
		return notificationType;
	}

	/**
	 * @param notificationType the notificationType to set
	 */
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return the colorCode
	 */
	public String getColorCode() {
		return colorCode;
	}

	/**
	 * @param colorCode the colorCode to set
	 */
	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	/**
	 * @return the count
	 */
	public String getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(String count) {
		this.count = count;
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
	 * @return the headerText
	 */
	public String getHeaderText() {
		return headerText;
	}

	/**
	 * @param headerText the headerText to set
	 */
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	/**
	 * @return the imageIconUrl
	 */
	public String getImageIconUrl() {
		return imageIconUrl;
	}

	/**
	 * @param imageIconUrl the imageIconUrl to set
	 */
	public void setImageIconUrl(String imageIconUrl) {
		this.imageIconUrl = imageIconUrl;
	}

	/**
	 * @return the inAppNotificationId
	 */
	public String getInAppNotificationId() {
		return inAppNotificationId;
	}

	/**
	 * @param inAppNotificationId the inAppNotificationId to set
	 */
	public void setInAppNotificationId(String inAppNotificationId) {
		this.inAppNotificationId = inAppNotificationId;
	}

	/**
	 * @return the infoText
	 */
	public String getInfoText() {
		return infoText;
	}

	/**
	 * @param infoText the infoText to set
	 */
	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	/**
	 * @return the rewardInfoId
	 */
	public String getRewardInfoId() {
		return rewardInfoId;
	}

	/**
	 * @param rewardInfoId the rewardInfoId to set
	 */
	public void setRewardInfoId(String rewardInfoId) {
		this.rewardInfoId = rewardInfoId;
	}

	/**
	 * @return the service
	 */
	public String getService() {
		return service;
	}

	/**
	 * @param newService the service to set
	 */
	public void setService(String newService) {
		this.service = newService;
	}

}
//End of class
