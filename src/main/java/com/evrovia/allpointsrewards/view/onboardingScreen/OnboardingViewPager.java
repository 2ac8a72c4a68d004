/*
 * A plain ViewPager subclass. It exists only so layouts can name the tutorial pager.
 */
package com.evrovia.allpointsrewards.view.onboardingScreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tutorial pages.
 */
public class OnboardingViewPager extends ViewPager {

	public OnboardingViewPager(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the pager is inflated from XML.
	 */
	public OnboardingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
