/*
 * Wraps a header title and one OtherCommunication object bound from JSON by Gson. Java
 * serialization of this wrapper succeeds only if the held OtherCommunication is itself
 * serializable.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherCommunications implements Serializable {

	@SerializedName("HeaderTitle")
	private String headerTitle;
	@SerializedName("OtherCommunication")
	private OtherCommunication otherCommunication;
	
	public String getHeaderTitle() {
		return headerTitle;
	}
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}
	public OtherCommunication getOtherCommunication() {
		return otherCommunication;
	}
	public void setOtherCommunication(OtherCommunication otherCommunication) {
		this.otherCommunication = otherCommunication;
	}
	
	
}
//End of class
