/*
 * Fetches brands with a Volley POST, using the category in ProductSubFragmentActivity.categoryId
 * and the place in ProductFragmentActivity.placeId, and lists them in a ListView whose rows open
 * ProductScreen for the tapped brand. Context, widgets and the data-obtained flag are static, so
 * the throwaway instance made by downloadProductBrandData and the fragment on screen drive the
 * same widgets. onCreateView must run first, because it stores the root, context and widgets that
 * the progress, error and display methods read. Each response, whether from the Volley listeners
 * or an onEvent method, goes through handleProductBrandResponseOnSuccess, which picks either the
 * list or the no-data text.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.BrandProductCategoryWithoutFeaturedUIEvent;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.nodewrapper.ProductScreenNodeWrapper;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.HandleNoNetworkDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.model.ProductBrandList;
import com.evrovia.allpointsrewards.model.ProductBrandResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.ProductFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.ProductScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductSubFragmentActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProductsBrandWithoutFeaturedFragment extends CustomTabFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Read by the static downloadProductBrandData for its network check; reassigned in
     * onCreateView and refreshed in onResume so it follows the current activity.
     */
    protected static Context context;
    /**
     * Static widget references are shared by every instance and point at whatever the latest
     * onCreateView inflated.
     */
    static ViewGroup root;
    static LinearLayout layoutScreenListView;
    static TextView tvNoDataText;
    static RelativeLayout productSubCatProgressLayout;
    /**
     * Becomes true only when a response carries no error code and no error message; onResume
     * re-downloads while it is false, and it is saved across state restores.
     */
    private static boolean isProductBrandWithoutFeaturedDataObtained = false;
    private ArrayList<ProductBrandList> productBrandList;
    private ActionDialogBox actionDialogBox;
    private ListViewAdapter listViewAdapter;
    private Handler handler;
    private int dialogMode;
    private LocationProvider locationProvider;

    /**
     * method for starting the progress bar on the screen
     */
    private static void startProgress() {

        productSubCatProgressLayout.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }

    /**
     * method which returns the instance of the current class
     *
     * @return instance of the ProductsBrandWithoutFeaturedFragment
     */
    public static ProductsBrandWithoutFeaturedFragment getNotFeaturedProductsInstance() {
        ProductsBrandWithoutFeaturedFragment fragment = new ProductsBrandWithoutFeaturedFragment();
        return fragment;
    }

    /**
     * method which download the BrandData
     */
    public static void downloadProductBrandData() {

        if (Utility.isInternetAvailable(context)) {
            try {
                ProductsBrandWithoutFeaturedFragment productsBrandFragment = new ProductsBrandWithoutFeaturedFragment();
                productsBrandFragment.downloadNotFeaturedProductsData();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * method to download the data for the not featured products
     */
    public void downloadNotFeaturedProductsData() {
        if (Utility.isInternetAvailable(context)) {
            startProgress();
            // The JSON body comes from the static categoryId and placeId, so those must be set
            // before this runs; the request is queued under the tag
            // sub_product_fragment_screen_requests.
            Request request = new APIHandler<ProductBrandResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_BRANDS_URL,
                    Utility.getRequestJson(ProductRequestHandler.getProductBrandDataRequest(context,
                            ProductSubFragmentActivity.categoryId, ProductFragmentActivity.placeId)), ProductBrandResponse.class,
                    new Response.Listener<ProductBrandResponse>() {
                        @Override
                        public void onResponse(ProductBrandResponse productBrandResponseObj) {

                            // Progress is stopped before handling so that the visibility chosen by
                            // the handler, such as hiding the list on error, is applied last.
                            stopProgress();
                            handleProductBrandResponseOnSuccess(productBrandResponseObj);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    stopProgress();
                    handleUIForError();
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "sub_product_fragment_screen_requests");
        }


    }

    /**
     * method getting called when BrandProductCategoryWithoutFeaturedUIEvent is fired
     */
    public void onEvent(BrandProductCategoryWithoutFeaturedUIEvent myEvent) {
        ProductBrandResponse result = (ProductBrandResponse) BrandProductCategoryWithoutFeaturedUIEvent.object;
        handleProductBrandResponseOnSuccess(result);
        stopProgress();

    }

    /**
     * method called when an error is reported
     */
    public void onEvent(Throwable t) {
        // A null throwable is ignored and leaves the progress layout as it is.
        if (t != null) {
            stopProgress();
            handleUIForError();

        }
    }

    /**
     * method to handle the ProductBrandResponse if it is sucessful
     *
     * @param productBrandResponse
     */
    protected void handleProductBrandResponseOnSuccess(ProductBrandResponse productBrandResponse) {

        if (productBrandResponse != null) {
            // The literal "NULL" message, matched case-insensitively, is treated as a no-data
            // answer rather than as an error text.
            if (!TextUtils.isEmpty(productBrandResponse.getErrorMessage()) && productBrandResponse.getErrorMessage().equalsIgnoreCase("NULL")) {
                stopProgress();
                layoutScreenListView.setVisibility(View.GONE);
                tvNoDataText.setVisibility(View.VISIBLE);
            } else {
                if (StringUtils.isEmpty(productBrandResponse.getErrorCode()) && StringUtils.isEmpty(productBrandResponse.getErrorMessage())) {
                    // The flag is set before the emptiness check, so an empty list still counts as
                    // obtained and onResume will not retry it.
                    isProductBrandWithoutFeaturedDataObtained = true;
                    productBrandList = productBrandResponse.getProductBrandList();
                    if (productBrandList == null || productBrandList.isEmpty()) {
                        handleUIForError();
                    } else {
                        displayBrandProductData();
                    }
                } else {
                    // A null message keeps the current no-data wording.
                    if (productBrandResponse.getErrorMessage() != null) {
                        tvNoDataText.setText(productBrandResponse.getErrorMessage());
                    }
                    handleUIForError();
                }
            }
        } else {
            handleUIForError();
        }
    }

    /**
     * method for handling the UI when error occured during the api request
     */
    public void handleUIForError() {
        tvNoDataText.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }

    /**
     * method for displaying the brand product on screen
     */
    private void displayBrandProductData() {
        ListView listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        layoutScreenListView.setVisibility(View.VISIBLE);
        tvNoDataText.setVisibility(View.GONE);

        if (listViewAdapter == null) {
            ProductScreenNodeWrapper productCategoryScreenNodeWrapper = new ProductScreenNodeWrapper(context);
            listViewAdapter = new ListViewAdapter(context, com.evrovia.forward.R.layout.product_topcategory_listitem,
                    productCategoryScreenNodeWrapper, productBrandList);
            listView.setAdapter(listViewAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listViewAdapter.notifyDataSetChanged(productBrandList);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Inflating with a null parent gives a detached tree that the fragment machinery attaches
        // to the container.
        root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.productscategory_screen, null);
        context = getActivity();
        activity = getActivity();
        intializeHandler();
        initializeScreen();
        initializeSavedInstanceState(savedInstanceState);
        return root;
    }

    /**
     * method to stop the  progress
     */
    protected void stopProgress() {
        productSubCatProgressLayout.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);
    }

    /**
     * Initialize Handler
     */
    private void intializeHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        HandleNoNetworkDialogBox noNetwork = new HandleNoNetworkDialogBox(context);
                        noNetwork.showNoConnectionDialogBox();
                        Globals.isNavigatedToSettingsScreen = true;

                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * method for initilizing the screen views and starting the data download
     */
    private void initializeScreen() {
        isProductBrandWithoutFeaturedDataObtained = false;
        isOnCreateCalled = true;
        // Replaces the handler from intializeHandler with the base class's customTabHandler, which
        // checkLocationObtained sends to.
        handler = customTabHandler;
        layoutScreenListView = (LinearLayout) root.findViewById(R.id.layoutScreenListView);
        tvNoDataText = (TextView) root.findViewById(R.id.tvNoDataText);
        productSubCatProgressLayout = (RelativeLayout) root.findViewById(R.id.productsCategoryProgressLayout);
        ListView listView = (ListView) root.findViewById(R.id.listview);
        Utility.addHeaderView(context, listView);
        Utility.addFooterView(context, listView);
        downloadProductBrandData();

    }

    /**
     * method for taking saved instance states into consideration
     *
     * @param savedInstanceState
     */
    @Override
    protected void initializeSavedInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isProductBrandWithoutFeaturedDataObtained = savedInstanceState.getBoolean("ProductBrandWithoutFeaturdDataObtained", false);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ProductBrandWithoutFeaturdDataObtained", isProductBrandWithoutFeaturedDataObtained);
    }


    @Override
    public void onResume() {
        super.onResume();
        handler = customTabHandler;
        context = getActivity();
        activity = getActivity();
        if (!isOnCreateCalled && !isProductBrandWithoutFeaturedDataObtained) {
            downloadProductBrandData();
        }

    }

    /**
     * method to perform the click on the product
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView click positions count header rows, so subtracting one skips the header
        // requested in initializeScreen; position 1 maps to brand index 0.
        ProductBrandList productCategory = productBrandList.get(position - 1);

        Intent intent = new Intent(activity, ProductScreen.class);
        intent.putExtra("brandId", productCategory.getBrandId());
        intent.putExtra("isBrand", true);
        intent.putExtra("name", productCategory.getBrandName());
        intent.putExtra("screenMode", ProductFragmentActivity.screenMode);
        intent.putExtra("placeId", ProductFragmentActivity.placeId);
        activity.startActivity(intent);


    }

    /**
     * method to initialize location object
     */
    private void initLocationObject() {
        locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(getActivity(), this);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        actionDialogBox.dismissAlertDialogBox();
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 13) {
                initLocationObject();
            }
        } else {
            if (Utility.isInternetAvailable(context)) {
                downloadNotFeaturedProductsData();
            }
        }
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {

        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();
            downloadProductBrandData();

        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isOnCreateCalled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actionDialogBox = null;
        listViewAdapter = null;
        productBrandList = null;
        locationProvider = null;
    }
}
