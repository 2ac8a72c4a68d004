/*
 * Request body for activating a store pump. It carries an auth token, the store and a merchant ID,
 * which Gson writes under the keys Token, Store and MerchantID. It is Serializable with a fixed
 * serialVersionUID of 1, so stored forms stay compatible while the fields are unchanged.
 */
package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivateStorePumpRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value="Token")
    private String authToken;

    @SerializedName(value="Store")
    private NPCStore npcStore;

    @SerializedName(value="MerchantID")
    private String merchantID;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public NPCStore getNpcStore() {
        return npcStore;
    }

    public void setNpcStore(NPCStore npcStore) {
        this.npcStore = npcStore;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }
}
