package com.evrovia.allpointsrewards.model;

/**
 * One mailing-address field of the profile, copied from a ProfileDetails entry of group 2.
 * Built in code only, never parsed.
 */
public class MailingAddressDetail {

    private String fieldLabel;
    private String fieldValue;
    /**
     * Sort order of the profile field: 7 street, 8 postal code, 9 country.
     */
    private int sortOrderId;

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public int getSortOrderId() {
        return sortOrderId;
    }

    public void setSortOrderId(int sortOrderId) {
        this.sortOrderId = sortOrderId;
    }
}
