package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sale line of a fuel transaction, shown on the receipt. Serializable, because the
 * transaction result travels as an intent extra.
 */
public class SalesItems implements Serializable {

    @SerializedName("Description")
    private String description;
    /**
     * Kept as text; the receipt formats it.
     */
    @SerializedName("Amount")
    private String amount;

    private static final long serialVersionUID = 1L;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
