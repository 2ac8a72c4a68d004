/*
 * Shows the signed-in user's favorite deals in a pull-to-refresh list, and a join/login panel
 * instead for signed-out users. onCreateView builds the screen, registers on the EventBus and asks
 * DealsManager for favorite deals; the answer arrives later as a DealsResponse or Throwable event,
 * which either fills a new adapter or shows an error text. onResume fetches again on later visits
 * and when the global favorite-changed flag is set, using isOnCreateCalled (set in
 * initializeScreen, cleared in onPause) to skip a second fetch right after creation.
 * Pull-to-refresh clears the deals cache and requests a location; checkLocationObtained then
 * reloads featured, category and favorite deals. The list view and refresh layout are static, so
 * they belong to whichever instance built its view last.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.DealsResponse;
import com.evrovia.allpointsrewards.view.adapters.DealDetailedListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.DealsFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsJoinScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsLoginScreen;
import com.evrovia.allpointsrewards.view.listeners.OnFeaturedDeailClickListener;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is responsible interaction with the list of fav deals available
 */
public class FavoriteDeals extends CustomTabFragment implements View.OnClickListener {

    /**
     * Reassigned to the current activity in onCreateView and onResume; used for views, intents and
     * connectivity checks.
     */
    private Context context;
    /**
     * Backing field of getFavoriteDealsInstance; once set, the same fragment is returned on every
     * later call.
     */
    private static FavoriteDeals mFavoriteDeals = null;
    private ProgressBar dealsFavoriteProgressLayout;
    private DealDetailedListAdapter listViewAdapter;
    public ArrayList<DealDetails> dealArrayList;
    /**
     * Static, so it refers to the list of the most recently built view; it is looked up again in
     * onCreateView, initializeScreen and initialiseDataInListView.
     */
    private static RecyclerView listView;
    /**
     * Set to true by any handled favorites response, success or server error, and written out in
     * onSaveInstanceState.
     */
    private boolean isDataObtained;
    /**
     * True while a user-started pull-to-refresh waits for a location; checkLocationObtained(false)
     * uses it to decide whether the base class hears of the failure, and each response clears it.
     */
    public boolean isRefreshButtonClicked;
    public static SwipeRefreshLayout swipeRefreshLayout;
    private int mToolbarHeight;
    /**
     * Not set to true in this class; when it is true at onResume it is consumed once and the
     * loading state is shown.
     */
    public static boolean hasNavigatedFromClaimDeal;
    private ViewGroup root;


    /**
     * This method is for getting single instance of this fragment class
     */
    public static FavoriteDeals getFavoriteDealsInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (null == mFavoriteDeals) {
            mFavoriteDeals = new FavoriteDeals();
        }
        return mFavoriteDeals;
    }


    /**
     * @param dataListType list whose first element decides whether the deals list is cleared
     */
    private void initialiseDataInListView(int layoutId, ArrayList<?> dataListType) {

        ((RelativeLayout) root.findViewById(R.id.errorViewContainer)).setVisibility(View.GONE);

        // Only a non-empty list whose first element is a String clears dealArrayList. When
        // handleDealsResponseOnSuccess calls this method, dealArrayList and favoriteDealList are
        // the same list, so a clear here would also empty the adapter's data.
        if (dataListType != null && !dataListType.isEmpty() && dataListType.get(0) instanceof String) {
            dealArrayList.clear();
        }

        // Looked up from this fragment's root so that the adapter is attached to this view's list,
        // not to one left in the static field.
        listView= (RecyclerView) root.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);

        // A new layout manager replaces the one set in initializeScreen; the new adapter is laid
        // out with it.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);

        // The adapter gets favoriteDealList, the same list as dealArrayList after a successful
        // response, so the click positions index the data shown.
        listViewAdapter = new DealDetailedListAdapter(context, com.evrovia.forward.R.layout.dealdetailed_list_item, favoriteDealList);
        listViewAdapter.setOnItemClickListener(new OnFeaturedDeailClickListener() {
            @Override
            public void onItemClick(View view, int position, ArrayList<DealDetails> dealsList) {
                // Clicks are ignored while the list is empty, for example before the first
                // response replaces the empty list from initializeScreen.
                if (dealArrayList != null && !dealArrayList.isEmpty()) {
                    handleFavoriteDealsOnitemclick(position);
                }
            }
        });

        /* Set adapter in list. */
        listView.setAdapter(listViewAdapter);
        listView.setVisibility(View.VISIBLE);


            /* Register a onScrollListener to listener's scroll event . */
        setSwipeToRefreshPosition(listView, mLayoutManager, swipeRefreshLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null container no view is built and null is returned, so the EventBus
        // registration and the first fetch are skipped as well.
        if (container != null) {
            // Registers on view creation unless already registered. onResume also checks
            // isRegistered first to avoid a second registration, and onDestroy unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Inflated with no parent; the fragment framework attaches the returned view.
            root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.favorite_deals_screen, null);

            /* Instance variable are re-initiate because every there is a different activity coming up */

            context = getActivity();
            activity = getActivity();
            listView = (RecyclerView) (root).findViewById(R.id.listview);

            // Must run before startProgress, which shows the progress bar looked up here; it also
            // sets isOnCreateCalled so the next onResume does not fetch again.
            initializeScreen();

            startProgress();

            mToolbarHeight = Utility.getToolbarHeight(activity);
            // Without a connection no request is sent; otherwise the result comes back through one
            // of the onEvent methods.
            if (Utility.isInternetAvailable(context)) {
                new DealsManager().downloadFavoriteDealsData();
            }

            return root;
        }
        return null;
    }

    /**
     * Puts the text in the error container and makes the list INVISIBLE, which keeps its layout
     * space.
     */
    private void showErrorMessage(String s) {

        RelativeLayout errorMessageContainer = ((RelativeLayout) root.findViewById(R.id.errorViewContainer));
        TextView errorTextView = (TextView) root.findViewById(R.id.ptrTvNoDataText);
        errorTextView.setText(s);
        errorMessageContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);

    }

    /* Initialize all the UI components of the tab */
    private void initializeScreen() {
        // Read in onResume and cleared in onPause; true means this view has just started its own
        // fetch.
        isOnCreateCalled = true;

        TextView signupButton = (TextView) root.findViewById(R.id.signup_Button);
        TextView loginButton = (TextView) root.findViewById(R.id.loginButton);
        signupButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        dealsFavoriteProgressLayout = (ProgressBar) root.findViewById(R.id.dealsProgress);
        // Starts empty so the click guard finds nothing until a response replaces the list.
        dealArrayList = new ArrayList<>();

        listView = (RecyclerView) root.findViewById(R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        // The divider is added only here, once per built view, so reloads through
        // initialiseDataInListView do not stack dividers.
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(com.evrovia.forward.R.color.list_divider)
                .sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight)
                .build());

            /* For detecting pull to refresh */

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(com.evrovia.forward.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.evrovia.forward.R.color.toolbar));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With no connection the activity's handler is sent message 200 and nothing is
                // reloaded; with location services off a dialog is shown instead.
                if (Utility.isInternetAvailable(context)) {
                    if (LocationsUtility.isLocationServiceEnabled(CustomTabFragment.customFragmentContext)) {

                    /* To invalidate the all deals cache when user presses the pull-to-refresh */
                        AllPointRewardsApplication.getInstance().invalidateDealsCache();

                        // Both flags are read in checkLocationObtained: the activity's
                        // isPullToRefresh triggers the reload of all three deal lists, and this
                        // one decides how a location failure is reported.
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
    }

    /**
     * this method load response into listview
     *
     * @param dealsResponse contains deal response
     */
    public void onEvent(DealsResponse dealsResponse) {
        // Every DealsResponse posted on the bus reaches here; only those tagged with the
        // FavoriteDealsFragment ordinal are handled, so responses for other deal lists are
        // ignored.
        Integer responseType = dealsResponse.getResponseType();
        Integer appResponse = Constants.RESPONSE.FavoriteDealsFragment.ordinal();
        if (dealsResponse != null && appResponse.equals(responseType))
            handleDealsResponseOnSuccess(dealsResponse);
    }

    /**
     * Any Throwable posted on the bus lands here, whatever request failed; the list is hidden, the
     * generic no-data text shown and the spinner stopped.
     */
    public void onEvent(Throwable error) {

        errorList = new ArrayList<>();
        errorList.add(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        showErrorMessage(context.getResources().getString(com.evrovia.forward.R.string.dataNotAvailableText));

        stopProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the response flag under a fixed key in the instance state bundle.
        outState.putBoolean("FavoriteDealsDataObtained", isDataObtained);
    }

    /**
     * The list handed to the adapter in initialiseDataInListView.
     */
    private ArrayList<DealDetails> favoriteDealList;
    /**
     * Rebuilt with a single message on each error response or Throwable event.
     */
    private ArrayList<String> errorList;

    private void handleDealsResponseOnSuccess(DealsResponse response) {
        isDataObtained = true;
        stopProgress();
        // Treated as success only when both the error code and the error message are empty;
        // StringUtils.isEmpty counts null as empty, so a null code with an empty message is a
        // success.
        if (StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())) {

            dealArrayList = response.getDealsList();
            favoriteDealList=response.getDealsList();

            initialiseDataInListView(com.evrovia.forward.R.layout.listitem_type2, dealArrayList);
        } else {
            errorList = new ArrayList<>();
            // Only this code gets a prefix: a message "X" with this code is stored as "ERR-001 X",
            // any other code stores "X" alone.
            if (StringUtils.equals( response.getErrorCode(), "ERR-001" ))
                errorList.add("ERR-001 " + response.getErrorMessage());
            else
                errorList.add(response.getErrorMessage());

            // The error text is shown only to logged-in users; logged-out users see the
            // registration panel set up in onResume.
            if (PreferencesManager.isUserLoggedIn(getActivity())) {
                showErrorMessage( response.getErrorMessage() );
            }           }
        // Runs for success and error alike, ending any pull-to-refresh spinner and clearing the
        // user-refresh flag.
        swipeRefreshLayout.setRefreshing(false);
        isRefreshButtonClicked = false;
    }


    private void handleFavoriteDealsOnitemclick(int position) {
        if (dealArrayList != null && !dealArrayList.isEmpty()) {

            // The position comes from the adapter; the only guard is that the list is not empty.
            DealDetails dealDetails = dealArrayList.get(position);
            Intent dealDetailIntent = new Intent(context, DealDetailScreen.class);
            dealDetailIntent.putExtra("dealId", dealArrayList.get(position).getDealId());
            if (dealDetails.getPartnerName()!=null) {
                // The full deal object goes into the intent only for this one partner name; every
                // other deal is passed by its id alone.
                if (dealDetails.getPartnerName().equals("MPhoria")) {
                    dealDetailIntent.putExtra("dealDetail", dealDetails);
                }
            }
            dealDetailIntent.putExtra("screenMode", 0);
            context.startActivity(dealDetailIntent);
        }
    }

    @Override
    public void onResume() {
        // Any exception in the steps below is printed and the remaining steps of this resume are
        // skipped.
        try {
            super.onResume();

                 /* Instance variable are re-initiate because every there is a different activity coming up */

            context = getActivity();
            activity = getActivity();

            // Needed after onDestroy has unregistered; the isRegistered check matters because
            // EventBus throws when a subscriber registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

                /* To stop the progress if the app is comming back from location error screen */
            if (swipeRefreshLayout.isRefreshing() && CustomTabFragment.isLocationErrorScreenOpened) {
                CustomTabFragment.isLocationErrorScreenOpened = false;
                swipeRefreshLayout.setRefreshing(false);
            }

            // Consumed once, so only the first resume after it is set shows the loading state.
            if (hasNavigatedFromClaimDeal) {
                hasNavigatedFromClaimDeal = false;
                startProgress();
            }


        /* If the user is not logged in don't show the deals and
         * show the "Join "/"Login" with click here option.
         */
            if (!PreferencesManager.isUserLoggedIn(context)) {
                // Logged-out users get the join/login panel; the deals area and the list are
                // hidden.
                root.findViewById(R.id.registrationLayout).setVisibility(View.VISIBLE);
                root.findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);

               listView.setVisibility(View.GONE);
            } else {
               root.findViewById(R.id.registrationLayout).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.tab1_screen_view).setVisibility(View.VISIBLE);

                // Skipped right after onCreateView, which already started a fetch; on later
                // resumes (after onPause cleared the flag) a new fetch is made.
                if (!isOnCreateCalled && Utility.isInternetAvailable(context)) {
                    startProgress();
                    new DealsManager().downloadFavoriteDealsData();
                }
            }
            // Runs for logged-in and logged-out users alike.
            updateFavStatusOfDeal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches favorites again when another screen changed a favorite status; the global flag is
     * cleared even with no connection, so that change does not cause a later reload.
     */
    private void updateFavStatusOfDeal() {
        if (Globals.isDealFavoriteStatusChanged) {
            if (Utility.isInternetAvailable(context)) {
                new DealsManager().downloadFavoriteDealsData();
            }
            if (Globals.isDealFavoriteStatusChanged) {
                Globals.isDealFavoriteStatusChanged = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        swipeRefreshLayout.setRefreshing(false);
        // Makes the next onResume fetch fresh data.
        isOnCreateCalled = false;
    }

    /**
     * Hides the error text and the list and shows the spinner; the list is shown again by
     * initialiseDataInListView.
     */
    private void startProgress() {
        root.findViewById(R.id.errorViewContainer).setVisibility(View.GONE);
        if (dealsFavoriteProgressLayout != null) {
            dealsFavoriteProgressLayout.setVisibility(View.VISIBLE);
        }

        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the spinner; the list and error views keep whatever state they were given.
     */
    private void stopProgress() {
        if (dealsFavoriteProgressLayout != null) {
            dealsFavoriteProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listViewAdapter = null;
        // Matches the registrations in onCreateView and onResume, so no events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void checkLocationObtained(boolean locationResult) {

        // On success the app location is set from the provider and the activity is told; the lists
        // are downloaded again only when a pull-to-refresh is pending.
        if (locationResult) {

            isRefreshButtonClicked = false;
            Utility.setAppLocationToProviderLocation( context);
            Utility.canSetAppToUserLocation();
            ((DealsFragmentActivity) getActivity()).checkLocationObtained(true);
            // The flag is reset before the downloads so that a later location result does not
            // reload the lists again.
            if(((DealsFragmentActivity) getActivity()).isPullToRefresh){
                ((DealsFragmentActivity) getActivity()).isPullToRefresh = false;
                if (Utility.isInternetAvailable(getActivity())) {
                    DealsManager dealsManager = new DealsManager();
                    dealsManager.downloadFeaturedDealsData();
                    dealsManager.downloadDealsCategoryData();
                    dealsManager.downloadFavoriteDealsData();
                }
            }
        } else {
            // The base class is told of the failure only for a user-started refresh; in every
            // failure case the spinners are stopped.
            if (isRefreshButtonClicked)
                super.checkLocationObtained(false);

            swipeRefreshLayout.setRefreshing(false);
            stopProgress();
        }
    }

    private void launchLoginScreen() {

        // The feature toggle chooses between the registration activity and the older login screen,
        // which is opened with FromSideBar set to false.
        if (FeatureToggle.isNewRegistrationScreenEnabled(getActivity()))
            RegistrationActivity.showLoginScreen(getActivity());
        else {
            Intent loginIntent = new Intent(context, MyRewardsLoginScreen.class);
            loginIntent.putExtra("FromSideBar", false);
            startActivity(loginIntent);
        }
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
    }

    private void launchSignUpScreen() {

        // Same toggle as the login path, here choosing the sign-up form or the older join screen.
        if (FeatureToggle.isNewRegistrationScreenEnabled(getActivity()))
            RegistrationActivity.showSignUpScreen(getActivity());
        else {
            Intent joinIntent = new Intent(context, MyRewardsJoinScreen.class);
            joinIntent.putExtra("FromSideBar", false);
            startActivity(joinIntent);
        }
    }

    /**
     * Only switches to the loading state: error hidden, list hidden, spinner shown.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
    }


    @Override
    public void onClick(View v) {

        // Only the two registration-panel buttons are wired to this listener in initializeScreen;
        // other views fall through with no action.
        if (v.getId() == R.id.loginButton) {
             /* The Login button is clicked . Launch the Login screen. */
            launchLoginScreen();

        } else if (v.getId() == R.id.signup_Button) {

            /* The Signup button is clicked . Launch the Signup screen. */
            launchSignUpScreen();
        }

    }

}
