/*
 * Claim request body that adds the reward, deal and reward-earned ids and a GPS accuracy figure to
 * the shared fields from CommonRequestParameters.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class ClaimItemRequest extends CommonRequestParameters{

	@SerializedName("RewardId")
	private String rewardId;
	
	@SerializedName("DealId")
	private String dealId;
	
	@SerializedName("GPSAccuracyInFeet")
	private String gpsAccuracyInFeet;

	@SerializedName("RewardEarnedId")
	private String rewardEarnedId;
	
	private String requestUrl;
	
	public String getRewardEarnedId() {
		return rewardEarnedId;
	}
	public void setRewardEarnedId(String rewardEarnedId) {
		this.rewardEarnedId = rewardEarnedId;
	}
	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public String getGpsAccuracyInFeet() {
		return gpsAccuracyInFeet;
	}
	public void setGpsAccuracyInFeet(String gpsAccuracyInFeet) {
		this.gpsAccuracyInFeet = gpsAccuracyInFeet;
	}
	public String getRewardId() {
		return rewardId;
	}

	public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}
	/**
	 * Declared among the accessors, but field position has no effect in Java or on Gson's mapping.
	 */
	private String  responseClassName;

	public String getResponseClassName() {
		return responseClassName;
	}

	public void setResponseClassName(String responseClassName) {
		this.responseClassName = responseClassName;
	}
	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
