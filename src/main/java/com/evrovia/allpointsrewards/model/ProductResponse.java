/*
 * Wraps one result from JSON: a list of ProductDetail items, a per-page item count, a response
 * type, and an error code and message. Getters and setters only store and return values.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductResponse {

    /**
     * Boxed Integer, so a missing key leaves null and auto-unboxing it in a caller would throw a
     * NullPointerException; itemsPerPage is a primitive and falls back to 0 instead.
     */
    @SerializedName("responseType")
    private Integer responseType;

    @SerializedName("ItemsPerPage")
    private int itemsPerPage;

    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("Product")
    private ArrayList<ProductDetail> productList;

    public int getItemsPerPage() {
        return itemsPerPage;
    }
    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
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

    public ArrayList<ProductDetail> getProductList() {
        return productList;
    }
    public void setProductList(ArrayList<ProductDetail> productList) {
        this.productList = productList;
    }

    public Integer getResponseType() {
        return responseType;
    }
    public void setResponseType(Integer responseType) {
        this.responseType = responseType;
    }
}
