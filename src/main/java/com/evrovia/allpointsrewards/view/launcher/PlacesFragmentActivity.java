/*
 * Shows a places screen as a pager of three fragments: featured places, place categories and
 * favorite places, with tabs and a search and map toolbar. onCreate only sets flags and reads the
 * intent. The first onResume after it builds the titles, pager and tab strip, then posts a
 * Runnable on a Handler that attaches the adapter and selects the start tab. The fragments' static
 * swipeRefreshLayout fields are shared state: the activity enables them by app bar offset and
 * stops their spinners while paging. The map action sends the current tab's place list to the map
 * screen, and back closes search layers before returning to the dashboard.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.AutoCompleteBaseClass;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.maps.PlacesMapScreen;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.widget.PagerSlidingTabStrip;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.view.fragment.FeaturedPlaces;
import com.evrovia.allpointsrewards.view.fragment.MyFavoritePlaces;
import com.evrovia.allpointsrewards.view.fragment.PlacesCategoryScreen;

import java.util.ArrayList;

public class PlacesFragmentActivity extends AutoCompleteBaseClass implements AppBarLayout.OnOffsetChangedListener {

    /**
     * When true on resume, onResume clears it and calls initializeAutoComplete again.
     */
    public static boolean isPlaceSubCategoryScreebOpened = false;

    /**
     * Tab titles in pager order; the array length is the page count the adapter reports.
     */
    protected static String[] PLACES_TAB_CONTENT;

    /**
     * Set false on the first resume after onCreate, and true when no location could be obtained.
     */
    public static boolean ispulltoRefresh;

    /**
     * Static handle to the map action, hidden each time the options menu is created.
     */
    public static MenuItem mapMenuItem;

    protected ArrayList<PlaceDetails> placesArrayList;

    protected PagerSlidingTabStrip indicator;

    protected ViewPager pager;

    protected FragmentAdapter adapter;

    private MessageHandler handler;

    /**
     * Set true after the first resume has posted runPager; initialisePagerAdapter posts again only
     * while it is true and then clears it.
     */
    private boolean mCreated;

    /**
     * When true, the pager starts on the favorites tab (index 2) instead of index 0; consumed once
     * by runPager.
     */
    protected boolean fromDashboardScreen;

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper.
     */
    private final Handler adapterHandler = new Handler();

    private Runnable runPager;

    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during its own setup.
        isPagerActivity = true;
        super.onCreate(savedInstanceState);

        sidebarActivityContext = this;
        isOnCreateCalled = true;
        handler = new MessageHandler(this);
        handler.initializeHandler();
        // A caller can ask for the favorites tab by passing true under this key.
        fromDashboardScreen = getIntent().getBooleanExtra("fromDashboardScreen", false);
        Globals.shouldResetDataOnPlacesScreen = false;
        Globals.isStoreFavoriteStatusChanged = false;
        Globals.isStoreRatingStatusChanged = false;
        initializeAutoComplete();

        LocationProvider locationProvider = LocationProvider.getLocationObject();
        // Drops location callbacks registered by other screens.
        locationProvider.clearCallBackList();

        Utility.displayScreenNameForAnalytics("PlacesCategoryList");
    }

    @Override
    protected void initializeLocationObject() {
        LocationProvider locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(sidebarActivityContext, this);
    }

    @Override
    protected void initialiseSidebar() {
        loadSidebarData();
    }

    /**
     * Must run before any FragmentAdapter is asked for its count, since getCount reads the array
     * filled here.
     */
    private void initializeScreen() {
        // Getting all string keywords of tabs from XML.
        PLACES_TAB_CONTENT = new String[]{sidebarActivityContext.getString(com.evrovia.forward.R.string.places_fragmentfirsttab), sidebarActivityContext.getString(com.evrovia.forward.R.string.places_fragmentsecondtab), sidebarActivityContext.getString(com.evrovia.forward.R.string.places_fragmentthirdtab)};
        setToolBarTitle("Places");
    }

    protected void initialisePagerAdapter() {
        // Adapter setup is wrapped in a Runnable so it runs in a later main-thread message, after
        // the current onResume has returned.
        runPager = new Runnable() {
            @Override
            public void run() {
                adapter = new FragmentAdapter(getSupportFragmentManager());
                pager = (ViewPager) findViewById(R.id.pager);
                pager.setAdapter(adapter);
                if (fromDashboardScreen) {
                    pager.setCurrentItem(2, false);
                    indicator.setViewPager(pager);
                    // Cleared so a later rebuild falls back to tab 0 unless onResume sets it
                    // again.
                    fromDashboardScreen = false;
                } else {
                    pager.setCurrentItem(0, false);
                    indicator.setViewPager(pager);
                }
                // Listener is set on the tab strip, which owns the pager's page-change callbacks
                // once setViewPager has run.
                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Any scroll between pages stops the refresh spinner on all three tabs, so
                        // a spinner is not left running on a tab being left.
                        if (FeaturedPlaces.swipeRefreshLayout != null) {
                            FeaturedPlaces.swipeRefreshLayout.setRefreshing(false);
                        }
                        if (MyFavoritePlaces.swipeRefreshLayout != null) {
                            MyFavoritePlaces.swipeRefreshLayout.setRefreshing(false);
                        }
                        if (PlacesCategoryScreen.swipeRefreshLayout!= null){
                            PlacesCategoryScreen.swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                    }
                });
            }
        };
        if (mCreated) {
            mCreated = false;
            adapterHandler.post(runPager);
        }
    }

    /**
     * Maps pager positions 0, 1 and 2 to the featured, category and favorites fragments.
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
                    fragment = FeaturedPlaces.getNewInstance();
                    break;
                case 1:
                    fragment = PlacesCategoryScreen.getPlacesCategoryInstance();
                    break;
                case 2:
                    fragment = MyFavoritePlaces.getMyFavoritePlacesInstance();
                    break;
                // Positions above 2 yield null; with three titles getCount never exposes them.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PLACES_TAB_CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title array, for example position 4 with three
            // titles reads index 1.
            return PLACES_TAB_CONTENT[position % PLACES_TAB_CONTENT.length];
        }
    }


    /**
     * An offset of 0 means the app bar is fully expanded; pull-to-refresh is allowed only then, so
     * a downward drag while collapsed expands the bar instead of refreshing.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
       if (FeaturedPlaces.swipeRefreshLayout!= null){
           FeaturedPlaces.swipeRefreshLayout.setEnabled(verticalOffset == 0);
       }
        if (MyFavoritePlaces.swipeRefreshLayout!= null){
            MyFavoritePlaces.swipeRefreshLayout.setEnabled(verticalOffset == 0);
        }
        if (PlacesCategoryScreen.swipeRefreshLayout!= null){
            PlacesCategoryScreen.swipeRefreshLayout.setEnabled(verticalOffset == 0);
        }
    }


    /**
     * Listener for the search and map buttons when they are wired as views.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Moves the map button to the right edge and hides the search button before the search
            // panel slides down.
            if (v.getId() == R.id.btnsearch) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                findViewById(R.id.btnMap).setLayoutParams(params);
                findViewById(R.id.btnsearch).setVisibility(View.GONE);
                startDownAnimationForSearch();
            } else if (v.getId() == R.id.btnMap) {
                // On the category tab (index 1) neither branch runs, so the list and keyword from
                // the previous map click are reused.
                if (pager.getCurrentItem() == 0) {
                    placesArrayList = AllPointRewardsApplication.featuredPlacesArrayList;
                    searchKeyWord = "FeaturedPlaces";
                } else if (pager.getCurrentItem() == 2) {
                    placesArrayList = AllPointRewardsApplication.favoritePlacesList;
                    searchKeyWord = "MyFavoritePlaces";
                }
                onMapsBtnClickEvent(placesArrayList);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.evrovia.forward.R.menu.places_menu, menu);
        // Kept so onResume and onBackPressed can show the search action again after a search hides
        // it.
        menuItem = menu.findItem(R.id.btnsearch);
        mapMenuItem = menu.findItem(R.id.btnMap);
        mapMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btnMap:
                if (pager.getCurrentItem() == 0) {
                    placesArrayList = AllPointRewardsApplication.featuredPlacesArrayList;
                    searchKeyWord = "FeaturedPlaces";
                } else if (pager.getCurrentItem() == 2) {
                    // Unlike the click listener, the favorites list here comes from the fragment's
                    // static list, not from the application.
                    placesArrayList = MyFavoritePlaces.favoriteList;
                    searchKeyWord = "MyFavoritePlaces";
                }
                onMapsBtnClickEvent(placesArrayList);
                break;

            case R.id.btnsearch:
                menuItem.setVisible(false);
                startDownAnimationForSearch();
                // The pager is hidden while search is open; onResume and back make it visible
                // again.
                pager.setVisibility(View.INVISIBLE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void navigateToCheckInScreen() {
        Intent intent = new Intent(this, CheckInScreen.class);
        startActivity(intent);
    }

    /**
     * screenMode 3 and the keyword tell the map screen which list it is showing; a null list is
     * simply not put in the intent.
     */
    protected void onMapsBtnClickEvent(ArrayList<PlaceDetails> placesArrayList) {
        Globals.screenTitleForSearchTerm = "Places";
        Intent mapsIntent = new Intent(this, PlacesMapScreen.class);
        if (placesArrayList != null) {
            mapsIntent.putExtra("placeArrayList", placesArrayList);
        }
        mapsIntent.putExtra("screenMode", 3);
        mapsIntent.putExtra("SearchKeyWord", searchKeyWord);
        startActivity(mapsIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the pager unless the search panel is still open.
        if (pager != null && searchLinearLayout != null && !(searchLinearLayout.getVisibility() == View.VISIBLE)) {
            pager.setVisibility(View.VISIBLE);
        }
        sidebarActivityContext = this;

        appBarLayout.addOnOffsetChangedListener(this);

        if (handler == null) {
            handler = new MessageHandler(this);
            customTabHandler = handler;
        }
        assignCurrentAppLocationToSearchTextbox();
        if (isPlaceSubCategoryScreebOpened) {
            isPlaceSubCategoryScreebOpened = false;
            initializeAutoComplete();
        }
        // Runs only on the first resume after onCreate: rebuilds titles, views and the Runnable;
        // an offscreen limit of 2 keeps all three tabs alive.
        if (isOnCreateCalled) {
            initialiseSidebar();
            handler.initializeHandler();
            customTabHandler = handler;
            initializeScreen();
            adapter = new FragmentAdapter(getSupportFragmentManager());
            pager = (ViewPager) findViewById(R.id.pager);
            pager.setOffscreenPageLimit(2);
            indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            initialisePagerAdapter();
        }
        if (isOnCreateCalled) {
            ispulltoRefresh = false;
            isOnCreateCalled = false;
            // If the pager already shows favorites, keep that tab when the adapter is reattached.
            if (pager.getCurrentItem() == 2) {

                fromDashboardScreen = true;
            }


            // The first attach of the adapter happens here, since mCreated is still false when
            // initialisePagerAdapter runs for the first time.
            if (runPager != null) {
                adapterHandler.post(runPager);
            }
            mCreated = true;
        }

        // Brings back the search action if a search hid it before the screen was left.
        if (menuItem != null) {
            if (!menuItem.isVisible()) {
                menuItem.setVisible(true);
            }
        }
        assignCurrentAppLocationToSearchTextbox();
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // On success the app location is taken from the provider and shown in the search box; on
        // failure the screen is marked as needing a pull to refresh and the progress bar stops.
        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation(sidebarActivityContext);
            Utility.canSetAppToUserLocation();
            assignCurrentAppLocationToSearchTextbox();
        } else {
            ispulltoRefresh = true;
            stopProgressBar();
        }
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Dialog buttons reach the base class only while a refresh was requested; otherwise the
        // click is ignored.
        if (isRefreshClicked) {
            super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels queued requests under these four tags when the screen leaves the foreground.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("places_fragment_activity_request");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_favorite_places");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_featured_places");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_places_catagories");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        placesArrayList = null;
        pager = null;

        // Removes a still-pending runPager so it cannot touch views after the activity is
        // destroyed.
        adapterHandler.removeCallbacks(runPager);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing while the drawer is open; otherwise closes the top search layer first, in the
     * order suggestion list, keyword list, then the search panel, and only then goes back to the
     * dashboard.
     */
    @Override
    public void onBackPressed() {
        if (!isDrawerOpened()) {
            if (!menuItem.isVisible())
                menuItem.setVisible(true);
            if (autoCompleteList.getVisibility() == View.VISIBLE) {
                autoCompleteList.setVisibility(View.GONE);
                autoCompleteRelativeLayout.setVisibility(View.GONE);
            } else if (keyWordListView.getVisibility() == View.VISIBLE) {
                keyWordListView.setVisibility(View.GONE);
                autoCompleteRelativeLayout.setVisibility(View.GONE);
            } else if (placesDoubleSearchLayout.getVisibility() == View.VISIBLE) {
                // Clearing both fields and running the up animation returns the screen to the
                // plain pager view.
                finderSeachField.setText("");
                autoCompleteEditText.setText("");
                autoCompleteList.setVisibility(View.GONE);
                autoCompleteRelativeLayout.setVisibility(View.GONE);
                startUpAnimation();
                pager.setVisibility(View.VISIBLE);
            } else {
                // CLEAR_TOP reuses an existing dashboard instance and removes the activities above
                // it.
                AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
                Intent intent = new Intent(this, MyDashboardScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                super.onBackPressed();
            }
        }
    }

    // This method is used to check try again button click reported whether it is from which screen.
    // Once we found the screen corresponds try again button , we need to call the corresponding tab refresh event.
    public void onTryAgainBtnClick(View view) {
        // All three data sets are downloaded again whatever tab is showing.
        PlacesManager placesManager = new PlacesManager();
        placesManager.downloadFeaturedData();
        placesManager.downloadPlaceCategoryData();
        placesManager.downloadFavoritePlacesData();

        Fragment fragment = adapter.getItem(pager.getCurrentItem());
        if (fragment instanceof FeaturedPlaces) {
            ((FeaturedPlaces) fragment).onTryAgainBtnClick(view);
        }
        if (fragment instanceof PlacesCategoryScreen) {
            ((PlacesCategoryScreen) fragment).onTryAgainBtnClick(view);
        }
        if (fragment instanceof MyFavoritePlaces) {
            ((MyFavoritePlaces) fragment).onTryAgainBtnClick(view);
        }
    }
}
