package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped earned reward. It is Serializable without a serialVersionUID, so adding or removing
 * fields changes the computed ID and breaks reading previously serialized instances.
 */
public class EarnReward implements Serializable
{
	/**
	 * key and value carry no SerializedName, so their JSON names follow the Gson instance's field
	 * naming policy.
	 */
	private int key;
	private String value;
	@SerializedName("RewardId")
	private String  rewardId;
	/**
	 * An int, unlike the String rewardId. A missing key leaves it 0.
	 */
	@SerializedName("RewardEarnedId")
	private int rewardEarnedId;
	@SerializedName("RewardExpiryDate")
	private String rewardExpiryDate;
    @SerializedName("RewardName")
	private String rewardName;
    @SerializedName("RetailerId")
    private int retailerId;

	/**
	 * @return the rewardName
	 */
	public String getRewardName() {
		return rewardName;
	}

	/**
	 * @param rewardName the rewardName to set
	 */
	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}

	/**
	 * @return the rewardExpiryDate
	 */
	public String getRewardExpiryDate() {
		return rewardExpiryDate;
	}

	/**
	 * @param rewardExpiryDate the rewardExpiryDate to set
	 */
	public void setRewardExpiryDate(String rewardExpiryDate) {
		this.rewardExpiryDate = rewardExpiryDate;
	}

	/**
	 * @return the rewardEarnedId
	 */
	public int getRewardEarnedId() {
		return rewardEarnedId;
	}

	/**
	 * @param rewardEarnedId the rewardEarnedId to set
	 */
	public void setRewardEarnedId(int rewardEarnedId) {
		this.rewardEarnedId = rewardEarnedId;
	}

	/**
	 * @return the rewardId
	 */
	public String getRewardId() {
		return rewardId;
	}

	/**
	 * @param rewardId the rewardId to set
	 */
	public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}

	/**
	 * @return the key
	 */
	public int getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(int key) {
		this.key = key;
	}

	
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public int getRetailerId() {
		return retailerId;
	}

	public void setRetailerId(int newRetailerId) {
		this.retailerId = newRetailerId;
	}
}
//End of class
