package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Top-level category list for places, deals or products.
 */
public class MasterCategoriesResponse extends CommonScreenResponse {

    /**
     * The accessors keep the double "s" of SubCategoryResponse.getCategoriess. Null when the key is absent.
     */
    @SerializedName("Categories")
    private ArrayList<Categories> categoriess;

    public ArrayList<Categories> getCategoriess() {
        return categoriess;
    }

    public void setCategoriess(ArrayList<Categories> categoriess) {
        this.categoriess = categoriess;
    }
}
