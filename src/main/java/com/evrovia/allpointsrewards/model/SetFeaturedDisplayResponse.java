/*
 * Gson data holder for a featured-display reply, holding an error code and message, an environment
 * string and a list of ProductConfig entries under the "RetailerConfig" key. Each field is read
 * and replaced through a plain getter and setter.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SetFeaturedDisplayResponse {

    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("ErrorCode")
    private String errorCode;
    /**
     * The JSON key is "Environment", but the field and its accessors are spelled "enviroment", so
     * callers use getEnviroment and setEnviroment.
     */
    @SerializedName("Environment")
    private String enviroment;

    /**
     * Unlike the other fields, this one has package access, so classes in the same package can
     * reach it without the accessors.
     */
    @SerializedName("RetailerConfig")
     ArrayList<ProductConfig> retailerConfig;

    public ArrayList<ProductConfig> getRetailerConfig() {
        return retailerConfig;
    }

    public void setRetailerConfig(ArrayList<ProductConfig> retailerConfig) {
        this.retailerConfig = retailerConfig;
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
    public String getEnviroment() {
        return enviroment;
    }

    public void setEnviroment(String enviroment) {
        this.enviroment = enviroment;
    }

}
