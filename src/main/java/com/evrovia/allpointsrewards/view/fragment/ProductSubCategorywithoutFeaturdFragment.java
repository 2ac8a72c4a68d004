/*
 * Shows a list of product subcategories. The list comes from a POST request built from
 * ProductSubFragmentActivity's categoryId and placeId, and the screen switches between a progress
 * layout, the list, and an error text with a try-again button. onCreateView inflates the layout,
 * binds the static view fields and starts the download. Responses arrive through Volley listeners
 * or event-bus onEvent methods, and each goes through handleSubCategoryResponseOnSuccess, which
 * either fills the ListView or calls handleUIForError. Views, context and the obtained flag are
 * static, so the static downloadProductCategoryScreenData can run the request on a fresh instance
 * and still update the screen bound last. Tapping a row opens either another subcategory screen or
 * the product screen.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.ProductSubCategoryWithoutFeaturedUIEvent;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.nodewrapper.ProductScreenNodeWrapper;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.SubCategoryResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.ProductScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductSubFragmentActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the list's item-click listener, the dialog-button callback and the location callback.
 * The static fields are shared by every instance, so the instance that runs a download does not
 * have to be the one attached to the screen.
 */
public class ProductSubCategorywithoutFeaturdFragment extends CustomTabFragment
        implements AdapterView.OnItemClickListener, ActionDialogBoxCallback, LocationCallback {

    /**
     * Reset to false in initializeScreen and set to true by every response handler, including
     * error results. It is restored from saved state, and onResume uses it to decide whether to
     * download again.
     */
    protected static boolean isProductSubCategoryWithoutFeaturedDataObtained;
    private ArrayList<Categories> productCategoriesList;
    /**
     * The view fields are static and are reassigned by each onCreateView, so they always point at
     * the most recently inflated layout.
     */
    static LinearLayout layoutScreenListView;
    static TextView tvNoDataText;
    protected static Button tryAgainBtn;
    private LocationProvider locationProvider;
    static RelativeLayout productSubCatProgressLayout;
    private ListViewAdapter listViewAdapter;
    private int dialogMode;
    static ViewGroup root;
    /**
     * Static so the static download entry point can check connectivity. It is refreshed in
     * onCreateView and in onResume.
     */
    private static Context context;
    /**
     * Taken from customTabHandler. checkLocationObtained sends it message 2 when no location is
     * found.
     */
    private Handler handler;
    private ActionDialogBox actionDialogBox;

    /**
     * Returns a bare instance with no arguments. Everything the screen needs is read from static
     * fields of ProductSubFragmentActivity when the request is built.
     */
    public static ProductSubCategorywithoutFeaturdFragment getNotFeaturedProductSubCategoryInstance() {
        ProductSubCategorywithoutFeaturdFragment productSubCategoryFragment = new ProductSubCategorywithoutFeaturdFragment();
        return productSubCategoryFragment;
    }

    /**
     * Does nothing while offline. Otherwise it creates a throwaway instance to issue the request,
     * and that instance's callbacks update the shared static views. Any exception is printed and
     * swallowed.
     */
    public static void downloadProductCategoryScreenData() {
        if (Utility.isInternetAvailable(context)) {
            try {
                ProductSubCategorywithoutFeaturdFragment productsCategoryFragment = new ProductSubCategorywithoutFeaturdFragment();
                productsCategoryFragment.downloadCategoryData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // uses for showing a progress_widget
    private static void startProgress() {
        // Show the progress_widget
        productSubCatProgressLayout.setVisibility(View.VISIBLE);
        // Hides the list container while the progress layout is shown. stopProgress reverses both.
        layoutScreenListView.setVisibility(View.GONE);
    }

    /**
     * Does nothing while offline. categoryId and placeId are read from ProductSubFragmentActivity
     * when this runs, so they must already be set.
     */
    public void downloadCategoryData() {
        // Check if the internet is available or not
        if (Utility.isInternetAvailable(context)) {
            // Show the progress_widget for the page
            startProgress();
            // The POST body is the JSON of the subcategory request. Volley parses the reply into
            // SubCategoryResponse before onResponse is called.
            Request productsCategoryRequestObj = new APIHandler<SubCategoryResponse>(Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCT_SUB_CATEGORIES,
                    Utility.getRequestJson(ProductRequestHandler.getProductSubCategoryRequest(context,
                            ProductSubFragmentActivity.categoryId, ProductSubFragmentActivity.placeId)),
                    SubCategoryResponse.class, new Response.Listener<SubCategoryResponse>() {
                @Override
                public void onResponse(SubCategoryResponse subCategoryResponseObj) {
                    isProductSubCategoryWithoutFeaturedDataObtained = true;
                    // stopProgress runs first so the handler decides whether layoutScreenListView
                    // stays visible.
                    stopProgress();
                    handleSubCategoryResponseOnSuccess(subCategoryResponseObj);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // stopProgress makes the list container visible, and handleUIForError then
                    // hides it again and shows the error text and button.
                    stopProgress();
                    handleUIForError();

                }
            });
            // Queued under the same tag string that ProductsBrandFragment uses for its brand
            // request.
            AllPointRewardsApplication.getInstance().addToRequestQueue(productsCategoryRequestObj,
                    "sub_product_fragment_screen_requests");
        }
    }

    /**
     * Reads the response from the static object field of the event class, not from the event
     * instance. stopProgress runs after the handler here, so the list container ends visible
     * whichever branch the handler took.
     */
    @SuppressWarnings("unused")
    public void onEvent(ProductSubCategoryWithoutFeaturedUIEvent myEvent) {
        SubCategoryResponse result = (SubCategoryResponse) ProductSubCategoryWithoutFeaturedUIEvent.object;
        isProductSubCategoryWithoutFeaturedDataObtained = true;
        handleSubCategoryResponseOnSuccess(result);
        stopProgress();
    }

    // Event bus`s method (internal call)
    @SuppressWarnings("unused")
    public void onEvent(Throwable t) {
        // A null Throwable is ignored and leaves the screen unchanged.
        if (t != null) {
            stopProgress();
            handleUIForError();

        }
    }

    // This method uses for handling on a Subcategory response on success
    protected void handleSubCategoryResponseOnSuccess(SubCategoryResponse masterCategoriesResponse) {
        // The flag is set before validation, so a null or error response also counts as obtained
        // and suppresses the download in onResume.
        isProductSubCategoryWithoutFeaturedDataObtained = true;
        if (masterCategoriesResponse != null) {
            // A response is a success only when both the error code and the error message are null
            // or empty. For example, code "E1" with a null message takes the error branch.
            if (StringUtils.isEmpty(masterCategoriesResponse.getErrorCode())
                    && StringUtils.isEmpty(masterCategoriesResponse.getErrorMessage())) {
                // If all the above condition is true that means we have
                // received the expected masterCategoriesList

                productCategoriesList = masterCategoriesResponse.getCategoriess();

                // Check if the productCategoriesList is empty or not
                if (productCategoriesList != null && !productCategoriesList.isEmpty()) {
                    // Here we have a Valid the masterCategoriesList

                    initDataIntoListView();
                } else {
                    // If the product categories list is empty than show error message and try again button

                    handleUIForError();
                }
            } else {
                // Here we have an ErrorCode and ErrorMessage in the response

                // that means we receive some error


                tvNoDataText.setText(StringUtils.defaultString(masterCategoriesResponse.getErrorMessage()));

                // If the code is set but the message is null, the text is left empty.
                handleUIForError();

            }
        } else {
            // if the masterCategoriesResponse is null than show error message and try again button

            handleUIForError();
        }
    }

    /**
     * Leaves the progress layout alone, so callers run stopProgress first to hide it.
     */
    public void handleUIForError() {
        layoutScreenListView.setVisibility(View.GONE);
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
    }

    private void initDataIntoListView() {
        // Looks up the ListView again on each call. Setting this fragment as click listener routes
        // taps to onItemClick.
        ListView categoryListView = (ListView) root.findViewById(R.id.listview);
        categoryListView.setOnItemClickListener(this);

        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);

        layoutScreenListView.setVisibility(View.VISIBLE);

        // The first result creates the adapter and attaches it. Later results hand the new list to
        // the adapter's notifyDataSetChanged overload and keep the existing adapter.
        if (listViewAdapter == null) {
            ProductScreenNodeWrapper productCategoryScreenNodeWrapper = new ProductScreenNodeWrapper(
                    ProductSubCategorywithoutFeaturdFragment.context);
            listViewAdapter = new ListViewAdapter(ProductSubCategorywithoutFeaturdFragment.context,
                    com.evrovia.forward.R.layout.product_topcategory_listitem,
                    productCategoryScreenNodeWrapper, productCategoriesList);

            categoryListView.setAdapter(listViewAdapter);
            categoryListView.setVisibility(View.VISIBLE);
        } else {
            listViewAdapter.notifyDataSetChanged(productCategoriesList);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            // Inflated without a parent. When the container is null, no view is created and
            // nothing is initialized.
            root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.productscategory_screen, null);
            context = this.getActivity();
            activity = this.getActivity();
            initializeScreen();
            initializeSavedInstanceState(savedInstanceState);
            // The progress layout is shown before the download. When offline, the download does
            // nothing, so the next lines switch straight to the error UI.
            startProgress();
            downloadProductCategoryScreenData();
            if (!Utility.isInternetAvailable(context)) {
                stopProgress();
                handleUIForError();
            }
            return root;
        } else {
            return null;
        }
    }

    private void initializeScreen() {
        // Runs before initializeSavedInstanceState, so a restored flag value overrides this reset.
        isProductSubCategoryWithoutFeaturedDataObtained = false;
        isOnCreateCalled = true;
        this.handler = customTabHandler;

        layoutScreenListView = (LinearLayout) root.findViewById(R.id.layoutScreenListView);
        tvNoDataText = (TextView) root.findViewById(R.id.tvNoDataText);
        tryAgainBtn = (Button) root.findViewById(R.id.try_again_button);
        productSubCatProgressLayout = (RelativeLayout) root.findViewById(R.id.productsCategoryProgressLayout);

        ListView categoryListView = (ListView) root.findViewById(R.id.listview);

        // The header added here takes adapter position 0, which is why onItemClick subtracts one.
        Utility.addHeaderView(context, categoryListView);
        Utility.addFooterView(context, categoryListView);
    }

    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        // Only a non-null bundle changes the flag, and a missing key defaults to false.
        if (savedInstanceState != null)
            isProductSubCategoryWithoutFeaturedDataObtained = savedInstanceState
                    .getBoolean("ProductSubCategoryWithoutFeaturdeDataObtained", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in initializeSavedInstanceState.
        outState.putBoolean("ProductSubCategoryWithoutFeaturdeDataObtained",
                isProductSubCategoryWithoutFeaturedDataObtained);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.handler = customTabHandler;
        context = this.getActivity();
        activity = this.getActivity();
        // Right after onCreateView, isOnCreateCalled is still true and no download starts. After
        // onPause has cleared it, a download runs only if no response has arrived yet.
        if (!isOnCreateCalled && !isProductSubCategoryWithoutFeaturedDataObtained)
            downloadProductCategoryScreenData();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position 1, the first category row below the header, maps to list index 0.
        Categories productCategory = productCategoriesList.get(position - 1);

        // Get the intent to start the next screen
        Intent productIntent;
        // getSubCategory is a string. Only "true", in any letter case, opens the subcategory
        // screen; any other value, including null, opens ProductScreen.
        if (Boolean.parseBoolean(productCategory.getSubCategory())) {
            // Starts the subcategory and brand downloads for the tapped category before the next
            // screen opens.
            ProductRequestHandler.downloadProductSubCategoryData(context, productCategory.getCategoryID(),
                    ProductSubFragmentActivity.placeId);
            ProductRequestHandler.downloadProductBrandDataWithoutFeatured(context, productCategory.getCategoryID(),
                    ProductSubFragmentActivity.placeId);
            productIntent = new Intent(activity, ProductSubFragmentActivity.class);
            productIntent.putExtra("withoutFeature", true);
        } else {
            productIntent = new Intent(activity, ProductScreen.class);
            productIntent.putExtra("byCategoryId", true);
        }
        // These extras are set on both branches. placeId is passed through from
        // ProductSubFragmentActivity unchanged.
        productIntent.putExtra("categoryId", productCategory.getCategoryID());
        productIntent.putExtra("name", productCategory.getCategoryName());
        productIntent.putExtra("placeId", ProductSubFragmentActivity.placeId);
        // Start the next screen
        activity.startActivity(productIntent);
    }

    private void initLocationObject() {
        // Registers this fragment with the shared location provider, so the result arrives in
        // checkLocationObtained.
        locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(getActivity(), this);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Button 0 in mode 13 starts a location lookup, and button 0 in mode 1 does nothing. Any
        // other button retries the download when online.
        actionDialogBox.dismissAlertDialogBox();
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 1) {
                // Nothing to do here
            } else if (dialogMode == 13) {
                initLocationObject();
            }
        } else {
            // check if the internet is available or not
            if (Utility.isInternetAvailable(context)) {
                downloadCategoryData();
            }
        }
    }

    /**
     * Hides the progress layout and shows the list container. Error handlers that run afterwards
     * hide the container again.
     */
    protected void stopProgress() {
        productSubCatProgressLayout.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // On success, the app location is set from the provider before the download runs again
        // through the static entry point.
        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();
            downloadProductCategoryScreenData();
        } else {
            // Send the message that the location is not obtained to show

            // NoNetwork dialog box
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this lets the next onResume decide whether to download again.
        isOnCreateCalled = false;
    }

    @Override
    public void onDestroy() {
        // Only instance references are released here. The static views and context keep pointing
        // at the last inflated screen.
        super.onDestroy();
        actionDialogBox = null;
        productCategoriesList = null;
        locationProvider = null;
        listViewAdapter = null;
    }
}
