package com.evrovia.allpointsrewards.view.launcher;

import android.support.v7.app.AppCompatActivity;

/**
 * A product category's featured products, sub-categories and brands.
 */
public class ProductSubFragmentActivity extends AppCompatActivity {

    public static String categoryId;
    public static String placeId;
    public static int screenMode;
}
