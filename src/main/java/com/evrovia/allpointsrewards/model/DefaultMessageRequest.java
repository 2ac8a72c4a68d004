/*
 * Adds an OSResolutionType value to the inherited request parameters. It also holds two plain
 * strings, requestUrl and responseClassName, for the code that sends the request.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class DefaultMessageRequest extends CommonRequestParameters {
    @SerializedName("OSResolutionType")
    private String osResolutionType;

    private String requestUrl;
    private String responseClassName;

    public String getOsResolutionType() {
        return osResolutionType;
    }

    public void setOsResolutionType(String osResolutionType) {
        this.osResolutionType = osResolutionType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getResponseClassName() {
        return responseClassName;
    }

    public void setResponseClassName(String responseClassName) {
        this.responseClassName = responseClassName;
    }
}
