/*
 * Holds the restricted-category block from JSON: a list of RestrictedCategories entries, an info
 * text and its own error code and message. ProfileDetailResponse embeds it under the
 * RestrictedContents key.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RestrictedCategoryResponse {

    /**
     * Left null when the key is absent, since there is no initializer; the setter keeps the
     * caller's list itself rather than a copy.
     */
    @SerializedName("RestrictedCategories")
    private ArrayList<RestrictedCategories> restrictedCategoryList;

    @SerializedName("InfoText")
    private String infoText;

    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    public ArrayList<RestrictedCategories> getRestrictedCategoryList() {
        return restrictedCategoryList;
    }

    public void setRestrictedCategoryList(ArrayList<RestrictedCategories> restrictedCategoryList) {
        this.restrictedCategoryList = restrictedCategoryList;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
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
}
