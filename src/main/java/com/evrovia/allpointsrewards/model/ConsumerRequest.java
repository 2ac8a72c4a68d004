/*
 * Carries the fields a consumer request sends, on top of whatever CommonRequestParameters
 * contributes, each mapped to a JSON key by Gson's @SerializedName and read or written through
 * plain getters and setters. No method touches more than its own field, so there is no call order
 * to keep, and every field stays null until set. Most fields are Strings even where the key names
 * a number, flag or date, so callers pass values already formatted as text. Two fields, requestUrl
 * and responseClassName, carry no @SerializedName.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * public Class ConsumerRequest is General request for Consumer Scenarios
 * such as login, ConsumerProfile and SecurityQuestion.
 */
public class ConsumerRequest extends CommonRequestParameters {

    /**
     * Sent under the JSON key "Password", not "LoginPassword"; its accessors getLoginPassword and
     * setLoginPassword sit further down with the contact fields.
     */
    @SerializedName("Password")
    protected String loginPassword;

    /**
     * DeviceToken and RetailerId are private while the other fields are protected, so a subclass
     * must go through the accessors for these two.
     */
    @SerializedName("DeviceToken")
    private String deviceToken;
    @SerializedName("RetailerId")
    private String retailerId;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Sent as "DateOfBirth"; consumerBirthDate below is a separate field sent as "BirthDate", and
     * setting one leaves the other null.
     */
    @SerializedName("DateOfBirth")
    protected String birthDate;

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Kept as free text; nothing in this class checks or parses its value.
     */
    @SerializedName("OSResolutionType")
    protected String osResolutionType;

    public String getOsResolutionType() {
        return osResolutionType;
    }

    public void setOsResolutionType(String osResolutionType) {
        this.osResolutionType = osResolutionType;
    }

    /**
     * OldPassword and NewPassword are keys separate from Password; each is set on its own, and
     * none is derived from another.
     */
    @SerializedName("OldPassword")
    protected String oldPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    @SerializedName("BirthDate")
    protected String consumerBirthDate;

    public String getConsumerBirthDate() {
        return consumerBirthDate;
    }

    public void setConsumerBirthDate(String consumerBirthDate) {
        this.consumerBirthDate = consumerBirthDate;
    }

    @SerializedName("NewPassword")
    protected String newPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * A percentage carried as a String, so its formatting, e.g. "75" versus "75.0", is whatever
     * the caller passes in.
     */
    @SerializedName("ProfileCompletedPercentage")
    protected String profileCompletedPercentage;

    public String getProfileCompletedPercentage() {
        return profileCompletedPercentage;
    }

    public void setProfileCompletedPercentage(String profileCompletedPercentage) {
        this.profileCompletedPercentage = profileCompletedPercentage;
    }

    /**
     * Serialized under "URL"; it is a different field from requestUrl below, which has no
     * annotation.
     */
    @SerializedName("URL")
    protected String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected String requestUrl;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    protected String responseClassName;

    public String getResponseClassName() {
        return responseClassName;
    }

    public void setResponseClassName(String responseClassName) {
        this.responseClassName = responseClassName;
    }

    /**
     * The field keeps the spelling adderssLine1 while the JSON key is "AddressLine1"; the
     * annotation fixes the key, so renaming the field alone would not change the JSON.
     */
    @SerializedName("AddressLine1")
    protected String adderssLine1;
    @SerializedName("AddressLine2")
    protected String addressLine2;
    @SerializedName("AlertType")
    protected String alertType;
    @SerializedName("Answer")
    protected String answer;
    @SerializedName("AuditLoginId")
    protected String auditLoginId;
    @SerializedName("CellNumber")
    protected String cellNumber;
    @SerializedName("City")
    protected String city;
    @SerializedName("Country")
    protected String country;
    @SerializedName("EmailId")
    protected String emailId;
    @SerializedName("FaxNumber")
    protected String faxNumber;
    @SerializedName("FirstName")
    protected String firstName;
    /**
     * These four flags are boxed Booleans, so an unset flag stays null and is kept distinct from
     * an explicit false.
     */
    @SerializedName("IsLoyaltyConsumer")
    protected Boolean isLoyaltyConsumer;
    @SerializedName("IsReceive3rdPartyOffers")
    protected Boolean isReceive3rdPartyOffers;
    @SerializedName("IsReceiveOutsiteOffers")
    protected Boolean isReceiveOutsiteOffers;
    @SerializedName("IsUseDST")
    protected Boolean isUseDST;
    @SerializedName("LastName")
    protected String lastName;
    @SerializedName("Phone")
    protected String phone;
    @SerializedName("PostalCode")
    protected String postalCode;
    /**
     * An identifier carried as a String rather than a number.
     */
    @SerializedName("SecurityQuestionsId")
    protected String securityQuestionsId;
    @SerializedName("Sex")
    protected String sex;
    @SerializedName("State")
    protected String state;
    @SerializedName("StatusTypeId")
    protected String statusTypeId;
    @SerializedName("TimeZone")
    protected String timeZone;
    /**
     * A mutable ArrayList of AlertTypeList entries, stored and returned by reference through its
     * accessors.
     */
    @SerializedName("AlertTypeList")
    protected ArrayList<AlertTypeList> alertTypeList;
    @SerializedName("LoyaltyRFId")
    protected String loyaltyRFId;
    /**
     * Although the Java name says response, the value is carried in this request under the key
     * "RestrictedContents".
     */
    @SerializedName("RestrictedContents")
    protected RestrictedCategoryResponse restrictedCategoryResponse;

    /**
     * The accessors follow the field spelling, so callers must use getAdderssLine1 and
     * setAdderssLine1.
     */
    public String getAdderssLine1() {
        return adderssLine1;
    }

    public void setAdderssLine1(String adderssLine1) {
        this.adderssLine1 = adderssLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }


    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAuditLoginId() {
        return auditLoginId;
    }

    public void setAuditLoginId(String auditLoginId) {
        this.auditLoginId = auditLoginId;
    }


    public String getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }



    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }


    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }


    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    public Boolean getIsLoyaltyConsumer() {
        return isLoyaltyConsumer;
    }

    public void setIsLoyaltyConsumer(Boolean isLoyaltyConsumer) {
        this.isLoyaltyConsumer = isLoyaltyConsumer;
    }


    public Boolean getIsReceive3rdPartyOffers() {
        return isReceive3rdPartyOffers;
    }

    public void setIsReceive3rdPartyOffers(Boolean isReceive3rdPartyOffers) {
        this.isReceive3rdPartyOffers = isReceive3rdPartyOffers;
    }


    public Boolean getIsReceiveOutsiteOffers() {
        return isReceiveOutsiteOffers;
    }

    public void setIsReceiveOutsiteOffers(Boolean isReceiveOutsiteOffers) {
        this.isReceiveOutsiteOffers = isReceiveOutsiteOffers;
    }


    public Boolean getIsUseDST() {
        return isUseDST;
    }

    public void setIsUseDST(Boolean isUseDST) {
        this.isUseDST = isUseDST;
    }


    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    /**
     * Reads and writes the field that is sent as "Password".
     */
    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getSecurityQuestionsId() {
        return securityQuestionsId;
    }

    public void setSecurityQuestionsId(String securityQuestionsId) {
        this.securityQuestionsId = securityQuestionsId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatusTypeId() {
        return statusTypeId;
    }

    public void setStatusTypeId(String statusTypeId) {
        this.statusTypeId = statusTypeId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this request.
     */
    public ArrayList<AlertTypeList> getAlertTypeList() {
        return alertTypeList;
    }

    public void setAlertTypeList(ArrayList<AlertTypeList> alertTypeList) {
        this.alertTypeList = alertTypeList;
    }

    public String getLoyaltyRFId() {
        return loyaltyRFId;
    }

    public void setLoyaltyRFId(String loyaltyRFId) {
        this.loyaltyRFId = loyaltyRFId;
    }

    public RestrictedCategoryResponse getRestrictedCategoryResponse() {
        return restrictedCategoryResponse;
    }

    /**
     * Replaces the whole object; a null argument is stored as given.
     */
    public void setRestrictedCategoryResponse(RestrictedCategoryResponse restrictedCategoryResponse) {
        this.restrictedCategoryResponse = restrictedCategoryResponse;
    }
}
