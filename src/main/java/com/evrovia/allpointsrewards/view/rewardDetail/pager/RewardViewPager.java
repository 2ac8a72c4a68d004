/*
 * ViewPager whose height is always derived from its width, keeping a 4:3 frame for the pages.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RewardViewPager
		extends ViewPager {

	public RewardViewPager(Context context) {
		super(context);
	}

	public RewardViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// Height is three quarters of the width
		int hSpecSize = Math.round((float) 3 / 4 * MeasureSpec.getSize(widthMeasureSpec));
		int hSpec = MeasureSpec.makeMeasureSpec(hSpecSize, hSpecMode);

		super.onMeasure(widthMeasureSpec, hSpec);
	}

}
