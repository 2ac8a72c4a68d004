/*
 * Loads and shows a list of deal categories and routes taps on a category to a sub-category screen
 * or a deals screen. When the view is created it shows a spinner, then onResume picks one path:
 * ask LocationProvider for a new location (its answer comes back in checkLocationObtained),
 * download categories with a saved or current location, or show a location warning. Downloads are
 * handled by DealsManager, and the results arrive through EventBus onEvent methods.
 * handleDealsResponseOnSuccess then either fills the RecyclerView or shows error text.
 * Pull-to-refresh clears the cache and asks for a new location, and the static refresh layout and
 * Globals flags are shared with other screens.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.view.adapters.DealAllListCategoryAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.DealsScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsSubCategoryFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * UI fragment for DealsCategory Screen
 */
public class DealsCategoryFragment extends CustomTabFragment implements View.OnClickListener {
    /**
     * One shared instance, created on the first call to getDealsCategoryInstance and returned by
     * every later call, so its fields and views carry over between uses.
     */
    private static DealsCategoryFragment mDealsCategoryFragment = null;
    /**
     * Static, so every instance shares it. Each inflation in initializeScreen replaces it, and the
     * response, error, pause and location callbacks all stop its spinner.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from outside this class. onResume reads it once: if it is true, the flag is cleared and
     * the loading state is shown again.
     */
    public static boolean hasNavigatedFromClaimDeal;
    private ArrayList<Categories> categoryList;
    private ProgressBar dealsCategoryProgressLayout;
    private LinearLayout layoutScreenListView;
    private DealAllListCategoryAdapter listViewAdapter;
    private Context context;
    private ViewGroup root;
    private ActionDialogBox actionDialogBox;
    private ArrayList<String> errorList;
    private boolean isDealsDataObtained;
    /**
     * True from a pull-to-refresh until the next response or location callback.
     * checkLocationObtained reads it to choose between falling back to old coordinates and passing
     * the failure to the base class.
     */
    private boolean isRefreshButtonClicked;
    private int mToolbarHeight;
    private RecyclerView listView;

    public static DealsCategoryFragment getDealsCategoryInstance() {
        if (mDealsCategoryFragment == null) {
            mDealsCategoryFragment = new DealsCategoryFragment();
        }

        return mDealsCategoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built, and EventBus registration is skipped until
        // onResume.
        if (container == null) {
            return null;
        }               
        // The check is needed because onResume registers too, and greenrobot EventBus throws if a
        // subscriber that is already registered registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        root = (ViewGroup) inflater.inflate(R.layout.dealscategory_screen, null);
        context = getActivity();
        activity = getActivity();
        // Order matters. startProgress uses the spinner and list fields that initializeScreen
        // finds, and if it ran first its null checks would skip showing the spinner.
        initializeScreen();
        startProgress();
        initializeSavedInstanceState(savedInstanceState);
        mToolbarHeight = Utility.getToolbarHeight(activity);
        return root;
    }
    
    @Override
    public void onClick(View v) {
    	
    }
    
    private void initializeScreen() {
        // Sets the inherited flag that onPause clears again.
        isOnCreateCalled = true;
        categoryList = new ArrayList<Categories>();
        layoutScreenListView = (LinearLayout) root.findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
	    swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
	    swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.toolbar));
	    // A refresh needs both network and location services. With both, the deals cache is
	    // cleared, isRefreshButtonClicked and the activity's isPullToRefresh are set, and a
	    // location fix is requested. The download then happens in checkLocationObtained, which
	    // sees isPullToRefresh and fetches featured, category and favourite data. Without location
	    // services a dialog is shown, and without network the activity's handler gets message 200.
	    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	            if (Utility.isInternetAvailable(context)) {
	                if (LocationsUtility.isLocationServiceEnabled(getActivity())) {
	                    AllPointRewardsApplication.getInstance().invalidateDealsCache();
	                    isRefreshButtonClicked = true;
	                    ((DealsFragmentActivity) getActivity()).isPullToRefresh = true;
	                    initializeLocationObject();
	                } else {
	                    showLocationErrorDialog();
	                }
	            } else {
	                ((DealsFragmentActivity) getActivity()).customTabHandler.sendEmptyMessage(200);
	            }
	        }
	        
	    });
        listView =(RecyclerView)root.findViewById(com.evrovia.allpointsrewards.R.id.listview);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
 		// The layout manager is set here and set again by initialiseDataIntoListView each time
 		// data arrives.
 		listView.setLayoutManager(mLayoutManager);
        dealsCategoryProgressLayout = (ProgressBar) root.findViewById(com.evrovia.allpointsrewards.R.id.dealsCategoryProgress);
    }
    
	/**
     * show the Error Message as an Empty List
     */
    private void showErrorMessage(String errorMassage) {
    	// Only swaps the list for the error text; callers then call stopProgress to hide the
    	// spinner.
    	listView.setVisibility(View.GONE);
        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(com.evrovia.allpointsrewards.R.id.errorViewContainer);
        TextView errorTextView = (TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.ptrTvNoDataText);
        errorTextView.setText(errorMassage);
        errorMessageContainer.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        //this check will be useful while orientation change
        if (savedInstanceState != null) {
            // The flag falls back to false when the key is missing, for example on a first launch.
            isDealsDataObtained = savedInstanceState.getBoolean("DealsCategoryDataObtained", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("DealsCategoryDataObtained", isDealsDataObtained);
    }

    /**
     * A response counts as success only when both its error code and its error message are empty.
     * For example, code "" and message "" with three categories fills the list. Code "ERR-001"
     * with message "X" stores "ERR-001 X" in errorList but shows just "X". A null or empty
     * category list shows the not-available text. Every path then stops the progress, the spinner
     * and the refresh flag.
     */
    public void handleDealsResponseOnSuccess(MasterCategoriesResponse dealsResponse) {
        if (StringUtils.isEmpty(dealsResponse.getErrorCode()) && StringUtils.isEmpty(dealsResponse.getErrorMessage())) {
            // Replaces the field. The adapter built next reads this same list, and so does the
            // click handler, which looks up tapped positions in it.
            categoryList = dealsResponse.getCategoriess();
            //Fill the list only if categoryList is not empty.
            if(categoryList != null && !categoryList.isEmpty()) {
                initialiseDataIntoListView(R.layout.listitem_places_category, categoryList);              
            } else {
                errorList = new ArrayList<String>();
                errorList.add(context.getResources().getString(R.string.dataNotAvailableText));
                showErrorMessage(context.getResources().getString(R.string.dataNotAvailableText));
            }
        } else {
            errorList = new ArrayList<String>();
            // Only this code gets a prefix in errorList; the text shown on screen is always the
            // bare message.
            if (StringUtils.equals(dealsResponse.getErrorCode(), "ERR-001")) {
                errorList.add("ERR-001 " + dealsResponse.getErrorMessage());
            } else {
                errorList.add(dealsResponse.getErrorMessage());
            }
            showErrorMessage(dealsResponse.getErrorMessage());
        }
        //stop the previous progress
        stopProgress();

        if (listView == null) {
            listView = (RecyclerView) root.findViewById(com.evrovia.allpointsrewards.R.id.listview);
        }
        swipeRefreshLayout.setRefreshing(false);
        isRefreshButtonClicked = false;
    }


    /*
     * Run the Progress View
     */
    private void startProgress() {
        // Hides both error panels and the list, then shows the spinner. The null checks let it run
        // before the views are found, but root must already be inflated.
        root.findViewById(com.evrovia.allpointsrewards.R.id.errorViewContainer).setVisibility(View.GONE);
        root.findViewById(com.evrovia.allpointsrewards.R.id.location_service_error_msg).setVisibility(View.GONE);
        if (dealsCategoryProgressLayout != null) {
            dealsCategoryProgressLayout.setVisibility(View.VISIBLE);
        }
        if(layoutScreenListView != null ) {
        layoutScreenListView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * open location settings locations
     */
    private void openLocationSettings() {
        // Opens the system location settings. When the user comes back, onResume runs and checks
        // the location state again.
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(myIntent);
    }

    /*
    * To stop the progress layout
    */
    protected void stopProgress() {
        // Shows the outer container but not the RecyclerView itself. The list is made visible only
        // by initialiseDataIntoListView.
        if (dealsCategoryProgressLayout != null) {
            dealsCategoryProgressLayout.setVisibility(View.GONE);
        }
        if(layoutScreenListView != null ) {
        layoutScreenListView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(MasterCategoriesResponse dealsResponse) {
        if (dealsResponse != null) {
            handleDealsResponseOnSuccess(dealsResponse);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(Throwable throwable) {
        // A null throwable is ignored. As in the success path, the refresh spinner and
        // isRefreshButtonClicked are reset.
        if (throwable != null) {
            errorList = new ArrayList<String>();
            errorList.add(context.getResources().getString(R.string.dataNotAvailableText));
            showErrorMessage(context.getResources().getString(R.string.dataNotAvailableText));         
            stopProgress();
            swipeRefreshLayout.setRefreshing(false);
            isRefreshButtonClicked = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (actionDialogBox != null) {
            // Closes a dialog left open from before, so the screen state is then worked out again
            // from scratch.
            actionDialogBox.dismissAlertDialogBox();
        }
        if ( !EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().register(this);
        }
        context = getActivity();
        activity = getActivity();
		// If the location error screen was opened while a refresh was spinning, the spinner is
		// stopped and the inherited flag is reset.
		if (swipeRefreshLayout.isRefreshing() && isLocationErrorScreenOpened) {
			isLocationErrorScreenOpened = false;
			swipeRefreshLayout.setRefreshing(false);
		}
        if (hasNavigatedFromClaimDeal) {
            hasNavigatedFromClaimDeal = false;
            startProgress();
        }
        // The branches are tried in order. First: online, location on and no user search, so get a
        // new fix. Second: a saved location with refresh-without-location set, so use a fix if
        // services are on, otherwise the saved location. Third: a known app location with that
        // flag off, so download at once. Otherwise the warning is shown. For example, offline with
        // no saved location and no app location ends at the warning.
        if (Utility.isInternetAvailable(context) && LocationsUtility.isLocationServiceEnabled(context) && !Globals.hasUserSearched ) {
            startProgress();
            initializeLocationObject();
        } else if(PreferencesManager.getUserLocationFromPrefrences(context) != null
        		&& Globals.shouldRefreshDealWithoutLocation) {
            startProgress();
            if (LocationsUtility.isLocationServiceEnabled(context)) {
                initializeLocationObject();
            } else {
                // The saved location is set as the current application location before the
                // category download starts.
                UserLocation.getUserLocationObject().setCurrentApplicationLocation(PreferencesManager.getUserLocationFromPrefrences(context));
                DealsManager dealsManager = new DealsManager();
                dealsManager.downloadDealsCategoryData();
            }
        } else if (LocationsUtility.getCurrentApplicationLocation() != null
                && !Globals.shouldRefreshDealWithoutLocation) {
            startProgress();
            DealsManager dealsManager = new DealsManager();
            dealsManager.downloadDealsCategoryData();
        } else {
        	displayLocationErrorMsg(getString(R.string.location_warning_title), getString(R.string.location_warning_description));
        }
        // Redraws rows that already exist when the screen comes back into view.
        if (listViewAdapter != null) {
            listViewAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * display location error message
     */
    private void displayLocationErrorMsg(String title, String message) {
    	// Shows the location warning panel. A tap anywhere on the panel opens the location
    	// settings.
    	stopProgress();
        ((TextView) root.findViewById(com.evrovia.allpointsrewards.R.id.notificationTitleTV)).setText(title);
        ((TextView)root.findViewById(com.evrovia.allpointsrewards.R.id.notificationDescriptionTV)).setText(message);
        root.findViewById(com.evrovia.allpointsrewards.R.id.location_service_error_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationSettings();
            }
        });
        root.findViewById(com.evrovia.allpointsrewards.R.id.location_service_error_msg).setVisibility(View.VISIBLE);
        if(listView != null) {
        listView.setVisibility(View.GONE);
        }
    }

    /*
     * initialise the data into listView
     */
    private void initialiseDataIntoListView(int arrayViewLayout, ArrayList<?> arrayList) {
        // Rows are built from the categoryList field with the alllist_row_item layout. The
        // arrayList argument is checked only for the type of its first element.
        RelativeLayout errorMessageContainer = (RelativeLayout) root.findViewById(com.evrovia.allpointsrewards.R.id.errorViewContainer);
        errorMessageContainer.setVisibility(View.GONE);
        // Callers pass a non-empty list; get(0) on an empty one would throw
        // IndexOutOfBoundsException. If the first element is a String, categoryList is emptied, so
        // the adapter shows no rows.
        if( arrayList != null && arrayList.get(0) instanceof String) {
            categoryList.clear();
        }
        layoutScreenListView.setVisibility(View.VISIBLE);
        listView = (RecyclerView) root.findViewById(com.evrovia.allpointsrewards.R.id.listview);
        listView.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        listViewAdapter = new DealAllListCategoryAdapter(context, R.layout.alllist_row_item, categoryList);
		listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Looks up the tapped position in the live categoryList; taps on an empty list are
				// ignored.
				if (categoryList != null && !categoryList.isEmpty()) {						
					launchNewActivity(categoryList.get(position).getCategoryID(), position,categoryList.get(position).getCategoryName());
				}								
			}
		});
        listView.setAdapter(listViewAdapter);
        setSwipeToRefreshPosition(listView, mLayoutManager, swipeRefreshLayout);
        listView.setVisibility(View.VISIBLE);
        root.findViewById(com.evrovia.allpointsrewards.R.id.location_service_error_msg).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag set in initializeScreen and stops the spinner, so a refresh is not left
        // spinning while the fragment is in the background.
        isOnCreateCalled = false;
        swipeRefreshLayout.setRefreshing(false);
    }
    
    @Override
    protected void initializeLocationObject() {
        LocationProvider locationProvider = LocationProvider.getLocationObject();
        //fetching location data asynchronously and updating ui from its callback
        locationProvider.initializeCallbackVariables(customFragmentContext, this, true);
    }

	private void launchNewActivity(String categoryId, int position, String categoryName) {
        DealsManager dealsManager = new DealsManager();
        // A subCategory value of "true", in any case, opens the sub-category screen; any other
        // value opens the deals screen with the category name. The download starts only when
        // online, but the screen opens either way. A null subCategory would throw.
        if(categoryList.get(position).getSubCategory().equalsIgnoreCase("true")){
            if(Utility.isInternetAvailable(context)){
                 dealsManager.downloadDealsSubcategoryData(categoryId);
            }
            Intent intent = new Intent(activity, DealsSubCategoryFragmentActivity.class);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("screenMode", 0);
            activity.startActivity(intent);
        }else{

            if(Utility.isInternetAvailable(context)){
                dealsManager.downloadDealScreenData(categoryId);
            }            
            Intent intent = new Intent(activity, DealsScreen.class);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("screenMode", 0);
            intent.putExtra("categoryName", categoryName);
            activity.startActivity(intent);
        }
	}
	
	@Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listViewAdapter = null;
        actionDialogBox = null;
        // The fragment unregisters here rather than in onPause, so responses still reach it while
        // it is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // On success, refresh-without-location is cleared, the provider's location becomes the app
        // location and the activity is told. After a pull-to-refresh, three feeds are fetched if
        // online; otherwise only categories. On failure outside a refresh, old coordinates are
        // used if they exist, else the location error is shown. On a refresh failure while the
        // location panel is hidden, the base class handles it. Every failure path ends by
        // resetting the flag, the spinner and the progress.
        if (isLocationObtained) {
            Globals.shouldRefreshDealWithoutLocation = false;
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();
            ((DealsFragmentActivity)getActivity()).checkLocationObtained(true);
            DealsManager dealsManager = new DealsManager();
            if(((DealsFragmentActivity)getActivity()).isPullToRefresh) {
            	((DealsFragmentActivity)getActivity()).isPullToRefresh = false;
            	if (Utility.isInternetAvailable(getActivity())) {
        			dealsManager.downloadFeaturedDealsData();
        			dealsManager.downloadDealsCategoryData();
        			dealsManager.downloadFavoriteDealsData();
        		} 
            }
            else {
            	dealsManager.downloadDealsCategoryData();
            }
        } else {
            if(!isRefreshButtonClicked) {
                //Invoking the DealsCategory service with Old Co ordinates
                if (LocationsUtility.getCurrentApplicationLocation() != null
                        && !Globals.shouldRefreshDealWithoutLocation) {
                    DealsManager dealsManager = new DealsManager();
                    dealsManager.downloadDealsCategoryData();
                } else {
                    Globals.shouldRefreshDealWithoutLocation = false;
                    displayLocationErrorMsg(getString(R.string.location_error_title), getString(R.string.location_accuracy_message));
                }
            } else if((root != null && root.findViewById(com.evrovia.allpointsrewards.R.id.location_service_error_msg).getVisibility() != View.VISIBLE) && isRefreshButtonClicked) {
		        super.checkLocationObtained(false);
             }
            isRefreshButtonClicked = false;
            swipeRefreshLayout.setRefreshing(false);
            stopProgress();
        }

    }

    public void onTryAgainBtnClick(View view) {
        // Returns the screen to its loading state by hiding the error panels and showing the
        // spinner.
        startProgress();
    }
}
