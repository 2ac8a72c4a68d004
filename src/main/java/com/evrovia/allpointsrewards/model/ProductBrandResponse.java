package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Brand list for the products screens.
 */
public class ProductBrandResponse extends CommonScreenResponse {

    /**
     * Null when the key is absent.
     */
    @SerializedName("ProductBrandList")
    private ArrayList<ProductBrandList> productBrandList;

    public ArrayList<ProductBrandList> getProductBrandList() {
        return productBrandList;
    }

    public void setProductBrandList(ArrayList<ProductBrandList> productBrandList) {
        this.productBrandList = productBrandList;
    }
}
