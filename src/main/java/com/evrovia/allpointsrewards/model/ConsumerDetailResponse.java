/*
 * Consumer details reply that reuses the fields of ConsumerRequest and adds an error code, an
 * error message and an IsLoyaltyRewardId flag. One Gson parse fills both the inherited profile
 * fields and this class's own.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class ConsumerDetailResponse extends ConsumerRequest{

	@SerializedName("ErrorCode")
	private String errorCode;
	
	@SerializedName("ErrorMessage")
	private String errorMessage;
	
	@SerializedName("IsLoyaltyRewardId")
	private boolean iSLoyaltyRewardId;
	
	/**
	 * The accessor has the field's own name instead of a get or is prefix; Gson binds by field, so
	 * the name does not affect parsing.
	 */
	public boolean iSLoyaltyRewardId() {
		return iSLoyaltyRewardId;
	}

	public void setiSLoyaltyRewardId(boolean iSLoyaltyRewardId) {
		this.iSLoyaltyRewardId = iSLoyaltyRewardId;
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
	 * Builds its text from the inherited fields, which must be visible here. It prints "****" for
	 * a non-null loginPassword and null when there is none.
	 */
	@Override
	public String toString() {
		return "ConsumerDetailResponse [errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", adderssLine1="
				+ adderssLine1 + ", addressLine2=" + addressLine2 + ", alertType=" + alertType + ", answer=" + answer
				+ ", auditLoginId=" + auditLoginId + ",  birthDate=" + consumerBirthDate + ", cellNumber="
				+ cellNumber + ", city=" + city + ", country=" + country + ", emailId=" + emailId + ", faxNumber="
				+ faxNumber + ", firstName=" + firstName + ", isLoyaltyConsumer=" + isLoyaltyConsumer
				+ ", isReceive3rdPartyOffers=" + isReceive3rdPartyOffers + ", isReceiveOutsiteOffers="
				+ isReceiveOutsiteOffers + ", isUseDST=" + isUseDST + ", lastName=" + lastName + ", loginPassword="
				+ (loginPassword == null ? null : "****") + ", loyaltyRFID=" + loyaltyRFId + ", phone=" + phone + ", postalCode=" + postalCode
				+ ", securityQuestionsId=" + securityQuestionsId + ", sex=" + sex + ", state=" + state
				+ ", statusTypeId=" + statusTypeId + ", timeZone=" + timeZone + ", uRL=" + url + "]";
	}
}
