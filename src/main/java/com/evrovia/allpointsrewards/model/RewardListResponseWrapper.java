/*
 * Extends RewardListResponse with a Gson-mapped Service string and an int id field.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class RewardListResponseWrapper extends RewardListResponse {
    private int id;

    @SerializedName("Service")
    private String service;

    public String getService() {
        return service;
    }

    public void setService(String newService) {
        service = newService;
    }
}
