package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

/**
 * One age-restricted category (alcohol, tobacco, lottery) of RestrictedCategoryResponse. The keys
 * are those of the Kotlin RestrictedCategory, which reads the same reply. The flag is changed in
 * place by the sign-up screen.
 */
public class RestrictedCategories {

    @SerializedName("CategoryId")
    private int categoryId;
    @SerializedName("Name")
    private String categoryName;
    /**
     * A missing key reads as false.
     */
    @SerializedName("IsRestricted")
    private boolean isCategoryRestricted;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isCategoryRestricted() {
        return isCategoryRestricted;
    }

    public void setCategoryRestricted(boolean isCategoryRestricted) {
        this.isCategoryRestricted = isCategoryRestricted;
    }
}
