/*
 * Gson writes the three fields under the keys Email, Pin and MerchantID; the class only stores and
 * returns them, with no checks on format or length.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the payment provider's sign-in (auth token) call.
 */
public class NPCCustomer {

    @SerializedName("Email")
    private String email;
    /**
     * Kept as text, so leading zeros stay: "0042" is sent as "0042", not as 42.
     */
    @SerializedName("Pin")
    private String pin;
    /**
     * Same key as ActivateStorePumpRequest uses.
     */
    @SerializedName("MerchantID")
    private String merchantID;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }
}
