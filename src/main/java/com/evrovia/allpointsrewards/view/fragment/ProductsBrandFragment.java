/*
 * Shows a list of product brands in a RecyclerView. The brands come from a POST request built from
 * ProductSubFragmentActivity.categoryId and a placeId copied from ProductFragmentActivity. The
 * factory stores two origin flags in static fields, and initializeScreen reads them and may clear
 * the categoryId or the placeId before it starts the download. onCreateView binds the static
 * views, triggers the download and registers with EventBus, and onDestroyView unregisters. Results
 * arrive through Volley listeners or event-bus onEvent methods, each passes through
 * handleProductBrandResponseOnSuccess, and a tapped brand opens ProductScreen.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.BrandProductUIEvent;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleNoNetworkDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.model.ProductBrandList;
import com.evrovia.allpointsrewards.model.ProductBrandResponse;
import com.evrovia.allpointsrewards.view.adapters.AllListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.ProductFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.ProductScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductSubFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * This is the fragment class for the Products brand screen
 */
@SuppressWarnings("unused")
public class ProductsBrandFragment extends CustomTabFragment implements ActionDialogBoxCallback, LocationCallback, OnItemClickListener {
    /**
     * Static views are reassigned on each onCreateView, so every instance updates the most
     * recently inflated layout.
     */
    static LinearLayout layoutScreenListView;
    private ArrayList<ProductBrandList> productBrandList;
    static TextView tvNoDataText;
    /**
     * Copied from ProductFragmentActivity in initializeScreen and possibly cleared there. It is
     * sent in the request and passed on when a brand is opened.
     */
    private static String placeId;
    protected static Button tryAgainbtn;
    static RelativeLayout productBrandLayoutProgress;
    private AllListAdapter listViewAdapter;
    private LocationProvider locationProvider;
    static ViewGroup root;
    protected static Context context;
    /**
     * Set by the factory and cleared in initializeScreen. Because it is static, the last factory
     * call decides the next initialization.
     */
    private static boolean fromProductsFragment;
    /**
     * Cleared only when it is used, which requires screenMode other than 1. Otherwise it stays set
     * for the next initialization.
     */
    private static boolean fromProductSubFragment;
    /**
     * Set to true only when a response carries no error code or message. Unlike the subcategory
     * fragment, a failed response leaves it false.
     */
    private static boolean isProductBrandDataObtained;
    private Handler handler;
    private ActionDialogBox actionDialogBox;
    private int dialogMode;
    /**
     * Holds the toolbar height that onCreateView measures from the activity.
     */
    private int mToolbarHeight;


    /**
     * Stores its arguments in static fields rather than fragment arguments, so they reach
     * whichever instance runs initializeScreen next.
     */
    public static ProductsBrandFragment getProductsBrandNewInstance(boolean fromProductFragment, boolean
            fromProductsSubFragment) {
        fromProductsFragment = fromProductFragment;
        fromProductSubFragment = fromProductsSubFragment;
        ProductsBrandFragment productsBrandFragment = new ProductsBrandFragment();
        return productsBrandFragment;
    }

    /**
     * This method uses to download the product brand data when the internet is available
     */
    public static void downloadProductBrandData() {
        // Does nothing while offline. Otherwise a throwaway instance issues the request, and its
        // callbacks update the shared static views. Exceptions are printed and swallowed.
        if (Utility.isInternetAvailable(context)) {

            try {

                ProductsBrandFragment productsBrandFragment = new ProductsBrandFragment();
                //  Download the product brand data
                productsBrandFragment.downloadProductsBrandData();

            } catch (Exception e) {
                // If any exception is thrown print the stack trace
                e.printStackTrace();
            }
        }
    }

    // uses for showing a progress_widget
    private static void startProgress() {

        // Show the progress_widget
        productBrandLayoutProgress.setVisibility(View.VISIBLE);
        // Hides the list container while the progress layout is visible.
        layoutScreenListView.setVisibility(View.GONE);

    }

    /**
     * This method is using for downloading product brands
     */
    public void downloadProductsBrandData() {

        // check if the internet is available or not
        if (Utility.isInternetAvailable(context)) {

            // Start the progress_widget
            startProgress();

            // categoryId and placeId are read when the request is built. Volley parses the reply
            // into ProductBrandResponse before onResponse runs.
            Request productsCategoryRequestObj = new APIHandler<ProductBrandResponse>(Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCT_BRANDS_URL, Utility.getRequestJson(ProductRequestHandler.
                    getProductBrandDataRequest(context, ProductSubFragmentActivity.categoryId, placeId)),
                    ProductBrandResponse.class, new Response.Listener<ProductBrandResponse>() {
                @Override
                public void onResponse(ProductBrandResponse productBrandResponseObj) {
                    stopProgress();
                    handleProductBrandResponseOnSuccess(productBrandResponseObj);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Gives the same end state as handleUIForError: error text and try-again
                    // visible, progress and list hidden. The list was briefly shown by
                    // stopProgress just before.
                    stopProgress();
                    tvNoDataText.setVisibility(View.VISIBLE);
                    tryAgainbtn.setVisibility(View.VISIBLE);
                    productBrandLayoutProgress.setVisibility(View.GONE);
                    layoutScreenListView.setVisibility(View.GONE);
                }
            });

            // Add in the request queue
            AllPointRewardsApplication.getInstance().addToRequestQueue(productsCategoryRequestObj,
                    "sub_product_fragment_screen_requests");
        }
    }

    // Event bus`s method (internal call)
    @SuppressWarnings("unused")
    public void onEvent(ProductBrandResponse result) {

        // Handles a response object posted straight to the bus. stopProgress runs first, so the
        // handler's visibility choices win.
        stopProgress();
        handleProductBrandResponseOnSuccess(result);
    }

    // Event bus`s method (external call)
    @SuppressWarnings("unused")
    public void onEvent(BrandProductUIEvent brandProductUIEvent) {
        // Takes the response from the static object field of the event class. The event instance
        // itself is not read.
        ProductBrandResponse result = (ProductBrandResponse) BrandProductUIEvent.object;
        stopProgress();
        handleProductBrandResponseOnSuccess(result);
    }

    // Event bus`s method (internal call)
    @SuppressWarnings("unused")
    public void onEvent(Throwable t) {
        // A null Throwable is ignored.
        if (t != null) {
            stopProgress();
            handleUIForError();
        }
    }

    // This method uses for handling on a product brand response on success
    protected void handleProductBrandResponseOnSuccess(ProductBrandResponse productBrandResponse) {

        if (productBrandResponse != null) {

            // An error message equal to "NULL" in any letter case, such as "null", goes to the
            // generic error UI. That UI does not set the text, so whatever text is already on the
            // view stays.
            if (!TextUtils.isEmpty(productBrandResponse.getErrorMessage()) && productBrandResponse.getErrorMessage().
                    equalsIgnoreCase("NULL")) {

                handleUIForError();
            } else if (StringUtils.isEmpty(productBrandResponse.getErrorCode())
                    && StringUtils.isEmpty(productBrandResponse.getErrorMessage())) {

                // If all the above condition is true that means we have
                // received the expected productBrandList
                isProductBrandDataObtained = true;
                // When the list is null or empty, the flag stays true but the error UI is shown.
                productBrandList = productBrandResponse.getProductBrandList();

                // Check if the productBrandList is empty or not
                if (productBrandList != null && !productBrandList.isEmpty()) {

                    // Here we have a Valid productBrandList
                    initDataIntoListView();

                } else {

                    // If the product brand list is empty than show error message and try again button
                    handleUIForError();
                }
            } else {

                // Here we have an ErrorCode and ErrorMessage in the response
                // that means we receive some error
                if (productBrandResponse.getErrorMessage() != null) {
                    // A null message leaves the previous text in place. An empty message with a
                    // non-empty code reaches here and clears the text.
                    tvNoDataText.setText(productBrandResponse.getErrorMessage());
                }

                // Error code "ERR-001" hides the try-again button, and any other code, including
                // null, shows it.
                if (StringUtils.equals("ERR-001", productBrandResponse.
                        getErrorCode())) {
                    tryAgainbtn.setVisibility(View.GONE);
                } else {
                    tryAgainbtn.setVisibility(View.VISIBLE);
                }

                tvNoDataText.setVisibility(View.VISIBLE);
                layoutScreenListView.setVisibility(View.GONE);
            }
        } else {

            // if the productBrandResponse is null than show error message and try again button
            handleUIForError();
        }
    }

    /**
     * This method is using for handling the visibility and invisibility of UI parts on error
     */
    public void handleUIForError() {

        // Also hides the progress layout, so it works even without a preceding stopProgress.
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainbtn.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);

        productBrandLayoutProgress.setVisibility(View.GONE);
    }


    /**
     * This method is used to init the list view
     */
    private void initDataIntoListView() {

        // A new LinearLayoutManager is installed on every call, including refreshes that reuse the
        // adapter.
        RecyclerView categoryListView = (RecyclerView) root.findViewById(R.id.listview);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        categoryListView.setLayoutManager(mLayoutManager);


        layoutScreenListView.setVisibility(View.VISIBLE);

        tvNoDataText.setVisibility(View.GONE);
        tryAgainbtn.setVisibility(View.GONE);
        productBrandLayoutProgress.setVisibility(View.GONE);
        if (listViewAdapter == null) {


            // The adapter reports taps to onItemClick with the raw adapter position.
            listViewAdapter = new AllListAdapter(context,
                    com.evrovia.forward.R.layout.alllist_row_item, productBrandList);
            listViewAdapter.setOnItemClickListener(this);
            categoryListView.setAdapter(listViewAdapter);
            categoryListView.setVisibility(View.VISIBLE);

        } else {
            // Later results keep the existing adapter and hand it the new list.
            listViewAdapter.notifyDataSetChanged(productBrandList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container != null) {

            // Inflated without a parent. A null container skips all setup, including EventBus
            // registration.
            root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.productscategory_recycler_screen, null);

            context = this.getActivity();
            activity = this.getActivity();
            intializeHandler();
            initializeScreen();
            initializeSavedInstanceState(savedInstanceState);
            // Registration happens once per created view and is paired with the unregister in
            // onDestroyView.
            EventBus.getDefault().register(this);
            mToolbarHeight = Utility.getToolbarHeight(activity);


        } else {
            return null;
        }

        return root;
    }

    private void intializeHandler() {
        // Message 200 shows the no-network dialog and marks that the user was sent toward
        // settings. Returning false lets the message continue to the handler's own handling.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {

                switch (message.what) {

                    case 200:
                        HandleNoNetworkDialogBox handleNoNetworkDialogBox = new HandleNoNetworkDialogBox(
                                context);
                        handleNoNetworkDialogBox.showNoConnectionDialogBox();
                        Globals.isNavigatedToSettingsScreen = true;
                        break;
                }
                return false;
            }
        });
    }


    /**
     * This method is using for initializing screen
     */
    private void initializeScreen() {

        // Runs before initializeSavedInstanceState, so a saved value replaces this reset.
        isProductBrandDataObtained = false;

        placeId = ProductFragmentActivity.placeId;

        // When the screen is opened from the products fragment, categoryId is null by the time the
        // request is built.
        if (fromProductsFragment) {
            fromProductsFragment = false;
            ProductSubFragmentActivity.categoryId = null;
        }

        // placeId is cleared only when screenMode is not 1. With screenMode 1, both placeId and
        // the flag are kept.
        if (fromProductSubFragment
                && ProductSubFragmentActivity.screenMode != 1) {
            fromProductSubFragment = false;
            placeId = null;
        }

        isOnCreateCalled = true;

        // Replaces the handler built in intializeHandler with the tab's shared handler.
        this.handler = customTabHandler;

        // Initialize the view variables
        layoutScreenListView = (LinearLayout) root.findViewById(R.id.layoutScreenListView);
        tvNoDataText = (TextView) root.findViewById(R.id.tvNoDataText);
        tryAgainbtn = (Button) root.findViewById(R.id.try_again_button);
        productBrandLayoutProgress = (RelativeLayout) root.findViewById(R.id.productsCategoryProgressLayout);

        // The download starts during view setup, before the saved flag is restored and before
        // onCreateView returns the view.
        downloadProductBrandData();

    }

    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            // A missing key defaults to false.
            isProductBrandDataObtained = savedInstanceState.getBoolean("ProductBrandDataObtained",
                    false);

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in initializeSavedInstanceState.
        outState.putBoolean("ProductBrandDataObtained", isProductBrandDataObtained);
    }

    @Override
    public void onResume() {
        super.onResume();

        this.handler = customTabHandler;
        context = this.getActivity();
        activity = this.getActivity();

        // Skips the call right after onCreateView. After a pause, it downloads again only when no
        // valid data has arrived.
        if (!isOnCreateCalled) {

            if (!isProductBrandDataObtained) {
                downloadProductBrandData();
            }
        }
    }


    private void initLoctionObject() {
        // Registers this fragment as the location callback, so the result arrives in
        // checkLocationObtained.
        locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(getActivity(), this);
    }

    /**
     * Uses for take an action while clicking on dialog box buttons
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Button 0 in mode 13 starts a location lookup, and button 0 in mode 1 does nothing. Any
        // other button retries the download when online.
        actionDialogBox.dismissAlertDialogBox();
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 1) {
                // Nothing to do here
            } else if (dialogMode == 13) {

                initLoctionObject();
            }
        } else {
            //check if the internet is available or not
            if (Utility.isInternetAvailable(context)) {
                downloadProductsBrandData();
            }
        }
    }

    /**
     * This method uses for stoping the progress_widget dialog
     */
    protected void stopProgress() {

        // Makes the list container visible. Error paths that run afterwards hide it again.
        productBrandLayoutProgress.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {

        // On success, the app location is set from the provider before the brand download runs
        // again.
        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();

            downloadProductBrandData();
        } else {

            //   Send the message that the location is not obtained to show NoNetwork dialog box
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this lets onResume trigger a download when the fragment returns without data.
        isOnCreateCalled = false;

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so bus events stop reaching views that are
        // about to be discarded.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // set actionDialogBox to null
        actionDialogBox = null;

        // Only instance references are released here. The static views, context and placeId keep
        // their last values.
        listViewAdapter = null;
        productBrandList = null;
        locationProvider = null;
    }

    public void onTryAgainBtnClick(View view) {
        // Only shows the progress layout and hides the list. It sends no request.
        startProgress();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The RecyclerView has no header, so the position indexes productBrandList directly.
        ProductBrandList productCategory = productBrandList.get(position);
        // Get the intent to start "ProductScreen" screen
        Intent productIntent = new Intent(activity, ProductScreen.class);
        productIntent.putExtra("brandId", productCategory.getBrandId());
        productIntent.putExtra("isBrand", true);
        productIntent.putExtra("name", productCategory.getBrandName());
        // screenMode is forwarded from ProductFragmentActivity, and placeId is the value after any
        // clearing in initializeScreen.
        productIntent.putExtra("screenMode", ProductFragmentActivity.screenMode);
        productIntent.putExtra("placeId", placeId);
        // Start the "ProductScreen" screen
        activity.startActivity(productIntent);
    }
}
