/*
 * Gson model of the reply to a claim: texts to show for the claimed item (barcode detail and image
 * URL, instruction, name, description, issue and PLU text), a countdown in seconds, and two result
 * channels. One channel is an int return code with its message; the other is a string error code
 * with its message.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class ClaimResponse {
	
	@SerializedName("BarcodeDetailText")
	private String barcodeDetailText;
	
	/**
	 * The image arrives as a URL string; this model does no loading or checking of it.
	 */
	@SerializedName("BarcodeImageURL")
	private String barcodeImageURL;
	
	@SerializedName("ClaimedId")
	private String claimedId;
	
	/**
	 * Bound to the key "ClaimedInstructionText", not "ClaimedText", so the payload name and the
	 * field name differ here.
	 */
	@SerializedName("ClaimedInstructionText")
	private String claimedText;
	
	/**
	 * Seconds as an int; an absent key gives 0, while 120 would be a two-minute countdown.
	 */
	@SerializedName("CountdownInSeconds")
	private int countdownInSeconds;
	
	@SerializedName("Description")
	private String description;
	
	@SerializedName("Issued")
	private String issued;
	
	@SerializedName("Name")
	private String name;
	
	/**
	 * The accessors are getpLUText and setpLUText, matching the field's lowercase first letter.
	 */
	@SerializedName("PLUText")
	private String pLUText;
	
	/**
	 * An int, so a missing key reads as 0; errorCode below is a separate string that stays null
	 * when absent.
	 */
	@SerializedName("ReturnCode")
	private int returnCode;
	
	/**
	 * Bound to the key "Message", while errorMessage has its own "ErrorMessage" key.
	 */
	@SerializedName("Message")
	private String returnMessage;
	
	@SerializedName("ErrorCode")
	private String errorCode;
	
	@SerializedName("ErrorMessage")
	private String errorMessage;
	
	
	
	public String getBarcodeDetailText() {
		return barcodeDetailText;
	}

	public void setBarcodeDetailText(String barcodeDetailText) {
		this.barcodeDetailText = barcodeDetailText;
	}

	public String getBarcodeImageURL() {
		return barcodeImageURL;
	}

	public void setBarcodeImageURL(String barcodeImageURL) {
		this.barcodeImageURL = barcodeImageURL;
	}

	public String getClaimedId() {
		return claimedId;
	}

	public void setClaimedId(String claimedId) {
		this.claimedId = claimedId;
	}

	public String getClaimedText() {
		return claimedText;
	}

	public void setClaimedText(String claimedText) {
		this.claimedText = claimedText;
	}

	public int getCountdownInSeconds() {
		return countdownInSeconds;
	}

	public void setCountdownInSeconds(int countdownInSeconds) {
		this.countdownInSeconds = countdownInSeconds;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIssued() {
		return issued;
	}

	public void setIssued(String issued) {
		this.issued = issued;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getpLUText() {
		return pLUText;
	}

	public void setpLUText(String pLUText) {
		this.pLUText = pLUText;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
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
	
	/**
	 * Lists every field except barcodeDetailText, under the label ClaimDealResponse.
	 */
	@Override
	public String toString() {
		return "ClaimDealResponse ["
				+ "barcodeImageURL="
				+ barcodeImageURL
				+ ", claimedId="
				+ claimedId
				+ ", claimedText="
				+ claimedText
				+ ", countdownInSeconds="
				+ countdownInSeconds
				+ ", description="
				+ description
				+ ", issued="
				+ issued
				+ ", name="
				+ name
				+ ", pLUText=" + pLUText
				+ ", returnCode=" + returnCode + ", returnMessage=" + returnMessage
				+ ", errorCode=" + errorCode + ", errorMessage=" + errorMessage + "]";
	}

}
