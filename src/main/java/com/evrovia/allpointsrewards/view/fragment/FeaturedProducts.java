/*
 * Shows a paged list of featured products for the category and place ids held by
 * ProductSubFragmentActivity, fetched by POST through the application's Volley queue. onCreateView
 * inflates the layout, binds views into static fields, shows progress and requests page 0. Each
 * response goes through handleProductResponseOnSuccess, which appends the page to productList and
 * binds or refreshes the adapter in initDataIntoListView. A scroll listener asks load whether the
 * last row is fully on screen and, if the previous page was full and no request is pending,
 * fetches the next page. EventBus events, a login flag and favourite/rating flags in Globals
 * re-enter these paths. Views, list and adapter are static, so all instances share them until
 * onDestroy clears the list and adapter.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.CustomTabFragment;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.FeaturedProductEvent;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.nodewrapper.PlaceScreenNodeWrapper;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.model.ProductDetail;
import com.evrovia.allpointsrewards.model.ProductRequest;
import com.evrovia.allpointsrewards.model.ProductResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductSubFragmentActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class FeaturedProducts extends CustomTabFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ActionDialogBoxCallback,
        LocationCallback {

    /**
     * Holds every page received since initializeScreen created it. The adapter wraps this same
     * list object, so appending and then notifying shows new rows. After onDestroy sets it to
     * null, appends in handleProductResponseOnSuccess are skipped.
     */
    protected static ArrayList<ProductDetail> productList;
    static LinearLayout layoutScreenListView;
    static ViewGroup root;
    static RelativeLayout productFeaturedProgressLayout;
    static TextView tvNoDataText;
    protected static Button tryAgainBtn;
    protected static boolean isProductFeaturedDataObtained;
    /**
     * Index into productList of the row last opened, or -1 before any click; handleFavStatus
     * writes favourite and rating changes back to this row.
     */
    private static int indexOfLastSelectedItem = -1;
    private static Context context;
    private static ListViewAdapter listViewAdapter;
    private ActionDialogBox actionDialogBox;
    private LocationProvider locationProvider;
    private int dialogMode;
    private View footerView;
    /**
     * True from the moment the scroll listener starts a next-page request until a response is
     * handled, so load and the listener never start a second request for the same page.
     */
    private boolean isLoading;
    private ListView listView;
    /**
     * Page size reported by the latest successful response; a page with fewer rows than this is
     * treated as the last one.
     */
    private int itemsPerPage;
    /**
     * Rows of the most recent page only, kept so onResume can drop exactly that many rows from the
     * end of productList before refetching the page.
     */
    private ArrayList<ProductDetail> paginatedProductList;
    /**
     * Zero-based page last requested by scrolling; onResume and the dialog retry refetch this same
     * page.
     */
    private int currentPageNumber;
    /**
     * Set when an error response arrives after rows are already shown; the scroll listener then
     * stops asking for pages.
     */
    private boolean isEndOfTheList;
    private Handler handler;

    /**
     * Shows the retry button and no-data text and hides the list container. It uses static views
     * assigned in initializeScreen, so it can only run after onCreateView.
     */
    public static void handleUIForError() {
        tryAgainBtn.setVisibility(View.VISIBLE);
        tvNoDataText.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }

    public static FeaturedProducts getFeaturedProductsInstance() {
        FeaturedProducts fragment = new FeaturedProducts();
        return fragment;
    }

    /**
     * Applies flag changes made in Globals while another screen was open. The row is updated only
     * if a selection was remembered, but the adapter is refreshed either way.
     */
    private static void updateFavStatusOfStore() {
        if (Globals.isProductFavoriteStatusChanged
                || Globals.isProductRatingStatusChanged) {
            if (indexOfLastSelectedItem != -1) {
                handleFavStatus();
            }
            if (listViewAdapter != null) {
                listViewAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Each flag is cleared as it is consumed, so a later resume does not apply it again. The
     * bounds check keeps a stale index from reading past a list that was reset or trimmed.
     */
    private static void handleFavStatus() {
        if (productList != null && productList.size() > indexOfLastSelectedItem
                && productList.get(indexOfLastSelectedItem) != null) {
            ProductDetail oniStore = productList.get(indexOfLastSelectedItem);
            if (Globals.isProductFavoriteStatusChanged) {
                Globals.isProductFavoriteStatusChanged = false;
                productList.get(indexOfLastSelectedItem).setFavorite(
                        Globals.isProductSetAsFav);
            }
            if (Globals.isProductRatingStatusChanged) {
                Globals.isProductRatingStatusChanged = false;
                oniStore.setUserRating(Globals.productUserRating);
            }
        }
    }

    private static void startProgress() {
        productFeaturedProgressLayout.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }

    /*
     * webservice call to obtain featured products
     */
    public void downloadFeaturedData(int currentPage) {
        // Nothing is sent when offline. Otherwise the request carries the page number; success
        // goes to handleProductResponseOnSuccess, and any Volley error hides progress and shows
        // the retry state.
        if (Utility.isInternetAvailable(context)) {
            ProductRequest productRequest = ProductRequestHandler.getFeaturedProductDataRequest(context, ProductSubFragmentActivity.categoryId, ProductSubFragmentActivity.placeId);
            productRequest.setCurrentPage(currentPage);
            Request requestForObtainingServiceResponse = new APIHandler<ProductResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_FEATURED_PRODUCT_URL,
                    Utility.getRequestJson(productRequest), ProductResponse.class, new com.android.volley.Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponse) {
                    handleProductResponseOnSuccess(productResponse);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgress();
                    handleUIForError();
                }
            });
            // The tag groups this request with the other requests of the product sub-fragment
            // screens in the application-wide queue.
            AllPointRewardsApplication.getInstance().addToRequestQueue(requestForObtainingServiceResponse, "sub_product_fragment_screen_requests");
        }
    }

    public void handleProductResponseOnSuccess(ProductResponse productResponse) {
        // Progress and the loading flag are reset first, so the scroll listener can request again
        // whatever the outcome.
        stopProgress();
        isLoading = false;
        isProductFeaturedDataObtained = true;

        if (productResponse != null) {
            // A non-empty error code or message counts as failure. With rows already shown,
            // failure is read as the end of pagination: the loading footer gives way to Utility's
            // footer and isEndOfTheList blocks further requests. With nothing shown, the message
            // is displayed, and only code ERR-001 hides the retry button.
            if (!StringUtils.isEmpty(productResponse.getErrorCode()) || !StringUtils.isEmpty(productResponse.getErrorMessage())) {
                // for Pagination
                if (productList != null && !productList.isEmpty()) {
                    listView.removeFooterView(footerView);
                    isEndOfTheList = true;
                    Utility.addFooterView(context, listView);

                } else {
                    tvNoDataText.setVisibility(View.VISIBLE);
                    layoutScreenListView.setVisibility(View.GONE);
                    if (productResponse.getErrorMessage() != null) {
                        tvNoDataText.setText(productResponse.getErrorMessage());
                    }
                    if (StringUtils.equals("ERR-001", productResponse.getErrorCode())) {
                        tryAgainBtn.setVisibility(View.GONE);
                    } else {
                        tryAgainBtn.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // getProductList must not return null here, since the loop and the size checks
                // below use it.
                paginatedProductList = productResponse.getProductList();
                if (productList != null) {
                    // --for pagination
                    for (ProductDetail productDetail : paginatedProductList) {
                        productList.add(productDetail);
                    }
                }
                itemsPerPage = productResponse.getItemsPerPage();
                // a short page means the end of the list has been reached
                if (currentPageNumber == 0) {
                    if (paginatedProductList.size() < itemsPerPage) {
                        Utility.addFooterView(context, listView);
                    }
                } else {
                    if (paginatedProductList.size() < itemsPerPage) {
                        Utility.addFooterView(context, listView);
                    }
                }
                initDataIntoListView();
            }
        } else {
            handleUIForError();
        }
    }

    /**
     * EventBus handler; it reads the response from FeaturedProductEvent's static field, not from
     * the event argument. An error message equal to "NULL" in any letter case goes to the retry
     * state; anything else takes the normal response path.
     */
    public void onEvent(FeaturedProductEvent result) {
        ProductResponse productResponse = (ProductResponse) FeaturedProductEvent.object;
        isProductFeaturedDataObtained = true;
        stopProgress();
        if (productResponse != null) {
            if (!TextUtils.isEmpty(productResponse.getErrorMessage()) && productResponse.getErrorMessage().equalsIgnoreCase("NULL")) {
                handleUIForError();
            } else {
                handleProductResponseOnSuccess(productResponse);
            }
        } else {
            handleUIForError();
        }
    }

    /**
     * Any non-null Throwable posted on the bus is handled as a failed load.
     */
    public void onEvent(Throwable errorCode) {
        if (errorCode != null) {
            /* handle UI */
            stopProgress();
            handleUIForError();
        }
    }

    /**
     * The list view is looked up again from root. On API 10 and below with no adapter yet, the
     * footer's progress bar and the footer itself are hidden in place; otherwise the footer is
     * removed, so the loading row goes away once a page is handled.
     */
    protected void initDataIntoListView() {
        ListView listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && listView.getAdapter() == null) {
            if (footerView != null) {
                View pBar = footerView
                        .findViewById(R.id.progressBar1);
                pBar.setVisibility(View.INVISIBLE);
                footerView.setVisibility(View.GONE);
            }
            listView.setFooterDividersEnabled(false);
        } else {
            listView.removeFooterView(footerView);
        }

        if (productList != null && !productList.isEmpty()) {
            tvNoDataText.setVisibility(View.GONE);
            tryAgainBtn.setVisibility(View.GONE);
            layoutScreenListView.setVisibility(View.VISIBLE);
            PlaceScreenNodeWrapper placeScreenNodeWrapper = new PlaceScreenNodeWrapper(context);
            // An adapter is built over the accumulated productList once per list view; later pages
            // refresh it.
            if (listViewAdapter == null || listView.getAdapter() == null) {
                // A new adapter is also built when a static adapter survives from another instance
                // but this list view has none.
                listViewAdapter = new ListViewAdapter(context, com.evrovia.forward.R.layout.product_subcategory_listitem, placeScreenNodeWrapper, productList);
                listView.setAdapter(listViewAdapter);
            } else {
                listViewAdapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
        } else {
            // With no rows, stale rows are refreshed away before the retry state is shown.
            if (listViewAdapter != null) {
                listViewAdapter.notifyDataSetChanged();
            }
            handleUIForError();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is created and no request is made. initializeScreen must run
        // before startProgress, because it assigns the static views that startProgress uses.
        if (container != null) {
            root = (ViewGroup) inflater.inflate(
                    com.evrovia.forward.R.layout.productscategory_screen, null);
            context = getActivity();
            activity = getActivity();
            // UI Customization function
            initializeScreen();
            startProgress();
            initializeSavedInstanceState(savedInstanceState);
            initServiceCallForFeaturedData();
            return root;
        } else {
            return null;
        }
    }

    private void initializeScreen() {
        // The flag lets onResume skip its own first load, since onCreateView already starts one.
        // Fresh lists here discard rows left by an earlier instance.
        isOnCreateCalled = true;
        handler = customTabHandler;
        footerView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                com.evrovia.forward.R.layout.pagination_footerview, null, false);

        layoutScreenListView = (LinearLayout) root
                .findViewById(R.id.layoutScreenListView);
        paginatedProductList = new ArrayList<ProductDetail>();
        productList = new ArrayList<ProductDetail>();
        tvNoDataText = (TextView) root.findViewById(R.id.tvNoDataText);
        tryAgainBtn = (Button) root.findViewById(R.id.try_again_button);
        productFeaturedProgressLayout = (RelativeLayout) root
                .findViewById(R.id.productsCategoryProgressLayout);
        listView = (ListView) root.findViewById(R.id.listview);
        // The header and footer are added before any adapter is set.
        Utility.addHeaderView(context, listView);
        listView.addFooterView(footerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // A next page is requested only when load reports the bottom was reached, the last
                // page was full and neither a request nor the end is pending. For example, a first
                // page of 10 with page size 10 moves currentPageNumber from 0 to 1 and downloads
                // page 1.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {

                    if (paginatedProductList.size() >= itemsPerPage) {
                        if (!isLoading && !isEndOfTheList) {
                            isLoading = true;

                            if (footerView != null) {
                                View pBar = footerView
                                        .findViewById(R.id.progressBar1);
                                pBar.setVisibility(View.VISIBLE);
                            }
                            // The footer is added back as a non-selectable row so its progress bar
                            // shows while the page loads.
                            listView.addFooterView(footerView, null, false);
                            // Do service call to fetch data
                            currentPageNumber = currentPageNumber + 1;
                            downloadFeaturedData(currentPageNumber);
                        }
                    }
                }
            }
        });
    }

    protected boolean load(int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        // For example, firstVisibleItem 12 plus visibleItemCount 8 equals totalItemCount 20, so
        // the last row is on screen. The last child, at index 7, must also end within the list's
        // height, meaning it is fully visible. With no visible items the result is false.
        boolean canLoad = true;
        boolean lastItem = (firstVisibleItem + visibleItemCount == totalItemCount);

        if (lastItem) {
            if ((visibleItemCount - 1) >= 0) {
                if (listView.getChildAt(visibleItemCount - 1) != null
                        && listView.getChildAt(visibleItemCount - 1).getBottom() <= listView.getHeight()) {
                    lastItem = true;
                } else {
                    lastItem = false;
                }
            } else {
                lastItem = false;
            }
        }
        canLoad = lastItem && !isLoading;
        return canLoad;
    }

    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        // Restores the flag written by onSaveInstanceState under the same key, so onResume does
        // not refetch data already obtained.
        if (savedInstanceState != null) {
            isProductFeaturedDataObtained = savedInstanceState
                    .getBoolean("ProductFeaturedDataObtained", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ProductFeaturedDataObtained",
                isProductFeaturedDataObtained);
    }


    // To Make the WebService Call
    public void initServiceCallForFeaturedData() {
        // Offline, nothing happens. Otherwise progress is shown and page 0 is requested;
        // exceptions are only printed.
        if(Utility.isInternetAvailable(context)) {
            try {
                startProgress();
                downloadFeaturedData(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Initializing the reference of the handler
        handler = customTabHandler;
        context = getActivity();
        activity = getActivity();
        // The login flag is consumed once. The rows of the last page are removed and that page is
        // fetched again. For pages of 10, 10 and 5 at currentPageNumber 2, 25 rows drop to 20 and
        // page 2 is appended anew; Math.max keeps the start index from going below zero.
        if (Globals.isUserLoggedIn) {
            Globals.isUserLoggedIn = false;
            startProgress();
            // Past the last page the current page number has no rows of its own to take out.
            if (productList != null && !isEndOfTheList) {
                productList.subList(Math.max(0, productList.size() - paginatedProductList.size()), productList.size()).clear();
                if (listViewAdapter != null) {
                    listViewAdapter.notifyDataSetChanged();
                }
            }
            downloadFeaturedData(currentPageNumber);
        }
        // This covers a resume after onPause without a new onCreateView while data is still
        // missing.
        if (!isOnCreateCalled && !isProductFeaturedDataObtained) {
            // To make earliest Webservice call
            initServiceCallForFeaturedData();
        }
        updateFavStatusOfStore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one before productList is read, so list position 1 opens
        // productList index 0; the same index is kept for handleFavStatus.
        indexOfLastSelectedItem = position - 1;
        ProductDetail productDetail = productList.get(position - 1);
        Intent intent = new Intent(activity, ProductDetailScreen.class);
        intent.putExtra("productName", productDetail.getProductName());
        intent.putExtra("productId", productDetail.getProductId());
        intent.putExtra("placeId", productDetail.getPlaceId());
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    private void initialiseLocationObject() {
        // Registers this fragment as the callback, so the lookup result arrives in
        // checkLocationObtained.
        locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(getActivity(),
                FeaturedProducts.this);
    }

    protected void stopProgress() {
        productFeaturedProgressLayout.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);
    }

    // Called when the provider location lookup has finished
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // On success the app location is taken from the provider and page 0 is requested again.
        // Otherwise message 2 goes to the tab handler taken from CustomTabFragment.
        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation( context);
            Utility.canSetAppToUserLocation();
            initServiceCallForFeaturedData();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        actionDialogBox.dismissAlertDialogBox();
        // Button 0 restarts the location lookup only in dialog mode 13 and does nothing in mode 1.
        // Any other button retries the current page when online.
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 1) {
            } else {
                if (dialogMode == 13) {
                    initialiseLocationObject();
                }
            }
        } else {
            if (Utility.isInternetAvailable(context)) {
                downloadFeaturedData(currentPageNumber);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the next onResume start the first load if no data was obtained.
        // The fragment also stops receiving EventBus events here.
        isOnCreateCalled = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Only the static list and adapter are cleared; the static views keep pointing at this
        // instance's layout.
        super.onDestroy();
        productList = null;
        listViewAdapter = null;
        locationProvider = null;
    }

    public void onTryAgainBtnClick(View view) {
        // Shows the progress layout and hides the list container.
        startProgress();

    }


}
