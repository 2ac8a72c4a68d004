/*
 * Gson model holding a setting id, group id, header title, content, info value and content type.
 * Each @SerializedName gives the JSON key a field reads from and writes to. Missing keys leave the
 * ints at 0 and the strings null.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AboutUs implements Serializable {
	/**
	 * Pinning the serialization id keeps previously serialized instances readable after compatible
	 * edits to the class.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("SettingId")
	private int settingId;
	
	@SerializedName("GroupId")
	private int groupId;
	
	@SerializedName("HeaderTitle")
	private String headerTitle;
	
	@SerializedName("Content")
	private String content;
	
	@SerializedName("InfoValue")
	private String infoValue;
	
	/**
	 * The JSON key is exactly "ContenType", so a payload spelled any other way leaves this field
	 * null.
	 */
	@SerializedName("ContenType")
	private String contenType;
	

	public int getSettingId() {
		return settingId;
	}

	public void setSettingId(int settingId) {
		this.settingId = settingId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInfoValue() {
		return infoValue;
	}

	public void setInfoValue(String infoValue) {
		this.infoValue = infoValue;
	}

	public String getContenType() {
		return contenType;
	}

	public void setContenType(String contenType) {
		this.contenType = contenType;
	}

}
