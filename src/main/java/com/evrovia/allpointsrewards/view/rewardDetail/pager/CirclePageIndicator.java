package com.evrovia.allpointsrewards.view.rewardDetail.pager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circle indicator for the reward image pager. setViewPager(null) unbinds it, so nothing is drawn
 * for a single image.
 */
public class CirclePageIndicator
		extends com.evrovia.allpointsrewards.core.viewpagerindicator.CirclePageIndicator
		implements PageIndicator {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
