/*
 * Builds the product category screen from its Intent extras and shows it as swipeable tabs.
 * onCreate copies the category, place and screen mode into static fields, picks two or three tab
 * titles, and sizes the tabs array to match. The adapter fills that array as it creates or
 * restores each fragment. The try again handler uses the array to find the fragment on screen and
 * start its reload. onStop cancels pending requests under this screen's tag.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.widget.PagerSlidingTabStrip;
import com.evrovia.allpointsrewards.view.fragment.FeaturedProducts;
import com.evrovia.allpointsrewards.view.fragment.ProductSubCategoryFragment;
import com.evrovia.allpointsrewards.view.fragment.ProductSubCategorywithoutFeaturdFragment;
import com.evrovia.allpointsrewards.view.fragment.ProductsBrandFragment;
import com.evrovia.allpointsrewards.view.fragment.ProductsBrandWithoutFeaturedFragment;

/**
 * A product category's featured products, sub-categories and brands. Opened for a sub-category of
 * a sub-category list (extra withoutFeature), it has only the sub-category and brand tabs.
 */
public class ProductSubFragmentActivity extends NavDrawerActivity {

    /**
     * The category, place and screen mode of the most recent instance; the tabs read them when
     * they build their requests.
     */
    public static String categoryId;
    public static String placeId;
    public static int screenMode;
    private boolean withoutFeature;
    private String[] tabTitles;
    /**
     * The tab fragments as the pager made them, so that try again reaches the one on screen.
     */
    private Fragment[] tabs;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place while the base class creates itself.
        isPagerActivity = true;
        super.onCreate(savedInstanceState);
        loadSidebarData();
        withoutFeature = getIntent().getBooleanExtra("withoutFeature", false);
        categoryId = getIntent().getStringExtra("categoryId");
        placeId = getIntent().getStringExtra("placeId");
        // A missing extra leaves screenMode at -1.
        screenMode = getIntent().getIntExtra("screenMode", -1);
        setToolBarTitle(getIntent().getStringExtra("name"));
        Utility.displayScreenNameForAnalytics("ProductSubCategory");

        String categories = getString(com.evrovia.forward.R.string.product_fragmentfirsttab);
        String brands = getString(com.evrovia.forward.R.string.product_fragmentsecondtab);
        // The order of titles is the order of positions in getItem. With withoutFeature, position
        // 0 is categories and 1 is brands. Without it, 0 is featured, 1 is categories and 2 is
        // brands.
        tabTitles = withoutFeature ? new String[]{categories, brands}
                : new String[]{getString(com.evrovia.forward.R.string.product_fragmentfeaturedtab), categories, brands};
        // One slot per tab. Each slot stays null until the adapter creates or restores that page.
        tabs = new Fragment[tabTitles.length];
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps every page alive from any position when there are at most three tabs,
        // so the fragments stored in tabs stay in use.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        ((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(pager);
    }

    /**
     * Getting a position to its fragment needs the withoutFeature value and the tabTitles array,
     * so both must be set before this adapter is attached to the pager.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called only when the FragmentManager holds no fragment for this position yet.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (withoutFeature) {
                fragment = position == 0 ? ProductSubCategorywithoutFeaturdFragment.getNotFeaturedProductSubCategoryInstance()
                        : ProductsBrandWithoutFeaturedFragment.getNotFeaturedProductsInstance();
            } else if (position == 0) {
                fragment = FeaturedProducts.getFeaturedProductsInstance();
            } else if (position == 1) {
                fragment = ProductSubCategoryFragment.getProductSubCategoryInstance();
            } else {
                fragment = ProductsBrandFragment.getProductsBrandNewInstance(false, true);
            }
            // Records the new fragment so that onTryAgainBtnClick can reach it.
            tabs[position] = fragment;
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, FragmentPagerAdapter hands back the fragment that
            // is already attached without calling getItem. Storing it here keeps tabs filled in
            // that case.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            tabs[position] = fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    /**
     * The try again button of a tab (the brand tab without featured products shows none): that
     * tab requests its list again.
     */
    public void onTryAgainBtnClick(View view) {
        // If the current page has not been created yet, the slot is null. instanceof is then false
        // for every branch, so the click does nothing.
        Fragment fragment = tabs[pager.getCurrentItem()];
        if (fragment instanceof FeaturedProducts) {
            ((FeaturedProducts) fragment).initServiceCallForFeaturedData();
        } else if (fragment instanceof ProductSubCategoryFragment) {
            ((ProductSubCategoryFragment) fragment).downloadProductSubCategoryData();
        } else if (fragment instanceof ProductsBrandFragment) {
            ((ProductsBrandFragment) fragment).downloadProductsBrandData();
        } else if (fragment instanceof ProductSubCategorywithoutFeaturdFragment) {
            ((ProductSubCategorywithoutFeaturdFragment) fragment).downloadCategoryData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every stop, not only when the screen finishes. A request still pending
        // under this tag is cancelled even when another screen only covers this one.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("sub_product_fragment_screen_requests");
    }
}
