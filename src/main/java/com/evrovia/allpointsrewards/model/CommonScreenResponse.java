/*
 * Gson model of a screen-level server reply carrying error fields, an environment string, a
 * push-notification flag, and a message to the user with flags to show it and to quit the app. It
 * is Serializable with a fixed id, so instances can be stored or passed as serialized objects.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonScreenResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("IsPushNotificationOn")
	private boolean isPushNotificationOn;
	
	@SerializedName("ErrorCode")
	private String errorCode;
	
	@SerializedName("ErrorMessage")
	private String errorMessage;
	
	@SerializedName("Environment")
	private String environment;
	
	/**
	 * All three booleans read false when their keys are absent, so a missing ShowMessage or
	 * QuitApp is the same as false.
	 */
	@SerializedName("ShowMessage")
	private boolean showMessage;
	

	public boolean isPushNotificationOn() {
		return isPushNotificationOn;
	}

	public void setPushNotificationOn(boolean isPushNotificationOn) {
		this.isPushNotificationOn = isPushNotificationOn;
	}

	public String getMessageToUser() {
		return messageToUser;
	}

	public void setMessageToUser(String messageToUser) {
		this.messageToUser = messageToUser;
	}

	public boolean isQuitApp() {
		return quitApp;
	}

	public void setQuitApp(boolean quitApp) {
		this.quitApp = quitApp;
	}

	/**
	 * These two fields sit after their accessors; field order changes nothing for Java or for
	 * Gson's key mapping.
	 */
	@SerializedName("QuitApp")
	private boolean quitApp;
	
	@SerializedName("MessageToUser")
	private String messageToUser;

	public boolean isShowMessage() {
		return showMessage;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

}
