package com.evrovia.allpointsrewards.view.checkinScreen;

import android.support.v7.app.AppCompatActivity;

/**
 * The new check-in screen (feature toggle 21).
 */
public class CheckInScreenNew extends AppCompatActivity {
}
