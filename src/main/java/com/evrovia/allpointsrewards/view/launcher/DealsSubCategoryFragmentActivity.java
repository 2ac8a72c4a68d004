package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.nodewrapper.DealCategoryScreenNodeWrapper;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.SubCategoryResponse;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class shall be responsible for showing the deal sub-categories of a category.
 */
public class DealsSubCategoryFragmentActivity extends NavDrawerActivity implements
        AdapterView.OnItemClickListener {
    
    /**
     * LinearLayout variable for screen list view.
     */
    LinearLayout layoutScreenListView;
    
    /**
     * TextView variable for no data.
     */
    TextView tvNoDataText;
    
    /**
     * Button variable that show "Try again" button.
     */
    protected Button tryAgainBtn;
    
    /**
     * ListViewAdapter variable that is ListView adapter.
     */
    private ListViewAdapter listViewAdapter;
    
    /**
     * ListView variable associate with this screen list of sub-categories.
     */
    private ListView listView;
    
    /**
     * this is RelativeLayout variable for progress bar.
     */
    private RelativeLayout dealsSubCatProgressLayout;
    
    /**
     * this is context variable of this screen class.
     */
    protected static Context context;
    
    /**
     * this variable show status of this Activity is jump to new Activity or
     * not.
     */
    public static boolean hasNavigatedAfterClaimItDeal;
    
    /**
     * List variable For Storing deal sub-category data recieved from server.
     */
    protected List<Categories> dealSubCategoriesList;
    
    /**
     * boolean variable use for check external data download already or not.
     */
    private boolean isDealsDataObtained;
    
    /**
     * boolean variable use for check refresh button is clicked or not.
     */
    private boolean isRefreshButtonClicked;
    
    /**
     * integer variable use for screen mode.
     */
    private int screenMode;
    
    /**
     * string variable used for a Category Id.
     */
    private String categoryId;
    
    /**
     * integer variable used for dialog mode.
     */
    private int dialogMode;
    
    private MessageHandler handler;
    
    @Override
    protected void initialiseSidebar() {
        super.setContentView(R.layout.dealssubcategory_screen);
        loadSidebarData();
    }
    
    @Override
    protected void navigateToCheckInScreen() {
        Intent intent = new Intent(this, CheckInScreen.class);
        startActivity(intent);
    }
    
    public void handleSubCategoryResponseOnSuccess(SubCategoryResponse result) {
        SubCategoryResponse dealsResponse = result;
        
        if (StringUtils.isEmpty(dealsResponse.getErrorMessage()) && StringUtils.isEmpty(dealsResponse.getErrorCode())) {
            dealSubCategoriesList = dealsResponse.getCategoriess();
            updateUI();
        } else {
            // A null message keeps the current no-data wording.
            if (dealsResponse.getErrorMessage() != null) {
                tvNoDataText.setText(dealsResponse.getErrorMessage());
            }
            // Error code "ERR-001" hides the Try again button. Every other error code offers a
            // retry.
            if (StringUtils.equals("ERR-001", dealsResponse.getErrorCode())) {
                tryAgainBtn.setVisibility(View.GONE);
            } else {
                tryAgainBtn.setVisibility(View.VISIBLE);
            }
            layoutScreenListView.setVisibility(View.GONE);
            tvNoDataText.setVisibility(View.VISIBLE);
        }
    }
    
    public void handleUIForError() {
        layoutScreenListView.setVisibility(View.GONE);
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
    }
    
    /**
     * To update UI values.
     */
    protected void updateUI() {
        // A null or empty list is treated as an error, so the no-data text and the retry button
        // show.
        if (dealSubCategoriesList != null && !dealSubCategoriesList.isEmpty()) {
            initialiseDataIntoListView();
            stopProgress();
        } else {
            handleUIForError();
        }
    }
    
    /**
     * this is a callback method of EventBus.
     */
    public void onEvent(SubCategoryResponse result) {
        if (result != null) {
            // An error message equal to "NULL", in any case, is handled like a missing response:
            // progress stops and the retry UI shows.
            if (!TextUtils.isEmpty(result.getErrorMessage()) && result.getErrorMessage()
                    .equalsIgnoreCase("NULL")) {
                // stopProgress also makes the list layout visible, so handleUIForError must run
                // after it to leave the list hidden.
                stopProgress();
                handleUIForError();
            } else {
                handleSubCategoryResponseOnSuccess(result);
            }
        } else {
            stopProgress();
            handleUIForError();
        }
    }
    
    /**
     * onEvent(Throwable) method to handle callback from server in case of failure.
     */
    public void onEvent(Throwable t) {
        // A null throwable leaves the UI unchanged. stopProgress also shows the list layout, so
        // handleUIForError runs after it.
        if (t != null) {
            stopProgress();
            handleUIForError();
        }
    }
    
    /**
     * OnCreate() method of screen lifecycle.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // context is static, so each instance reassigns it here and again in onResume to point at
        // the screen in front.
        context = DealsSubCategoryFragmentActivity.this;
        //register service response event with event-bus
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initialiseSidebar();
        //handler initialization
        handler = new MessageHandler(this);
        handler.initializeHandler();
        
        initializeScreen();
        initializeSavedInstanceState(savedInstanceState);
    }
    
    private void initializeScreen() {
        isOnCreateCalled = true;
        customTabHandler = handler;
        layoutScreenListView = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.layoutScreenListView);
        tvNoDataText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.tvNoDataText);
        tryAgainBtn = (Button) findViewById(com.evrovia.allpointsrewards.R.id.try_again_button);
        dealsSubCatProgressLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.dealsSubCategoryProgressLayout);
        listView = (ListView) findViewById(com.evrovia.allpointsrewards.R.id.listview);
        listView.setOnItemClickListener(this);
        categoryId = getIntent().getStringExtra("categoryId");
        // -1 marks a missing extra. The value is passed unchanged to the screens launched from
        // here.
        screenMode = getIntent().getIntExtra("screenMode", -1);
    }
    
    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isDealsDataObtained = savedInstanceState.getBoolean("DealsSubCategoryDataObtained", false);
        }
    }
    
    /**
     * onResume() method of screen life cycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The handler is reassigned on every resume so the shared customTabHandler follows the
        // visible instance.
        customTabHandler = handler;
        context = DealsSubCategoryFragmentActivity.this;
        //register service response event with event-bus
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // A download starts here only when the screen comes back after onPause and no data was
        // obtained. The pass right after onCreate skips it, so a new instance waits for the
        // response to a request its caller already fired.
        if (!isOnCreateCalled && !isDealsDataObtained) {
            if (actionDialogBox != null) {
                actionDialogBox.dismissAlertDialogBox();
            }
            startProgress();
            if (Utility.isInternetAvailable(context)) {
                new DealsManager().downloadDealsSubcategoryData(categoryId);
            } else {
                stopProgress();
            }
        }
        // This static flag is shared by every instance and is cleared by the first one to resume.
        // A freshly created instance only shows progress and waits for the event. A returning one
        // downloads again if online.
        if (hasNavigatedAfterClaimItDeal) {
            hasNavigatedAfterClaimItDeal = false;
            if (isOnCreateCalled) {
                startProgress();
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {
                if (Utility.isInternetAvailable(context)) {
                    new DealsManager().downloadDealsSubcategoryData(categoryId);
                }
            }
        }
        if (listViewAdapter != null) {
            listViewAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * this method use to initialise data into ListView using custom
     * ListViewAdapter.
     */
    protected void initialiseDataIntoListView() {
        layoutScreenListView.setVisibility(View.VISIBLE);
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        // The adapter is built on the first successful response. Later calls hand it the list
        // that the click listener reads.
        if (listViewAdapter == null) {
            DealCategoryScreenNodeWrapper dealSubCategoryScreenNodeWrapper = new DealCategoryScreenNodeWrapper(
                    context);
            listViewAdapter = new ListViewAdapter(context,
                    R.layout.listitem_places_category,
                    dealSubCategoryScreenNodeWrapper, dealSubCategoriesList);
            listView.setAdapter(listViewAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listViewAdapter.notifyDataSetChanged(dealSubCategoriesList);
        }
    }
    
    /**
     * this is a ListView click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // to get value clicked list item
        Categories categories = dealSubCategoriesList.get(index);
        launchNewActivity(categories.getCategoryID(), index, categories.getCategoryName());
    }
    
    /**
     * this method use to open new Activity.
     */
    private void launchNewActivity(String newActivityCategoryId, int position, String categoryName) {
        DealsManager dealsManager = new DealsManager();
        // Only a sub-category value of "true", in any letter case, opens another sub-category
        // level. Any other value opens DealsScreen with the category name.
        if (dealSubCategoriesList.get(position).getSubCategory().equalsIgnoreCase("true")) {
            if (Utility.isInternetAvailable(context)) {
                // The request is fired before the new instance starts because that instance's
                // first onResume skips the download. Its result reaches whichever instances are
                // registered on the EventBus.
                dealsManager.downloadDealsSubcategoryData(newActivityCategoryId);
            }
            Intent intent = new Intent(this, DealsSubCategoryFragmentActivity.class);
            intent.putExtra("categoryId", newActivityCategoryId);
            intent.putExtra("screenMode", screenMode);
            startActivity(intent);
        } else {
            if (Utility.isInternetAvailable(context)) {
                dealsManager.downloadDealScreenData(newActivityCategoryId);
            }
            Intent intent = new Intent(this, DealsScreen.class);
            intent.putExtra("categoryId", newActivityCategoryId);
            intent.putExtra("screenMode", screenMode);
            intent.putExtra("categoryName", categoryName);
            startActivity(intent);
        }
    }
    
    /**
     * this method use to Stop Progress.
     */
    protected void stopProgress() {
        // Hiding progress always reveals the list layout, even when there is nothing to list.
        dealsSubCatProgressLayout.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);
    }
    
    private void startProgress() {
        dealsSubCatProgressLayout.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }
    
    @Override
    public void onPause() {
        // Clearing the flag makes the next onResume treat the screen as returning rather than
        // newly created.
        isOnCreateCalled = false;
        // A screen opened on top fires its own request; this one must not take that response.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
    
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // Any exception from the location update or the download request is printed and not
        // rethrown.
        try {
            super.checkLocationObtained(isLocationObtained);
            if (isLocationObtained) {
                isRefreshButtonClicked = false;
                Utility.setAppLocationToProviderLocation(context);
                startProgress();
                if (Utility.isInternetAvailable(context)) {
                    new DealsManager().downloadDealsSubcategoryData(categoryId);
                } else {
                    stopProgress();
                }
            } else {
                // update UI
                isRefreshButtonClicked = true;
                stopProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        // After a failed location lookup the button click only clears the flag. Otherwise the
        // dialog is dismissed, and a non-zero dialogMode also leaves the screen.
        if (isRefreshButtonClicked) {
            isRefreshButtonClicked = false;
        } else {
            actionDialogBox.dismissAlertDialogBox();
            if (dialogMode != 0) {
                onBackPressed();
            }
        }
    }
    
    /**
     * this method retrieves the state of screen from a bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }
    
    /**
     * this method saves the state of Screen in bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("DealsSubCategoryDataObtained", isDealsDataObtained);
    }
    
    /**
     * this method use to handle "try again" button click event.
     */
    public void onTryAgainBtnClick(View  view) {
        startProgress();
        if (Utility.isInternetAvailable(context)) {
            new DealsManager().downloadDealsSubcategoryData(categoryId);
        } else {
            stopProgress();
            handleUIForError();
        }
    }
    
    /**
     * this method handles the back button pressed event.
     */
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press before the screen does.
        if (drawer.isDrawerOpen(Gravity.LEFT)) { // to close drawer menu open
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * this is ON-Destroy method of the Screen life cycle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listViewAdapter = null;
        actionDialogBox = null;
        dealSubCategoriesList = null;
        EventBus.getDefault().unregister(this);
        
    }
    
    /**
     * On Stop method.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests tagged "deal_sub_category_screen_requests" are dropped once the screen
        // is no longer visible.
        AllPointRewardsApplication.getInstance().cancelPendingRequests(
                "deal_sub_category_screen_requests");
    }
}
