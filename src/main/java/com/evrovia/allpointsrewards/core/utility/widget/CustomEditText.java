/*
 * Plain EditText subclass for layouts: each of its three constructors hands its arguments straight
 * to the matching EditText constructor, adding no behaviour.
 */
package com.evrovia.allpointsrewards.core.utility.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText used by the app's form layouts.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
