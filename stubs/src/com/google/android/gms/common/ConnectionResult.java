// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the real
// library is not served by any Maven registry). Only the members the app uses.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    /** The stand-in never has a resolution to offer. */
    public boolean hasResolution() {
        return false;
    }
}
