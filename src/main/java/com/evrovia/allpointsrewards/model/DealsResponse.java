/*
 * Wraps one deals reply. Gson fills the error fields, the Deals array and responseType from JSON,
 * and the setters let code build or adjust a reply by hand.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DealsResponse implements Serializable {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("Deals")
    private ArrayList<DealDetails> dealsList;
    /**
     * This key is written responseType, in lower camel case unlike the capitalised keys above, and
     * must match the JSON exactly.
     */
    @SerializedName("responseType")
    private Integer responseType;

    /**
     * Fixed version id used by Java serialization for this class.
     */
    private static final long serialVersionUID = 1L;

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

    public ArrayList<DealDetails> getDealsList() {
        return dealsList;
    }

    public void setDealsList(ArrayList<DealDetails> dealsList) {
        this.dealsList = dealsList;
    }

    public Integer getResponseType() {
        return responseType;
    }

    public void setResponseType(Integer responseType) {
        this.responseType = responseType;
    }

}
