/*
 * Static wrapper that applies a visibility constant such as View.GONE.
 */
package com.evrovia.allpointsrewards.core.helpers;

import android.view.View;

public class ViewHelpers {

    public static void setVisibility(View view, int visible) {
        view.setVisibility(visible);
    }
}
