/*
 * Activity that lists the deals of one place or one product: DealsManager starts each download,
 * and the result comes back to the onEvent methods through the default EventBus. onCreate reads
 * the intent extras, registers on the bus and starts the first load according to "detailMode".
 * onResume decides whether to reload from several flags and patches the favourite flag of the last
 * tapped deal. Response handlers switch between the list and tvNoDataText, and row taps open
 * DealDetailScreen. The static context and name are shared by every instance of this screen and
 * are reassigned on each create and resume.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.DealsResponse;
import com.evrovia.allpointsrewards.view.adapters.DealDetailedListAdapter;
import com.evrovia.allpointsrewards.view.listeners.RecyclerItemClickListener;
import com.evrovia.forward.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class PlacesDealScreen extends NavDrawerActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read and cleared in onResume; when true and the activity is resuming rather than freshly
     * created, deals are downloaded again.
     */
    public static boolean hasNavigatedAfterClaimingDeal;
    /**
     * Set to the current instance in onCreate and onResume; onDestroy nulls it only if it still
     * points to that instance, so a newer instance keeps its value.
     */
    protected static Context context;
    /**
     * Taken from the "name" extra and compared case-insensitively with "GetDealsByPlaceID" and
     * "GetDealsByProductId"; any other value makes taps and downloadDeals do nothing.
     */
    private static String name;
    RecyclerView listView;
    protected TextView tvNoDataText;
    private ArrayList<DealDetails> dealDetailList;
    private DealDetailedListAdapter listViewAdapter;
    /**
     * In detailMode 1, onCreate overwrites productId with the "placeId" extra before loading by
     * place.
     */
    private String placeId, productId;
    private MessageHandler handler;
    private ProgressBar dealsProgressLayout;
    /**
     * Set true when any DealsResponse event arrives and kept across recreation under
     * "DataObtained"; onResume reloads when it is false and the activity was not just created.
     */
    protected boolean isDataObtained;
    /**
     * -1 means no row is pending; a tap stores the row, and updateFavStatusOfStore uses it once
     * and resets it.
     */
    private int indexOfLastSelectedItem = -1;
    private boolean isFromFakeActivity;
    /**
     * Set by the refresh button or a failed location lookup; the next dialog button click then
     * goes to the superclass handler and clears it.
     */
    private boolean isRefreshButtonClicked;
    /**
     * initDataInListView runs after every successful load, so without this guard each reload would
     * add another touch listener and one tap would open the detail screen several times.
     */
    private boolean isItemTouchListenerAdded;


    /**
     * Success needs both the error code and the error message empty; StringUtils.isEmpty counts
     * null as empty. An error code "" with the message "No deals" takes the error path and shows
     * "No deals"; a null message leaves the old text.
     */
    public void handleDealsPlaceIdResponseOnSuccess(DealsResponse storeCategoryResponse) {
        isDataObtained = true;
        if (storeCategoryResponse != null) {
            if (StringUtils.isEmpty(storeCategoryResponse.getErrorCode()) && StringUtils.isEmpty(storeCategoryResponse.getErrorMessage())) {
                stopProgress();
                setDetailListData(storeCategoryResponse);
            } else {
                stopProgress();
                if (storeCategoryResponse.getErrorMessage() != null) {
                    tvNoDataText.setText(storeCategoryResponse.getErrorMessage());
                }
                handleUIForError();
            }
        } else {
            stopProgress();
            handleUIForError();
        }
    }

    public void handleUIForError() {
        listView.setVisibility(View.GONE);
        tvNoDataText.setVisibility(View.VISIBLE);
    }

    /**
     * A message equal to "NULL" in any case hides the list without changing the text. Every other
     * non-null response, including one with a real error message, goes to
     * handleDealsPlaceIdResponseOnSuccess.
     */
    public void onEvent(DealsResponse storeCategoryResponse) {
        isDataObtained = true;
        if (storeCategoryResponse != null) {
            if (!TextUtils.isEmpty(storeCategoryResponse.getErrorMessage())
                    && storeCategoryResponse.getErrorMessage().equalsIgnoreCase("NULL")) {
                stopProgress();
                handleUIForError();
            } else {
                handleDealsPlaceIdResponseOnSuccess(storeCategoryResponse);
            }
        } else {
            stopProgress();
            handleUIForError();
        }
    }

    /**
     * isDataObtained is not set here, so a later onResume after a pause can try the download
     * again.
     */
    public void onEvent(Throwable ex) {
        if (ex != null) {
            stopProgress();
            handleUIForError();
        }
    }

    protected void setDetailListData(DealsResponse storeCategoryResponse) {
        try {
            // The response's list becomes the backing list for taps and favourite updates; a null
            // or empty list shows the no-data view.
            dealDetailList = storeCategoryResponse.getDealsList();
            if (dealDetailList == null || dealDetailList.isEmpty()) {
                stopProgress();
                handleUIForError();
            } else {
                stopProgress();
                initDataInListView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.displayScreenNameForAnalytics("PlacesDealList");
        context = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initialiseSidebar();
        isFromFakeActivity = getIntent().getBooleanExtra(
                "fromFakeActivity", false);
        // The handler must exist before initialiseScreen, which copies it into customTabHandler.
        handler = new MessageHandler(this);
        handler.initializeHandler();
        // Runs after initialiseSidebar because it looks up views in the layout that
        // initialiseSidebar sets.
        initialiseScreen();
        initializeSavedInstanceState(savedInstanceState);

        if (Utility.isInternetAvailable(context)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // detail mode 4: deals of a product, 1: deals of a place
            if (getIntent().getIntExtra("detailMode", -1) == 4) {
                DealsManager dealsManager4 = new DealsManager();
                dealsManager4
                        .downloadDealsByProductId(productId);
            } else if (getIntent().getIntExtra("detailMode", -1) == 1) {
                productId = getIntent().getStringExtra("placeId");
                DealsManager dealsManager2 = new DealsManager();
                dealsManager2
                        .downloadDealsByPlaceId(productId);
            }
        }

    }

    @Override
    protected void initialiseSidebar() {
        // Sets the layout before any findViewById, including the progress bar lookup.
        super.setContentView(R.layout.deals_screen);
        dealsProgressLayout = (ProgressBar) findViewById(com.evrovia.allpointsrewards.R.id.dealsProgress);
        loadSidebarData();
    }

    private void initialiseScreen() {
        // Lets the onResume that directly follows creation skip its reload; onPause sets it back
        // to false.
        isOnCreateCalled = true;
        customTabHandler = handler;

        listView = (RecyclerView) findViewById(com.evrovia.allpointsrewards.R.id.listview);
        findViewById(R.id.swipeRefreshLayout).setEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        listView.setVisibility(View.VISIBLE);

        listView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .colorResId(R.color.list_divider)
                        .sizeResId(R.dimen.global_list_dividerheight)
                        .build());
        // The list stays hidden until a response arrives; stopProgress or initDataInListView shows
        // it again.
        findViewById(com.evrovia.allpointsrewards.R.id.listview).setVisibility(View.GONE);
        // getExtras() is used without a null check, so the launching intent must carry extras.
        placeId = getIntent().getExtras().getString("placeId");
        productId = getIntent().getExtras().getString("productId");
        tvNoDataText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        name = getIntent().getExtras().getString("name");
        // The title is always "Deals"; "headerValue" only adds a subtitle.
        if (getIntent().getStringExtra("headerValue") != null) {
            setToolBarTitle("Deals");
            setToolBarSubTitle(getIntent().getStringExtra("headerValue"));
        } else {
            setToolBarTitle("Deals");
        }
    }

    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key defaults to false, which lets a later resume download again.
            isDataObtained = savedInstanceState.getBoolean("DataObtained", false);
        }
    }

    private void initDataInListView() {
        listView.setVisibility(View.VISIBLE);

        if (!isItemTouchListenerAdded) {
        isItemTouchListenerAdded = true;
        listView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The index is stored before the bounds check, so a tap on the footer row
                        // also replaces it.
                        indexOfLastSelectedItem = position;
                        // Only the two known names react to a tap, and not on the footer row.
                        if (position >= dealDetailList.size()) {
                            return;
                        } else if (name.equalsIgnoreCase("GetDealsByPlaceID")) {
                            DealDetails categoryCollection = dealDetailList.get(position);
                            launchDealDetailScreen(categoryCollection.getDealId(), position);
                        } else if (name.equalsIgnoreCase("GetDealsByProductId")) {
                            DealDetails categoryCollection = dealDetailList.get(position);
                            launchDealDetailScreen(categoryCollection.getDealId(), position);
                        }
                    }
                })
        );
        }
        tvNoDataText.setVisibility(View.GONE);
        if (listViewAdapter == null) {
            // The adapter is built once per list; downloadDeals and checkLocationObtained null it
            // so that the next response creates a new adapter on the new list instead of only
            // notifying the old one.
            listViewAdapter = new DealDetailedListAdapter(context, R.layout.dealdetailed_list_item, dealDetailList);
            listView.setAdapter(listViewAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        customTabHandler = handler;
        context = this;
        // Re-read because another instance of this screen may have overwritten the shared static
        // value.
        name = getIntent().getExtras().getString("name");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Returning from another screen after claiming a deal forces a reload. If isDataObtained
        // is also false, the next check starts a second download.
        if (!isOnCreateCalled) {
            if (hasNavigatedAfterClaimingDeal) {
                hasNavigatedAfterClaimingDeal = false;
                downloadDeals();
            }
        }
        // Right after onCreate, or once data is loaded, a reload happens only when
        // Globals.isUserLoggedIn is set, and that flag is cleared when it is used.
        if (!isOnCreateCalled && !isDataObtained) {
            downloadDeals();
        } else {
            if (Globals.isUserLoggedIn) {
                Globals.isUserLoggedIn = false;
                downloadDeals();
            }
        }
        updateFavStatusOfStore();
        if (listViewAdapter != null) {
            listViewAdapter.notifyDataSetChanged();
        }
    }

    private void downloadDeals() {
        // Clears the adapter only after the first connectivity check, then checks
        // sidebarActivityContext as well. The request is chosen by name, not by detailMode as in
        // onCreate.
        if (Utility.isInternetAvailable(context)) {
            listViewAdapter = null;
            if (Utility.isInternetAvailable(sidebarActivityContext)) {
                if (name.equalsIgnoreCase("GetDealsByPlaceID")) {
                    DealsManager dealsManager4 = new DealsManager();
                    dealsManager4
                            .downloadDealsByPlaceId(placeId);
                } else if (name.equalsIgnoreCase("GetDealsByProductId")) {

                    DealsManager dealsManager2 = new DealsManager();
                    dealsManager2
                            .downloadDealsByProductId(productId);
                }
            }
        }
    }

    /**
     * Runs only when Globals.isDealFavoriteStatusChanged is set. For example, with row 3 last
     * tapped and Globals.isDealSetAsFav true, row 3 becomes a favourite. Both favourite flags are
     * then cleared and the index is reset, so the change is applied once.
     */
    private void updateFavStatusOfStore() {
        if (Globals.isDealFavoriteStatusChanged) {
            if (indexOfLastSelectedItem != -1 && dealDetailList != null
                    && dealDetailList.size() > indexOfLastSelectedItem) {
                dealDetailList.get(indexOfLastSelectedItem)
                        .setIsFavorite(Globals.isDealSetAsFav);
            }
            if (Globals.isDealFavoriteStatusChanged) {
                Globals.isDealFavoriteStatusChanged = false;
            }
            if (Globals.isFeaturedDealFavoriteStatusChanged) {
                Globals.isFeaturedDealFavoriteStatusChanged = false;
            }
            indexOfLastSelectedItem = -1;
            if (listViewAdapter != null) {
                listViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only starts the progress view and asks for a location; the download itself starts in
        // checkLocationObtained.
        if (v.getId() == com.evrovia.allpointsrewards.R.id.dealsScreen_btnRefresh) {
            isRefreshButtonClicked = true;
            startProgress();
            initializeLocationObject();
        }

    }

    @Override
    protected void navigateToCheckInScreen() {
        Intent intent = new Intent(this, CheckInScreen.class);
        this.startActivity(intent);
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {

        super.checkLocationObtained(isLocationObtained);
        try {
            if (isLocationObtained) {
                Utility.setAppLocationToProviderLocation(context);
                if (Utility.isInternetAvailable(context)) {
                    listViewAdapter = null;
                    DealsManager manager = new DealsManager();
                    // Loads by productId on a product deals screen, otherwise by placeId.
                    if (name.equalsIgnoreCase("GetDealsByProductId")) {
                        manager.downloadDealsByProductId(productId);
                    } else {
                        manager.downloadDealsByPlaceId(placeId);
                    }
                } else {

                    handler.sendEmptyMessage(2);
                }
            } else {
                isRefreshButtonClicked = true;

                stopProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions here are one past the list index, so position 1 opens the first deal.
        indexOfLastSelectedItem = position - 1;
        if (name.equalsIgnoreCase("GetDealsByPlaceID")) {
            DealDetails categoryCollection = dealDetailList.get(position - 1);
            launchDealDetailScreen(categoryCollection.getDealId(), position - 1);
        } else if (name.equalsIgnoreCase("GetDealsByProductId")) {
            DealDetails categoryCollection = dealDetailList.get(position - 1);
            launchDealDetailScreen(categoryCollection.getDealId(), position - 1);
        }
    }

    private void launchDealDetailScreen(String dealId, int position) {
        Intent intent = new Intent(this, DealDetailScreen.class);
        intent.putExtra("dealId", dealId);
        // Passes the caller's screenMode through, -1 when absent; the position argument is not put
        // into the intent.
        intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so the next onResume treats the activity as returning
        // rather than newly created.
        isOnCreateCalled = false;
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the application to cancel requests queued under this tag. If a load is cancelled
        // before its response arrives, isDataObtained stays false and the next onResume downloads
        // again.
        AllPointRewardsApplication.getInstance().cancelPendingRequests(
                "place_deal_screen_requests");
    }

    private void startProgress() {
        dealsProgressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Always shows the list, so error paths call handleUIForError afterwards to hide it again and
     * show the no-data text.
     */
    protected void stopProgress() {
        dealsProgressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // A click after a refresh or a location failure goes to the superclass; any other click
        // only dismisses the dialog.
        if (isRefreshButtonClicked) {
            isRefreshButtonClicked = false;
            super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        } else {
            actionDialogBox.dismissAlertDialogBox();
            switch (whichBtnIsClickId) {

                default:
                    break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with initializeSavedInstanceState, which reads the same key.
        outState.putBoolean("DataObtained", isDataObtained);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open this method does nothing.
        if (!isDrawerOpened()) {
            Globals.stackLevel = -1;
            int detailMode = getIntent().getIntExtra("detailMode", -1);

            // Opened from the fake activity, back starts the parent detail screen with
            // "isStackCleared" instead of finishing. Mode 1 also starts a place detail download
            // first, and other modes start nothing.
            if (isFromFakeActivity) {

                if (detailMode == 1) {
                    String placeID = getIntent().getExtras().getString("placeId");
                    PlacesManager placesNearbyManager = new PlacesManager();
                    placesNearbyManager.downloadPlaceDetailData(placeID, null, null);
                    Intent intent = new Intent(this, PlacesDetailScreen.class);
                    intent.putExtra("placeId", getIntent().getExtras().getString("placeId"));
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);

                } else if (detailMode == 4) {

                    Intent intent = new Intent(this, ProductDetailScreen.class);
                    // productId holds the "productId" extra here, because only mode 1 overwrites
                    // it.
                    intent.putExtra("productId", productId);
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that bus events stop reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (context == this) {
            context = null;
        }
        dealDetailList = null;
        listViewAdapter = null;
        actionDialogBox = null;
    }

}
