/*
 * Callback that receives a CustomScrollView's new and previous scroll offsets.
 */
package com.evrovia.allpointsrewards.core.utility.widget;

public interface ScrollViewListener {
	
	public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldX, int oldY);

}
