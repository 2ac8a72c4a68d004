package com.evrovia.allpointsrewards.core.viewpagerindicator;

/**
 * Implemented by pager adapters that supply an icon resource ID per page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
}
