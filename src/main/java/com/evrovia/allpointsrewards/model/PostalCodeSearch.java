/*
 * Holds a postal-code lookup response parsed by Gson: the isSuccess flag and the content array of
 * AddressContent entries. contentList has no initializer, so it stays null when the content key is
 * missing.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostalCodeSearch {
    @SerializedName("isSuccess")
    private boolean isSuccess;
    @SerializedName("content")
    private ArrayList<AddressContent> contentList;

    public ArrayList<AddressContent> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<AddressContent> contentList) {
        this.contentList = contentList;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
