package com.evrovia.allpointsrewards.view.checkinScreen;

import android.os.Bundle;

import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.view.launcher.CheckInScreen;

/**
 * The new check-in screen (feature toggle 21). The dashboard opens it for a logged-in user without
 * checking location services first, so the screen itself sends the user to the location error
 * screen when they are off; otherwise it is the check-in list of CheckInScreen.
 */
public class CheckInScreenNew extends CheckInScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!LocationsUtility.isLocationServiceEnabled(this)) {
            showLocationErrorScreen();
        }
    }
}
