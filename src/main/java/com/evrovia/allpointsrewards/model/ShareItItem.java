package com.evrovia.allpointsrewards.model;

/**
 * One row of the share dialog: the label and its icon. Built in code only.
 */
public class ShareItItem {

    private String shareOnText;
    /**
     * Drawable resource id of the icon.
     */
    private int resId;

    public String getShareOnText() {
        return shareOnText;
    }

    public void setShareOnText(String shareOnText) {
        this.shareOnText = shareOnText;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
