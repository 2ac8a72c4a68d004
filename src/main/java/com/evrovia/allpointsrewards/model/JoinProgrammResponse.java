package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply with the HTML page that explains how to join a reward program.
 */
public class JoinProgrammResponse extends CommonScreenResponse {

    @SerializedName("Html")
    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
