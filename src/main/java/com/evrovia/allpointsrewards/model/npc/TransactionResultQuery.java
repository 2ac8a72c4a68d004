package com.evrovia.allpointsrewards.model.npc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "Query" of NPCGetTransactionResultRequest: the session and token returned by sign-in.
 * Serializable like the request that holds it.
 */
public class TransactionResultQuery implements Serializable {

    /**
     * Same key as the SessionID of NPCGetAuthTokenResponse.
     */
    @SerializedName("SessionID")
    private long sessionId;
    /**
     * The sign-in token, which must be numeric.
     */
    @SerializedName("Token")
    private Long token;

    private static final long serialVersionUID = 1L;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getToken() {
        return token;
    }

    public void setToken(Long token) {
        this.token = token;
    }
}
