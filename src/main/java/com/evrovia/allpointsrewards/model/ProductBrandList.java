/*
 * Gson maps the BrandId, BrandName and BrandImageUrl keys of each brand object onto three strings,
 * and the getters and setters pass them through unchanged; a missing key leaves its field null.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One product brand.
 */
public class ProductBrandList {

    /**
     * Kept as text, not as a number.
     */
    @SerializedName("BrandId")
    private String brandId;
    @SerializedName("BrandName")
    private String brandName;
    @SerializedName("BrandImageUrl")
    private String brandImageUrl;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    public void setBrandImageUrl(String brandImageUrl) {
        this.brandImageUrl = brandImageUrl;
    }
}
