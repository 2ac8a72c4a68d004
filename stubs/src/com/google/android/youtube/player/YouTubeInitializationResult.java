// Stand-in for the YouTube Android Player API's
// com.google.android.youtube.player.YouTubeInitializationResult. The stand-in player always
// initializes, so no failure is ever reported and none is user-recoverable.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return false;
    }

    /** Null: there is no recovery dialog. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return null;
    }
}
