package com.evrovia.allpointsrewards.core.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Indicators also receive page-change callbacks, so they can follow the bound pager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

	  /**
	    *Bind the indicator to a ViewPager.
	    * @param pager
	    */
	   public void setViewPager(ViewPager pager);
	   
}
