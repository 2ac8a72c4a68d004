/*
 * Models a profile result read by Gson: a list of ProfileDetails rows, account identifiers
 * (consumer, login and loyalty RF ids), an alert type, terms text, a loyalty-program flag and an
 * error code and message. The RestrictedContents key is read as a nested
 * RestrictedCategoryResponse object, so one response carries both the profile rows and that
 * restricted-category block. Accessors only store and return references, without copying or
 * validation.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfileDetailResponse {
    /**
     * No initializer, so this list stays null when the key is missing; callers iterating it need a
     * null check.
     */
    @SerializedName("ProfileDetailList")
    private ArrayList<ProfileDetails> profileDetailList;

    @SerializedName("ConsumerId")
    private String consumerId;

    @SerializedName("LoginId")
    private String loginId;

    @SerializedName("LoyaltyRFId")
    private String loyaltyRFId;

    @SerializedName("AlertType")
    private String alertType;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("TermsAndConditionText")
    private String termsAndConditionText;

    /**
     * The JSON key RestrictedContents differs from the field name; the nested object has its own
     * ErrorCode and ErrorMessage, separate from the ones on this response.
     */
    @SerializedName("RestrictedContents")
    private RestrictedCategoryResponse restrictedCategoryResponse;

    /**
     * Primitive boolean, so an absent key reads as false rather than null.
     */
    @SerializedName("IsLoyaltyProgramPresent")
    private boolean isLoyaltyProgramPresent;

    public boolean isLoyaltyProgramPresent() {
        return isLoyaltyProgramPresent;
    }
    public void setLoyaltyProgramPresent(boolean loyaltyProgramPresent) {
        isLoyaltyProgramPresent = loyaltyProgramPresent;
    }
    public RestrictedCategoryResponse getRestrictedCategoryResponse() {
        return restrictedCategoryResponse;
    }
    public void setRestrictedCategoryResponse(RestrictedCategoryResponse restrictedCategoryResponse) {
        this.restrictedCategoryResponse = restrictedCategoryResponse;
    }
    public String getTermsAndConditionText() {
        return termsAndConditionText;
    }
    public void setTermsAndConditionText(String termsAndConditionText) {
        this.termsAndConditionText = termsAndConditionText;
    }
    public ArrayList<ProfileDetails> getProfileDetailList() {
        return profileDetailList;
    }
    public void setProfileDetailList(ArrayList<ProfileDetails> profileDetailList) {
        this.profileDetailList = profileDetailList;
    }
    public String getConsumerId() {
        return consumerId;
    }
    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
    public String getLoginId() {
        return loginId;
    }
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
    public String getLoyaltyRFId() {
        return loyaltyRFId;
    }
    public void setLoyaltyRFId(String loyaltyRFId) {
        this.loyaltyRFId = loyaltyRFId;
    }
    public String getAlertType() {
        return alertType;
    }
    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
