/*
 * Gson model of the reply to a check-in at a place: error fields, message and dialog texts, reward
 * points, a wait before the next check-in, earned rewards and reward info. Every field except
 * response names its JSON key through @SerializedName.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import com.evrovia.allpointsrewards.core.common.Constants;

import java.util.ArrayList;

public class CheckInPlaceResponse {

	private Constants.RESPONSE response;
	
	@SerializedName("ErrorCode")
	private String errorCode;
	
	@SerializedName("ErrorMessage")
	private String errorMessage;
	
	@SerializedName("CheckInMessage")
	private String checkInMessage;
	
	/**
	 * Like the other int fields here, an absent key leaves this at 0, which cannot be told apart
	 * from a real zero.
	 */
	@SerializedName("RewardPoints")
	private int rewardPoints;
	
	/**
	 * Counted in seconds, so 90 here is one and a half minutes.
	 */
	@SerializedName("SecondsToNextCheckIn")
	private int secondsToNextCheckIn;
	
	/**
	 * The key "EarnedRewards" fills this list; Gson leaves it null, not empty, when the key is
	 * missing.
	 */
	@SerializedName("EarnedRewards")
	private ArrayList<EarnReward> rewards;
	
	@SerializedName("InfoId")
	private String infoId;
	
	@SerializedName("MessageHeader")
	private String messageHeader;
	
	@SerializedName("LeftButtonText")
	private String leftButtonText;
	
	@SerializedName("RightButtonText")
	private String rightButtonText;
	
	@SerializedName("RedirectionScreen")
	private int redirectionScreen;
	
	@SerializedName("RewardInfo")
	private RewardsInfo rewardInfo;
	
	public String getLeftButtonText() {
		return leftButtonText;
	}

	public void setLeftButtonText(String leftButtonText) {
		this.leftButtonText = leftButtonText;
	}

	public String getRightButtonText() {
		return rightButtonText;
	}

	public void setRightButtonText(String rightButtonText) {
		this.rightButtonText = rightButtonText;
	}

	public RewardsInfo getRewardInfo() {
		return rewardInfo;
	}

	public void setRewardInfo(RewardsInfo rewardInfo) {
		this.rewardInfo = rewardInfo;
	}

	/**
	 * getEarnRewards/setEarnRewards and getRewards/setRewards read and write this same rewards
	 * list, so a change through either pair is seen by the other.
	 */
	public ArrayList<EarnReward> getEarnRewards() {
		return rewards;
	}

	public void setEarnRewards(ArrayList<EarnReward> earnRewards) {
		this.rewards = earnRewards;
	}

	public int getRedirectionScreen() {
		return redirectionScreen;
	}

	public void setRedirectionScreen(int redirectionScreen) {
		this.redirectionScreen = redirectionScreen;
	}

	public String getMessageHeader() {
		return messageHeader;
	}

	public void setMessageHeader(String messageHeader) {
		this.messageHeader = messageHeader;
	}

	public Constants.RESPONSE getResponse() {
		return response;
	}

	public void setResponse(Constants.RESPONSE response) {
		this.response = response;
	}

	public ArrayList<EarnReward> getRewards() {
		return rewards;
	}

	public void setRewards(ArrayList<EarnReward> rewards) {
		this.rewards = rewards;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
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
	
	public String getCheckInMessage() {
		return checkInMessage;
	}
	
	public void setCheckInMessage(String checkInMessage) {
		this.checkInMessage = checkInMessage;
	}
	
	public int getRewardPoints() {
		return rewardPoints;
	}
	
	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}
	
	public int getSecondsToNextCheckIn() {
		return secondsToNextCheckIn;
	}
	
	public void setSecondsToNextCheckIn(int secondsToNextCheckIn) {
		this.secondsToNextCheckIn = secondsToNextCheckIn;
	}
	/**
	 * Includes only the error fields, the check-in message, the points and the seconds; the dialog
	 * texts, rewards and reward info are left out.
	 */
	@Override
	public String toString() {
		return "CheckInResponse [errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", checkInMessage="
				+ checkInMessage + ", rewardPoints=" + rewardPoints + ", secondsToNextCheckIn=" + secondsToNextCheckIn
				+ "]";
	}
}
