/*
 * Shows products in a tabbed pager: categories, brands and favourites, with favourites dropped
 * when screenMode is 1. Launch extras choose the toolbar title, tab set, start page and place id.
 * The place id and screen mode are stored in static fields, and the live context is also kept in a
 * static field. Retrying re-requests all three data sets and forwards the click to the current
 * page fragment. Stopping the screen cancels the brand request by its tag. Back navigation depends
 * on whether the screen was launched from the dashboard or from the fake activity.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.widget.PagerSlidingTabStrip;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.view.fragment.FavoriteProducts;
import com.evrovia.allpointsrewards.view.fragment.ProductsBrandFragment;
import com.evrovia.allpointsrewards.view.fragment.ProductsCategoryFragment;

public class ProductFragmentActivity extends NavDrawerActivity {

    protected static String[] PRODUCT_TAB_CONTENT;
    private String[] tabContent;
    private FragmentAdapter adapter;
    private ViewPager pager;
    private PagerSlidingTabStrip indicator;
    private MessageHandler handler;
    private boolean isFromFakeActivity;
    public static int screenMode;
    private boolean fromDashboardScreen;
    public static String placeId;
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place while the base class's onCreate runs.
        isPagerActivity = true;
        super.onCreate(savedInstanceState);
        // Must be set before initializeScreen, which reads tab titles through this static context.
        context = this;

        isFromFakeActivity = getIntent().getBooleanExtra("fromFakeActivity", false);

        initialiseSidebar();
        handler = new MessageHandler(this);
        handler.initializeHandler();

        loadSidebarData();
		Utility.displayScreenNameForAnalytics("ProductCategoryList");
        adapter = new FragmentAdapter(getSupportFragmentManager());
        // Must run before pager.setAdapter, since getCount reads tabContent.
        initializeScreen();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Mode 1 keeps the default first page; otherwise a dashboard launch opens page 2
        // (favourites), which only exists in the three-tab layout this branch guarantees.
        if(screenMode == 1) {
            indicator.setViewPager(pager);
        }else if(fromDashboardScreen){
            pager.setCurrentItem(2, false);
            indicator.setViewPager(pager);
            // Reset so the dashboard start page is applied only once.
            fromDashboardScreen = false;
        }else {
            pager.setCurrentItem(0, false);
            indicator.setViewPager(pager);
        }
    }


    @Override
    protected void initialiseSidebar() {
	    loadSidebarData();
    }

    /**
     * Initialize the screen
     */
    private void initializeScreen() {
        customTabHandler = handler;
        fromDashboardScreen = getIntent().getBooleanExtra("fromDashboardScreen" , false) ;
        if( getIntent().getStringExtra("headerValue") != null){
            setToolBarTitle(getIntent().getStringExtra("headerValue"));
        }

        else {
            setToolBarTitle("Products");
        }
        screenMode = getIntent().getIntExtra("screenMode", -1);

        // Mode 1 gives two tabs, so getCount is 2 and the favourites case in getItem is never
        // reached; any other mode, including the default -1, gives three.
        if(screenMode == 1){
            PRODUCT_TAB_CONTENT = new String[]{
                    context.getString(com.evrovia.forward.R.string.product_fragmentfirsttab),
                    context.getString(com.evrovia.forward.R.string.product_fragmentsecondtab)
            };
        } else {
            PRODUCT_TAB_CONTENT = new String[]{
                    context.getString(com.evrovia.forward.R.string.product_fragmentfirsttab),
                    context.getString(com.evrovia.forward.R.string.product_fragmentsecondtab),
                    context.getString(com.evrovia.forward.R.string.product_fragmentthirdtab)
            };
        }

        tabContent = PRODUCT_TAB_CONTENT;
        placeId = getIntent().getStringExtra("placeId");

    }
    View.OnClickListener clickListener = new View.OnClickListener()
    { @Override public void onClick(View v) {

        if(v.getId()==R.id.btnsearch){

            findViewById(R.id.btnsearch).setVisibility(View.GONE);

        }
    }};


    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager, so instantiateItem in
     * onTryAgainBtnClick can return the live page.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ProductsCategoryFragment.getProductsCategoryInstance();
                    break;
                case 1:
                    fragment = ProductsBrandFragment.getProductsBrandNewInstance(true, false);
                    break;
                case 2:
                    fragment = FavoriteProducts.getFavoriteProductsInstance();
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo wraps any position onto a title, e.g. position 4 with three tabs gives
            // index 1.
            return tabContent[position % tabContent.length];
        }

        @Override
        public int getCount() {
            return tabContent.length;
        }
    }



    @Override
    protected void navigateToCheckInScreen() {
        Intent intent = new Intent(this, CheckInScreen.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Re-points the shared context and tab handler at this instance whenever it returns to the
        // foreground.
        context = this;
        customTabHandler = handler;
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        pager = null;
        // Only clears the static context if no newer instance has replaced it.
        if (context == this) {
            context = null;
        }

    }

    @Override
    public void onBackPressed() {
        // While the drawer is open this method does nothing.
        if(!isDrawerOpened()) {
            Globals.stackLevel = -1;
            int detailMode = getIntent().getIntExtra("detailMode", -1);
            // From the fake activity, only detailMode 1 reopens the place detail screen after
            // requesting its data; in any other mode the screen is not finished.
            if(isFromFakeActivity) {
                if (detailMode == 1) {
                    String placeID = getIntent().getExtras().getString("placeId");
                    new PlacesManager().downloadPlaceDetailData(placeID, null, null);
                    Intent intent = new Intent(this, PlacesDetailScreen.class);
                    intent.putExtra("placeId", getIntent().getExtras().getString("placeId"));
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);
                }

            }else if(this.getIntent().getBooleanExtra("fromDashboardScreen", false)){
                // Brings an existing dashboard to the top, clearing screens above it, before
                // finishing this one.
                Intent intent = new Intent(this, MyDashboardScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                super.onBackPressed();
            }
            else{
                super.onBackPressed();
            }
        }
    }
    public void onTryAgainBtnClick(View view) {
        String placeId = getIntent().getStringExtra("placeId");
        // All three page data sets are requested again, whichever tab is showing.
        ProductRequestHandler.downloadProductHomeScreenDataForFragments(context, "ALL", placeId);
        ProductRequestHandler.downloadProductBrandData(context, null, placeId, "product_fragment_screen_requests");
        ProductRequestHandler.downloadFavoriteProductData(context, "403",null);
        // instantiateItem returns the fragment already added for the current page; finishUpdate
        // then commits any transaction the adapter started.
        android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
        adapter.finishUpdate(pager);
        if(fragment instanceof ProductsCategoryFragment){
            ((ProductsCategoryFragment) fragment).onTryAgainBtnClick(view);
        }
        if(fragment instanceof ProductsBrandFragment){
            ((ProductsBrandFragment) fragment).onTryAgainBtnClick(view);
        }
        if(fragment instanceof FavoriteProducts){
            ((FavoriteProducts) fragment).onTryAgainBtnClick(view);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same tag given to the brand download in onTryAgainBtnClick, so that request is
        // dropped when the screen stops.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("product_fragment_screen_requests");
    }
}
