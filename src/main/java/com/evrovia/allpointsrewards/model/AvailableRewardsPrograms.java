/*
 * Gson model of one retailer's rewards entry: display text, an active flag, the retailer's id and
 * name, and a reward tag URL, each taken from the JSON key in its annotation.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class AvailableRewardsPrograms {
	
	@SerializedName("AvailableRewardsText")
	private String availableRewardsText;
	
	/**
	 * Gson fills this from the annotated key, not through the isActive/setActive accessors, so
	 * renaming the methods leaves the JSON mapping alone; an absent key gives false.
	 */
	@SerializedName("IsActive")
	private boolean isActive;
	
	@SerializedName("RetailerId")
	private String retailerId;
	
	@SerializedName("RetailerName")
	private String retailerName;
	
	@SerializedName("RewardTagUrl")
	private String rewardTagUrl;
	
	public String getAvailableRewardsText() {
		return availableRewardsText;
	}
	public void setAvailableRewardsText(String availableRewardsText) {
		this.availableRewardsText = availableRewardsText;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public String getRetailerId() {
		return retailerId;
	}
	public void setRetailerId(String retailerId) {
		this.retailerId = retailerId;
	}
	public String getRetailerName() {
		return retailerName;
	}
	public void setRetailerName(String retailerName) {
		this.retailerName = retailerName;
	}
	public String getRewardTagUrl() {
		return rewardTagUrl;
	}
	public void setRewardTagUrl(String rewardTagUrl) {
		this.rewardTagUrl = rewardTagUrl;
	}

}
