/*
 * Plain Gson model of one alert type, with a name, an id and a value, all kept as strings exactly
 * as the JSON sends them.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class AlertTypeList {
	
	@SerializedName("AlertName")
	private String alertName;
	
	@SerializedName("AlertTypeId")
	private String alertTypeId;
	
	@SerializedName("AlertValue")
	private String alertValue;
	
	public String getAlertName() {
		return alertName;
	}
	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}
	public String getAlertTypeId() {
		return alertTypeId;
	}
	public void setAlertTypeId(String alertTypeId) {
		this.alertTypeId = alertTypeId;
	}
	public String getAlertValue() {
		return alertValue;
	}
	public void setAlertValue(String alertValue) {
		this.alertValue = alertValue;
	}
	/**
	 * Prints the name and id only; alertValue is not part of the text.
	 */
	@Override
	public String toString() {
		return "AlertTypeList [alertName=" + alertName + ", alertTypeId=" + alertTypeId + "]";
	}

}
