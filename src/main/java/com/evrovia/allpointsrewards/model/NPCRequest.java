package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body on top of CommonRequestParameters. Several field names differ from their JSON keys.
 */
public class NPCRequest  extends CommonRequestParameters{
    /**
     * Sent as Email, although the field and its accessors are named userName.
     */
    @SerializedName("Email")
	private String userName;
    @SerializedName("LogType")
	private String logType;
    @SerializedName("BarcodeNumber")
	private String barcodeNumber;
    @SerializedName("CardId")
	private String cardId;
    @SerializedName("NpcObject")
	private String npcObject;
    /**
     * A primitive, so it is sent as false when never set and is never null.
     */
    @SerializedName("RememberMe")
	private boolean isRememberMe;
	
	/**
	 * Every new instance starts with the inherited miles set to the string "3". Set it again after
	 * construction to send a different value.
	 */
	public NPCRequest(){
		miles = "3";
	}
	
	
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName){
		this.userName = userName;
	}
	public String getUserName(){
		return userName;
	}
	/**
	 * @return the npcObject
	 */
	public String getNpcObject() {
		return npcObject;
	}
	/**
	 * @param npcObject the npcObject to set
	 */
	public void setNpcObject(String npcObject) {
		this.npcObject = npcObject;
	}
	/**
	 * @return the logType
	 */
	public String getLogType() {
		return logType;
	}
	/**
	 * @param logType the logType to set
	 */
	public void setLogType(String logType) {
		this.logType = logType;
	}
	/**
	 * @return the barcodeNumber
	 */
	public String getBarcodeNumber() {
		return barcodeNumber;
	}
	/**
	 * @param barcodeNumber the barcodeNumber to set
	 */
	public void setBarcodeNumber(String barcodeNumber) {
		this.barcodeNumber = barcodeNumber;
	}
	/**
	 * @return the cardId
	 */
	public String getCardId() {
		return cardId;
	}
	/**
	 * @param cardId the cardId to set
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}


	/**
	 * @return the isRememberMe
	 */
	public boolean isRememberMe() {
		return isRememberMe;
	}


	/**
	 * @param isRememberMe the isRememberMe to set
	 */
	public void setRememberMe(boolean isRememberMe) {
		this.isRememberMe = isRememberMe;
	}
}
//End of class
