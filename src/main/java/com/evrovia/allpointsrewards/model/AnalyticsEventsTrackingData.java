package com.evrovia.allpointsrewards.model;

/**
 * Category, action and label of one analytics event, sent by Utility.SendEvent. Built in code
 * only, never parsed.
 */
public class AnalyticsEventsTrackingData {

    private String category;
    private String action;
    private String label;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
