/*
 * Gson target for the splash screen reply. It extends CommonScreenResponse with a market version,
 * several image strings, a list of count entries and a list of in-app notifications. Fields and
 * accessors are interleaved, but each field's JSON key comes only from its annotation.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SplashScreenResponse extends CommonScreenResponse {

	@SerializedName("MarketVersion")
	private String marketVersion;

	public String getMarketVersion() {
		return marketVersion;
	}

	public void setMarketVersion(String marketVersion) {
		this.marketVersion = marketVersion;
	}

	/**
	 * The list starts empty, so when the "CountInfo" key is missing and Gson builds the object
	 * through its no-arg constructor, the getter returns an empty list. An explicit JSON null
	 * replaces it with null.
	 */
	@SerializedName("CountInfo")
	private ArrayList<CountInfoList> countInfoList = new ArrayList<CountInfoList>();
	@SerializedName("GenSidebarImg")
	private String genSidebarImg;

	public ArrayList<CountInfoList> getCountInfoList() {
		return countInfoList;
	}

	public void setCountInfoList(ArrayList<CountInfoList> countInfoList) {
		this.countInfoList = countInfoList;
	}

	public String getGenSidebarImg() {
		return genSidebarImg;
	}

	public void setGenSidebarImg(String genSidebarImg) {
		this.genSidebarImg = genSidebarImg;
	}

	public String getGenWelcomeImg() {
		return genWelcomeImg;
	}

	public void setGenWelcomeImg(String genWelcomeImg) {
		this.genWelcomeImg = genWelcomeImg;
	}

	@SerializedName("GenWelcomeImg")
	private String genWelcomeImg;

	/**
	 * Unlike CountInfo, this list has no initializer, so it is null whenever the reply lacks
	 * "InAppNotification".
	 */
	@SerializedName("InAppNotification")
	private ArrayList<InAppNotification> inAppNotification;
	
	public ArrayList<InAppNotification> getInAppNotification() {
		return inAppNotification;
	}

	public void setInAppNotification(
			ArrayList<InAppNotification> inAppNotification) {
		this.inAppNotification = inAppNotification;
	}


	@SerializedName("GenDashboardImg")
	private String genDashboardImg;

	public String getGenDashboardImg() {
		return genDashboardImg;
	}

	public void setGenDashboardImg(String genDashboardImg) {
		this.genDashboardImg = genDashboardImg;
	}

}
