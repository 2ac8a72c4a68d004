package com.evrovia.allpointsrewards.view.launcher;

import android.app.Activity;
import android.os.Bundle;

import com.evrovia.allpointsrewards.core.utility.Utility;

/**
 * Root of a cleared task when the user quits from the no-network dialog: it ends the app.
 */
public class ShutdownActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        Utility.exitApplication();
    }
}
