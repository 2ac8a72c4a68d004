/*
 * Hosts a three-tab deals screen (featured, categories, favorites) inside the navigation-drawer
 * activity. onCreate records whether the dashboard launched it and prepares the message handler.
 * The first onResume after onCreate finds the pager and tab strip, then posts a runnable that
 * attaches a FragmentAdapter and picks the start tab. The app bar's collapse offset and the
 * pager's scroll events switch off or stop the pull-to-refresh views that the three fragments
 * share through static fields. onStop cancels the three deal download requests, and the retry
 * button downloads the deals again and forwards the click to the visible tab's fragment.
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
import android.view.View;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.FeedbackDialog.FeedbackDialog;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.core.utility.widget.PagerSlidingTabStrip;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.view.fragment.DealsCategoryFragment;
import com.evrovia.allpointsrewards.view.fragment.FavoriteDeals;
import com.evrovia.allpointsrewards.view.fragment.FeaturedDeals;

public class DealsFragmentActivity extends NavDrawerActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Tab titles in pager order; getCount uses this length, so it must stay in step with the
     * switch in getItem.
     */
    private final String[] CONTENT = { "FEATURED", "CATEGORIES", "FAVORITES" };
    /**
     * Static so other classes can read it; it is set from the current activity in onCreate.
     */
    public static int TOOLBARHEIGHT;
	private ViewPager pager;
	private PagerSlidingTabStrip indicator;
	private FragmentAdapter adapter;
	private MessageHandler handler;
	/**
	 * Set true only at the end of the first onResume, so the runnable built during that same
	 * resume is not posted twice.
	 */
	private boolean mCreated;
	private Runnable runPager;
	private final Handler adapterHandler = new Handler();
	/**
	 * True from onCreate until the first onResume finishes, so pager setup runs once per creation
	 * and not on every resume.
	 */
	private boolean isOnCreateCalled;
	/**
	 * When true, the pager opens on tab 2 (favorites) instead of tab 0.
	 */
	private boolean fromDashboardScreen;
    public boolean isPullToRefresh;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds while the base class runs its
        // onCreate.
        isPagerActivity = true;
		super.onCreate(savedInstanceState);
        sidebarActivityContext = this;
		isOnCreateCalled = true;

        fromDashboardScreen = getIntent().getBooleanExtra("fromDashboardScreen", false);

        Utility.displayScreenNameForAnalytics("Deals");
		handler = new MessageHandler(this);
		handler.initializeHandler();

		// Clears callbacks that were already registered on the shared location provider.
		LocationProvider locationProvider = LocationProvider.getLocationObject();
		locationProvider.clearCallBackList();
        TOOLBARHEIGHT = Utility.getToolbarHeight(this);
	}

    @Override
    protected void initialiseSidebar() {
        loadSidebarData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void navigateToCheckInScreen() {
        Intent intent = new Intent(this,CheckInScreen.class);
        startActivity(intent);
    }
	private void initializeScreen() {
		setToolBarTitle("Deals");
	}
	/**
	 * Builds the runnable that attaches a fresh adapter and picks the first tab, but posts it only
	 * when mCreated is true. On the first resume mCreated is still false, so onResume posts it
	 * instead.
	 */
	protected void initialisePagerAdapter(){

        runPager = new Runnable() {
            @Override
            public void run() {

                adapter = new FragmentAdapter(getSupportFragmentManager());

                pager = (ViewPager)findViewById(R.id.pager);
                pager.setAdapter(adapter);

                // The flag is reset after use, so a later run of the same runnable opens tab 0.
                if(fromDashboardScreen) {
                    pager.setCurrentItem(2,false);
                    // The current item is set before the tab strip is attached, so the strip
                    // starts on the chosen tab.
                    indicator.setViewPager(pager);
                    fromDashboardScreen = false;
                }
                else
                {
                    pager.setCurrentItem(0, false);
                    indicator.setViewPager(pager);
                }

                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        // Any swipe between pages stops the refresh spinner in all three
                        // fragments.
                        if (FeaturedDeals.swipeRefreshLayout != null) {
                            FeaturedDeals.swipeRefreshLayout.setRefreshing(false);
                        }
                        if (FavoriteDeals.swipeRefreshLayout != null) {
                            FavoriteDeals.swipeRefreshLayout.setRefreshing(false);
                        }

                        if (DealsCategoryFragment.swipeRefreshLayout != null) {
                            DealsCategoryFragment.swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
        };
        if (mCreated) {
            mCreated = false;
            adapterHandler.post(runPager);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        // Pull-to-refresh is allowed only while the app bar is fully expanded. For example, an
        // offset of 0 enables it, and an offset of -40 during a collapse disables it.
        if (FeaturedDeals.swipeRefreshLayout != null) {
            FeaturedDeals.swipeRefreshLayout.setEnabled((verticalOffset == 0));
        }
        if (FavoriteDeals.swipeRefreshLayout != null) {
            FavoriteDeals.swipeRefreshLayout.setEnabled((verticalOffset == 0));
        }
        if (DealsCategoryFragment.swipeRefreshLayout != null) {
            DealsCategoryFragment.swipeRefreshLayout.setEnabled((verticalOffset == 0));
        }
    }

	@Override
	public void onResume() {
        sidebarActivityContext = this;
        // Registers this activity for app bar offsets on every resume, so onOffsetChanged keeps
        // the refresh layouts in step.
        appBarLayout.addOnOffsetChangedListener(this);
		if(isOnCreateCalled) {
			initialiseSidebar();
			initializeScreen();
			
			if(handler == null) {
				handler = new MessageHandler(this);
			}
			handler.initializeHandler();
	        // The same handler is also given to the base class as customTabHandler.
	        customTabHandler = handler;
			
	        adapter = new FragmentAdapter(getSupportFragmentManager());
	        pager = (ViewPager)findViewById(R.id.pager);
			// Keeps both neighbouring pages alive, so all three tabs stay in memory.
			pager.setOffscreenPageLimit(2);
	        indicator = (PagerSlidingTabStrip)findViewById(R.id.tabs);
	        if(pager != null) {
	        	initialisePagerAdapter();
	        }
		}
		
		if(isOnCreateCalled) {
			isPullToRefresh = false;
			isOnCreateCalled = false;

            // If the pager already shows favorites, the flag is set so the posted runnable keeps
            // that tab.
            if (pager.getCurrentItem() ==2){
                fromDashboardScreen = true;
            }
			if (runPager != null) {
				adapterHandler.post(runPager);
			}
			
			// From now on, a later call to initialisePagerAdapter posts its runnable itself.
			mCreated = true;
		}
		super.onResume();

        FeedbackDialog.tryToShow(this);
	}

    @Override
    public void onBackPressed() {
        // While the drawer is open, this method does nothing.
        if(!isDrawerOpened()) {
            AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
            Intent intent = new Intent(this, MyDashboardScreen.class);
            // Clears the activities above the dashboard, then super finishes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clears the activities above the dashboard before showing it
            startActivity(intent);
            super.onBackPressed();
        }
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained)
    {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the in-flight requests by tag, so the three deal feeds stop loading once the
        // screen is hidden.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_deals_catagories");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_favorite_deals");
        AllPointRewardsApplication.getInstance().cancelPendingRequests("get_featured_deals");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

		// Drops a runnable that has not run yet, so it cannot touch views after the activity is
		// destroyed.
		adapterHandler.removeCallbacks(runPager);
		pager = null;
	}

	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Positions 0 to 2 map to the three fragment factories, and any other position returns
		 * null. Since getCount is 3, only 0 to 2 are requested.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch(position) {
			case 0:
				fragment = FeaturedDeals.getFeaturedDealsInstance();
				break;
			case 1:
				fragment = DealsCategoryFragment.getDealsCategoryInstance();
				break;
			case 2:
				fragment = FavoriteDeals.getFavoriteDealsInstance();
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array. For example, position 4 gives 4 % 3 =
			// 1, which is "CATEGORIES".
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

    public void onTryAgainBtnClick(View view) {
        // With a connection, all three feeds are downloaded again. Categories are fetched only
        // when a current location is known.
        if(sidebarActivityContext != null && Utility.isInternetAvailable(sidebarActivityContext)) {
            DealsManager dealsManager = new DealsManager();
            dealsManager.downloadFeaturedDealsData();
            if(LocationsUtility.getCurrentApplicationLocation() != null) {
                dealsManager.downloadDealsCategoryData();
            }
            dealsManager.downloadFavoriteDealsData();
        }
        if(adapter != null && pager != null) {
            // The click is passed on only to the fragment for the tab currently shown.
            Fragment fragment = adapter.getItem(pager.getCurrentItem());
            if(fragment instanceof FeaturedDeals) {
                ((FeaturedDeals)fragment).onTryAgainBtnClick(view);
            }
            if(fragment instanceof DealsCategoryFragment) {
                ((DealsCategoryFragment)fragment).onTryAgainBtnClick(view);
            }
            if(fragment instanceof FavoriteDeals) {
                ((FavoriteDeals)fragment).onTryAgainBtnClick(view);
            }
        }
    }
}
