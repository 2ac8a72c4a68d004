/*
 * Gson data holder for a sub-category reply, holding a master category string, a list of
 * Categories under the "SubCategory" key, and an error code and message. The accessors only get
 * and set these fields.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubCategoryResponse {

	@SerializedName("ErrorCode")
	private String errorCode;
	
	@SerializedName("ErrorMessage")
	private String errorMessage;
	
	@SerializedName("MasterCategory")
	private String masterCategory;
	
	/**
	 * The field and its accessors are spelled "categoriess", and the annotation fixes the JSON key
	 * as "SubCategory".
	 */
	@SerializedName("SubCategory")
	private ArrayList<Categories> categoriess;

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

	public String getMasterCategory() {
		return masterCategory;
	}

	public void setMasterCategory(String masterCategory) {
		this.masterCategory = masterCategory;
	}

	public ArrayList<Categories> getCategoriess() {
		return categoriess;
	}

	public void setCategoriess(ArrayList<Categories> categoriess) {
		this.categoriess = categoriess;
	}

	
}
