/*
 * Shows a list of products from one of four sources (brand, reward, deal or category) and opens a
 * product's detail screen when a row is tapped. onCreate sets the layout, reads the Intent extras
 * that pick the source, and calls initServiceCallForProductScreenData, which queues a Volley POST
 * tagged "product_screen_requests". Each response callback passes the ProductResponse to a handler
 * that either merges the products into productList and calls initDataIntoListView, or switches to
 * the empty view with the server's message. For brand and category lists, a scroll listener
 * fetches the next page, gated by isLoading and isEndOfTheList; onStop cancels tagged requests and
 * rolls back a page advance that will not complete. EventBus events can also deliver responses and
 * errors, and onResume reapplies favourite or rating changes made on the detail screen.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.common.ProductCategoryUIEvent;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.PaginationDataSource;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.manager.RewardsManager;
import com.evrovia.allpointsrewards.model.DefaultMessages;
import com.evrovia.allpointsrewards.model.ProductDetail;
import com.evrovia.allpointsrewards.model.ProductRequest;
import com.evrovia.allpointsrewards.model.ProductResponse;
import com.evrovia.allpointsrewards.view.adapters.ProductScreenAdapter;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements OnItemClickListener so the adapter reports row taps back to onItemClick with the row
 * position.
 */
public class ProductScreen extends NavDrawerActivity implements OnItemClickListener {

    /**
     * Set when a paged request returns an error while products are already listed; the scroll
     * listener then stops asking for pages, and nothing in this class clears it.
     */
    private boolean isEndOfTheList;
    /**
     * Read from the fromFakeActivity extra; onBackPressed uses it to choose between reopening a
     * deal or reward detail screen and the default back behaviour.
     */
    private boolean isFromFakeActivity;
    /**
     * Read from the isBrand extra. It outranks every other source, enables paging, and puts
     * handleProductResponseOnSuccess in append mode.
     */
    private boolean isBrand;
    /**
     * True while a scroll-triggered page request is in flight. It is cleared by the brand and
     * category callbacks and by undoPageAdvance.
     */
    private boolean isLoading;
    /**
     * When set, pressing back resets Globals.stackLevel to -1.
     */
    private boolean isNotFromProductFragment;

    /**
     * Page size reported by the last successful paged response.
     */
    private int itemsPerPage;
    /**
     * Read from the screenMode extra with a default of -1. Only the value 0 selects the deal
     * source.
     */
    private int screenMode;
    /**
     * Page sent with brand and category requests. It starts at 0 and goes up by one for each
     * scroll-triggered load, so the first scroll after the initial load asks for page 1.
     */
    private int currentPageNumber;

    /**
     * Brand, reward and deal IDs come from Intent extras, and each is sent only by its own
     * source's request.
     */
    private String brandID;
    private String rewardId;
    private String dealId;

    /**
     * Does nothing without a connection, and does not show the spinner itself; the caller (screen
     * setup or try-again) has already shown it. Scroll-triggered pages load without a spinner.
     */
    public void downloadProductListByCategory(int aPageNo) {
        if (Utility.isInternetAvailable(context)) {

            // The request body comes from ProductRequestHandler using the static categoryId and
            // placeId; only the page number is set here.
            ProductRequest productRequest = ProductRequestHandler.getFavoriteProductDataRequest(context, categoryId,
                    placeId);
            productRequest.setCurrentPage(aPageNo);

            final APIHandler<ProductResponse> request = new APIHandler<>(
                    Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCT_BY_CATEGORYID, Utility.getRequestJson(productRequest),
                    ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponse) {

                    // isLoading is cleared only after the handler has merged the page, so no
                    // further scroll load can start while the list is being updated.
                    handleProductByCategoryIdResponseOnSuccess(productResponse);
                    isLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the list is hidden behind the error view with
                    // try-again. currentPageNumber keeps its advanced value.
                    stopProgress();
                    handleUIForError();
                    isLoading = false;
                }
            });

            // Adding request to request queue
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "product_screen_requests");
        }
    }

    /**
     * Treats a response as successful only when both the error message and the error code are
     * empty. On success the page is appended; otherwise the list is either marked as ended or
     * replaced by the empty view.
     */
    public void handleProductByCategoryIdResponseOnSuccess(ProductResponse productResponse) {
        stopProgress();
        if (productResponse != null) {
            if (StringUtils.isEmpty(productResponse.getErrorMessage()) && StringUtils.isEmpty(productResponse.getErrorCode())) {
                // paginatedProductList holds only this page, and productList accumulates all
                // pages. For example, 20 rows plus a 20-row page gives 40 rows.
                paginatedProductList = productResponse.getProductList();

                // productList is set to null in onDestroy, so a response that arrives late only
                // updates the view state.
                if (null != productList) {
                    for (ProductDetail productDetail : paginatedProductList) {
                        productList.add(productDetail);
                    }
                }
                isProductListDataObtained = true;
                itemsPerPage = productResponse.getItemsPerPage();
                if (currentPageNumber == 0 && paginatedProductList.size() < itemsPerPage) {
                } else if (paginatedProductList.size() < itemsPerPage) {
                }

                initDataIntoListView();

            } else {
                // When rows are already shown, an error on a later page is read as the end of the
                // list and the current rows stay visible.
                if (productList != null && !productList.isEmpty()) {
                    isEndOfTheList = true;

                } else {
                    findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    if (productResponse.getErrorMessage() != null) {
                        tvNoDataText.setText(productResponse.getErrorMessage());
                    }

                    layoutScreenListView.setVisibility(View.GONE);
                    // The error code ERR-001 hides the try-again button; any other code shows it.
                    if (StringUtils.equals("ERR-001", productResponse.getErrorCode())) {
                        tryAgainBtn.setVisibility(View.GONE);
                    } else {
                        tryAgainBtn.setVisibility(View.VISIBLE);
                    }
                    tvNoDataText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A null response gets the same view as a network failure.
            handleUIForError();
        }
    }

    /**
     * Shows the empty view with the try-again button and hides the list. The no-data text keeps
     * whatever message it last had.
     */
    public void handleUIForError() {
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
    }


    /**
     * Works like the category download but sends brandID. It clears isLoading before handling the
     * response, and it routes to the shared handler, which appends pages because isBrand is set.
     */
    public void downloadProductListByBrandID(int aPageNo) {
        if (Utility.isInternetAvailable(context)) {
            ProductRequest productRequest = ProductRequestHandler.getProductListByBrandIDRequest(context, brandID,
                    placeId);
            productRequest.setCurrentPage(aPageNo);

            final APIHandler<ProductResponse> request = new APIHandler<>(
                    Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCTS_BY_BRANDID, Utility.getRequestJson(productRequest),
                    ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponse) {
                    isLoading = false;
                    handleProductResponseOnSuccess(productResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgress();
                    isLoading = false;
                    // dialogMode is inherited and is set to 1 on every error and response path of
                    // this screen.
                    dialogMode = 1;
                    handleUIForError();
                }
            });

            // Adding request to request queue
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "product_screen_requests");
        }
    }

    /**
     * Shared by the brand download, the reward handler and the ProductResponse event. Only brand
     * lists are paged; every other source replaces the whole list.
     */
    public void handleProductResponseOnSuccess(ProductResponse productResponse) {
        dialogMode = 1;
        stopProgress();
        if (productResponse != null) {
            if (StringUtils.isEmpty(productResponse.getErrorMessage()) && StringUtils.isEmpty(productResponse.getErrorCode())) {
                if (isBrand) {
                    paginatedProductList = productResponse.getProductList();

                    if (null != productList) {
                        for (ProductDetail productDetail : paginatedProductList) {
                            productList.add(productDetail);
                        }
                    }

                    itemsPerPage = productResponse.getItemsPerPage();
                    if (currentPageNumber == 0 && paginatedProductList.size() < itemsPerPage) {
                    } else if (paginatedProductList.size() < itemsPerPage) {
                    }
                } else {
                    // Unpaged sources take the response's list as productList itself. A null list
                    // here reaches initDataIntoListView, which then shows the no-data text.
                    productList = productResponse.getProductList();
                }
                isProductListDataObtained = true;

                initDataIntoListView();
            } else {

                // Same end-of-list rule as the category handler: an error while rows are shown
                // leaves the UI unchanged and stops further paging.
                if (productList != null && !productList.isEmpty()) {
                    isEndOfTheList = true;
                } else {
                    findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    if (productResponse.getErrorMessage() != null) {
                        tvNoDataText.setText(productResponse.getErrorMessage());
                    }
                    if (StringUtils.equals("ERR-001", productResponse.getErrorCode())) {
                        tryAgainBtn.setVisibility(View.GONE);
                    } else {
                        tryAgainBtn.setVisibility(View.VISIBLE);
                    }
                    layoutScreenListView.setVisibility(View.GONE);
                    tvNoDataText.setVisibility(View.VISIBLE);
                }

            }
        } else {
            handleUIForError();
        }
    }

    /**
     * Reward lists are unpaged, so no page number is sent and isLoading is not touched. The
     * spinner is shown here because this path can be reached without a prior startProgress.
     */
    public void downloadProductListByRewardID() {
        if (Utility.isInternetAvailable(context)) {
            startProgress();
            ProductRequest productRequest = ProductRequestHandler.getProductListByRewardIDRequest(
                    context, rewardId);
            final APIHandler<ProductResponse> request = new APIHandler<>(Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCTS_BY_REWARDID, Utility.getRequestJson(productRequest),
                    ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponse) {
                    handleProductByRewardIdResponse(productResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgress();
                    dialogMode = 1;
                    handleUIForError();
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "product_screen_requests");
        }
    }

    public void handleProductByRewardIdResponse(ProductResponse productResponse) {
        dialogMode = 1;
        stopProgress();
        // All result handling, including the ERR-001 try-again rule, is left to
        // handleProductResponseOnSuccess.
        handleProductResponseOnSuccess(productResponse);
    }

    /**
     * Deal lists are unpaged. The deal is chosen by dealId and the response goes to the deal
     * handler.
     */
    public void downloadProductListByDealID() {
        if (Utility.isInternetAvailable(context)) {
            startProgress();
            ProductRequest productRequest = ProductRequestHandler.getProductListByDealIDRequest(
                    context, dealId);
            final APIHandler<ProductResponse> request = new APIHandler<>(Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCTS_BY_DEALID, Utility.getRequestJson(productRequest),
                    ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponse) {
                    handleProductByDealResponseOnSuccess(productResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgress();
                    dialogMode = 1;
                    handleUIForError();
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "product_screen_requests");
        }
    }

    /**
     * Replaces productList with the deal response. Unlike the paged handlers, it has no
     * end-of-list case, because every error shows the empty view.
     */
    public void handleProductByDealResponseOnSuccess(ProductResponse productResponse) {
        dialogMode = 1;
        stopProgress();
        if (productResponse != null) {
            if (StringUtils.isEmpty(productResponse.getErrorMessage()) && StringUtils.isEmpty(productResponse.getErrorCode())) {
                productList = productResponse.getProductList();
                isProductListDataObtained = true;

                initDataIntoListView();
            } else {

                findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                if (productResponse.getErrorMessage() != null) {
                    tvNoDataText.setText(productResponse.getErrorMessage());
                }
                // For ERR-001 only the try-again button is hidden, and the list and text
                // visibility stay as set before. Other errors go through handleUIForError, which
                // shows the try-again button.
                if (StringUtils.equals("ERR-001", productResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    handleUIForError();
                }
            }
        } else {
            handleUIForError();
        }
    }


    /**
     * With rows, it shows the list and either creates the adapter or hands it the current list.
     * With a null or empty list, it refreshes any existing adapter and shows the no-data text
     * instead.
     */
    protected void initDataIntoListView() {
        if (productList != null && !productList.isEmpty()) {
            tvNoDataText.setVisibility(View.GONE);
            layoutScreenListView.setVisibility(View.VISIBLE);

            // For low android version devices
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && listView.getAdapter() == null
                    && footerView != null) {
                footerView.findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
                footerView.setVisibility(View.GONE);
            }

            // The adapter is created once with this activity as click listener. Later calls pass
            // productList again because unpaged sources may have replaced it with a new list
            // object.
            if (productScreenAdapter == null) {
                productScreenAdapter = new ProductScreenAdapter(productList, context);
                productScreenAdapter.setOnItemClickListener(this);
                listView.setAdapter(productScreenAdapter);
                listView.setVisibility(View.VISIBLE);
            } else {
                productScreenAdapter.notifyDataSetChanged(productList);
            }
        } else {
            if (productScreenAdapter != null) {
                productScreenAdapter.notifyDataSetChanged();
            }

            layoutScreenListView.setVisibility(View.GONE);
            tvNoDataText.setVisibility(View.VISIBLE);
        }
        Log.e("Performance Testing-->", "UI Rendering Is Finished");
    }

    /**
     * The order matters. initialiseSidebar sets the content view that later findViewById calls
     * read, the handler must exist before initializeScreen copies it, and initializeScreen must
     * read the source extras before the first service call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registration is guarded so the EventBus is never asked to register this subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initialiseSidebar();

        isNotFromProductFragment = getIntent().getBooleanExtra("notFromProductFragment", false);
        isFromFakeActivity = getIntent().getBooleanExtra("fromFakeActivity", false);
        // Stops the onResume that immediately follows onCreate from fetching a second time;
        // onPause clears the flag.
        isOnCreateCalled = true;
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initializeScreen();
        initializeSavedInstanceState(savedInstanceState);
        Utility.displayScreenNameForAnalytics("ProductsList");
        initServiceCallForProductScreenData();
    }

    /**
     * @see NavDrawerActivity#initialiseSidebar()
     */
    @Override
    protected void initialiseSidebar() {
        // Sets the screen layout and caches the progress and list layouts used by startProgress
        // and stopProgress. productListViewLayout and layoutScreenListView are found by the same
        // view ID.
        super.setContentView(com.evrovia.forward.R.layout.product_screen);
        this.productScreenProgressLayout = (RelativeLayout) findViewById(R.id.productsProgressLayout);
        this.productListViewLayout = (LinearLayout) findViewById(R.id.layoutScreenListView);
        loadSidebarData();
    }

    /**
     * Resets the list state, reads every source extra, and sets up the RecyclerView, its divider
     * and the paging listener before showing the spinner.
     */
    private void initializeScreen() {
        isOnCreateCalled = true;
        customTabHandler = handler;
        context = this;
        paginatedProductList = new ArrayList<>();
        productList = new ArrayList<ProductDetail>();
        // footer of the products list screen
        footerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                com.evrovia.forward.R.layout.pagination_footerview, null, false);

        // Missing extras fall back to -1, false or null. With none set, the category source is
        // used with a null categoryId.
        screenMode = getIntent().getIntExtra("screenMode", -1);
        isByCategory = getIntent().getBooleanExtra("byCategoryId", false);
        categoryId = getIntent().getStringExtra("categoryId");
        placeId = getIntent().getStringExtra("placeId");
        String categoryName = getIntent().getStringExtra("name");
        isBrand = getIntent().getBooleanExtra("isBrand", false);
        isReward = getIntent().getBooleanExtra("navigatedFromRewardScreen", false);
        brandID = getIntent().getStringExtra("brandId");
        rewardId = getIntent().getStringExtra("rewardId");
        dealId = getIntent().getStringExtra("dealId");

        // The toolbar title changes only when the name extra is not blank.
        if (StringUtils.isNotBlank(categoryName)) {
            setToolBarTitle(categoryName);
        }
        listView = (RecyclerView) findViewById(R.id.listview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);

        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(com.evrovia.forward.R.color.list_divider)
                .sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight)
                .build());

        paginationDataSource = PaginationDataSource.getInstance();

        // Only brand and category sources page, so only they get the scroll listener.
        if (isBrand || isByCategory) {
            listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The next page is asked for once the last row is on screen, one page at a time,
                    // until a page comes back empty.
                    if (!isLoading && !isEndOfTheList && productList != null && !productList.isEmpty()
                            && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == productList.size() - 1) {
                        // isLoading is set before the request so repeated onScrolled calls during
                        // the load do not ask again. For example, with 20 rows and row 19 visible,
                        // page 1 is requested.
                        isLoading = true;
                        currentPageNumber = currentPageNumber + 1;
                        initServiceCallForProductScreenData();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }

        // These views are used by the response handlers, so they must be found before the first
        // response can arrive.
        layoutScreenListView = (LinearLayout) findViewById(R.id.layoutScreenListView);
        tvNoDataText = (TextView) findViewById(R.id.tvNoDataText);
        tryAgainBtn = (Button) findViewById(R.id.try_again_button);
        startProgress();
    }

    /**
     * Only the flag stored under ProductListDataObtained is restored, defaulting to false; the
     * list itself is fetched again by onCreate.
     */
    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isProductListDataObtained = savedInstanceState.getBoolean("ProductListDataObtained", false);
        }
    }


    /**
     * Source priority is brand, then reward, then screenMode 0 (deal), and category for everything
     * else, including the default screenMode of -1. With no connection, the spinner is stopped, a
     * pending page advance is undone and no error view is shown. An exception while building a request is logged and also
     * just stops the spinner.
     */
    private void initServiceCallForProductScreenData() {
        if (Utility.isInternetAvailable(context)) {
            try {
                if (isBrand) {
                    downloadProductListByBrandID(currentPageNumber);
                } else if (isReward) {
                    downloadProductListByRewardID();
                } else if (screenMode == 0) {
                    downloadProductListByDealID();
                } else {
                    downloadProductListByCategory(currentPageNumber);
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopProgress();
            }
        } else {
            undoPageAdvance();
            stopProgress();
        }
    }

    /**
     * Takes back the page number that the scroll listener advanced for a page that was not
     * fetched, so the next scroll asks for it again.
     */
    private void undoPageAdvance() {
        // Acts only when a scroll load is pending. For example, if page 3 was requested and then
        // cancelled, the page number goes back to 2 and isLoading becomes false, so the next
        // scroll asks for page 3 again.
        if (isLoading) {
            isLoading = false;
            currentPageNumber = currentPageNumber - 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the message handler saved in initializeScreen, and points the shared static
        // context back at this activity.
        handler = customTabHandler;
        context = this;
        // categoryId is static and shared by every instance, so it is reset from this screen's own
        // Intent each time the screen resumes.
        categoryId = getIntent().getStringExtra("categoryId");

        // Fetches only when returning from a pause and no successful load has happened yet.
        if (!isOnCreateCalled && !isProductListDataObtained) {
            startProgress();
            initServiceCallForProductScreenData();
        }

        // Favourite and rating changes are checked only when returning from a pause, since a
        // detail screen can only have changed them after a row was tapped.
        if (!isOnCreateCalled) {
            updateFavStatusOfStore();
        }
    }

    /**
     * To get callback from Eventbus
     */
    public void onEvent(ProductResponse productResponse) {
        dialogMode = 1;
        stopProgress();
        if (productResponse != null) {
            if (!TextUtils.isEmpty(productResponse.getErrorMessage()) && productResponse
                    .getErrorMessage().equalsIgnoreCase("NULL")) {
                handleUIForError();
            } else {
                handleProductResponseOnSuccess(productResponse);
            }
        } else {
            handleUIForError();
        }
    }

    /**
     * To get callback from Eventbus
     */
    public void onEvent(ProductCategoryUIEvent result) {
        ProductResponse productResponse = (ProductResponse) ProductCategoryUIEvent.object;

        stopProgress();
        if (productResponse != null) {
            if (!TextUtils.isEmpty(productResponse.getErrorMessage()) && productResponse
                    .getErrorMessage().equalsIgnoreCase("NULL")) {
                handleUIForError();
            } else if (StringUtils.isEmpty(productResponse.getErrorMessage()) && StringUtils.isEmpty(productResponse.getErrorCode())) {
                // Appends like the category handler. Unlike that handler, an error below always
                // shows the empty view, even when rows are already listed.
                isProductListDataObtained = true;
                paginatedProductList = productResponse.getProductList();

                if (null != productList) {
                    for (ProductDetail productDetail : paginatedProductList) {
                        productList.add(productDetail);
                    }
                }

                itemsPerPage = productResponse.getItemsPerPage();
                if (currentPageNumber == 0 && productList != null && productList.size() < itemsPerPage) {
                }

                initDataIntoListView();
            } else {
                findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                if (productResponse.getErrorMessage() != null) {
                    tvNoDataText.setText(productResponse.getErrorMessage());
                }
                layoutScreenListView.setVisibility(View.GONE);
                tvNoDataText.setVisibility(View.VISIBLE);
                if (StringUtils.equals("ERR-001", productResponse.getErrorCode())) {
                    tryAgainBtn.setVisibility(View.GONE);
                } else {
                    tryAgainBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            handleUIForError();
        }
    }

    /**
     * A null Throwable is ignored; any other one shows the error view.
     */
    public void onEvent(Throwable t) {
        if (t != null) {
            stopProgress();
            dialogMode = 1;
            handleUIForError();
        }
    }

    /**
     * update UI when Fav data changed
     */
    private void updateFavStatusOfStore() {
        if (Globals.isProductFavoriteStatusChanged || Globals.isProductRatingStatusChanged) {
            if (indexOfLastSelectedItem != -1) {
                handleFavStatus();
            }
            if (productScreenAdapter != null) {
                productScreenAdapter.notifyDataSetChanged();
            }
        }
    }

    private void handleFavStatus() {
        // The bounds check skips the update when the list has shrunk since the tap. For example,
        // index 5 with a 3-row list changes nothing and leaves both flags set.
        if (productList != null && productList.size() > indexOfLastSelectedItem && productList
                .get(indexOfLastSelectedItem) != null) {
            ProductDetail oniStore = productList.get(indexOfLastSelectedItem);

            // Each flag is cleared as soon as its value is copied into the tapped product, so the
            // change is applied only once.
            if (Globals.isProductFavoriteStatusChanged) {
                Globals.isProductFavoriteStatusChanged = false;
                productList.get(indexOfLastSelectedItem).setFavorite(Globals.isProductSetAsFav);
            }
            if (Globals.isProductRatingStatusChanged) {
                Globals.isProductRatingStatusChanged = false;
                oniStore.setUserRating(Globals.productUserRating);
            }
        }
    }

    /**
     * This method handles the navigation to the CheckInScreen
     */
    @Override
    protected void navigateToCheckInScreen() {
        Intent intent = new Intent(this, CheckInScreen.class);
        startActivity(intent);
    }

    /**
     * Start progress for products screen
     */
    private void startProgress() {
        findViewById(R.id.emptyView).setVisibility(View.GONE);
        productScreenProgressLayout.setVisibility(View.VISIBLE);
        productListViewLayout.setVisibility(View.GONE);
    }

    /**
     * Stop progress for products screen
     */
    protected void stopProgress() {
        productScreenProgressLayout.setVisibility(View.GONE);
        productListViewLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onItemClick(View view, int position) {
        indexOfLastSelectedItem = position;
        ProductDetail productDetail = productList.get(position);
        Intent intent = new Intent(context, ProductDetailScreen.class);
        intent.putExtra("productName", productDetail.getProductName());
        intent.putExtra("productId", productDetail.getProductId());
        intent.putExtra("placeId", productDetail.getPlaceId());
        startActivity(intent);
    }


    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        isOnCreateCalled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        productList = null;
        defaultMessageResponse = null;
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isDrawerOpened()) {
            if (isNotFromProductFragment) {
                Globals.stackLevel = -1;
            }

            int detailMode = getIntent().getIntExtra("detailMode", -1);
            if (isFromFakeActivity) {
                if (detailMode == 2) {
                    Intent intent = new Intent(this, DealDetailScreen.class);
                    intent.putExtra("dealId", dealId);
                    intent.putExtra("screenMode", getIntent().getIntExtra("screenMode", -1));
                    intent.putExtra("isStackCleared", true);
                    startActivity(intent);
                } else if (detailMode == 3) {
                    // Starts the reward detail download before opening the screen. getExtras() is
                    // non-null here because the Intent carried the fromFakeActivity extra.
                    new RewardsManager().downloadRewardDetailData(rewardId,
                            getIntent().getExtras().getString("AppRetailerId"),
                            getIntent().getExtras().getString("InfoID"), getIntent().getExtras().getString("LoyaltyConsumerId"),
                            getIntent().getExtras().getString("RewardEarnedId"),
                            context.getResources().getString(com.evrovia.forward.R.string.app_retailer_value));

                    Intent intent = new Intent(this, MyRewardsDetailsScreen.class);

                    intent.putExtra("AppRetailerId", getIntent().getExtras().getString("AppRetailerId"));
                    intent.putExtra("InfoID", getIntent().getExtras().getString("InfoID"));
                    intent.putExtra("LoyaltyConsumerId", getIntent().getExtras().getString("LoyaltyConsumerId"));
                    intent.putExtra("rewardId", getIntent().getStringExtra("rewardId"));
                    intent.putExtra("RewardEarnedId", getIntent().getStringExtra("RewardEarnedId"));
                    intent.putExtra("isFromPlaceDetail", getIntent().getBooleanExtra("isFromPlaceDetail", false));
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
    protected void onStop() {
        super.onStop();
        AllPointRewardsApplication.getInstance().cancelPendingRequests("product_screen_requests");
        undoPageAdvance();
    }

    /**
     * Shows the spinner and reruns the source selection with the current page number.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
        initServiceCallForProductScreenData();
    }

    /**
     * Set after a successful load. onResume uses it to decide whether to fetch again.
     */
    protected boolean isProductListDataObtained;
    /**
     * All rows shown so far, also given to the adapter. It is null after onDestroy.
     */
    protected ArrayList<ProductDetail> productList;
    /**
     * Only the most recently received page.
     */
    private ArrayList<ProductDetail> paginatedProductList;
    protected ArrayList<DefaultMessages> defaultMessageResponse;
    private RecyclerView listView;
    LinearLayout layoutScreenListView;
    TextView tvNoDataText;
    protected Button tryAgainBtn;
    private MessageHandler handler;
    /**
     * Static and shared by every instance. onCreate, initializeScreen and onResume each point it
     * back at the current activity.
     */
    protected static Context context;
    protected static String categoryId;
    private String placeId;
    protected View footerView;
    private RelativeLayout productScreenProgressLayout;
    private LinearLayout productListViewLayout;
    private boolean isByCategory;
    private boolean isReward;
    protected PaginationDataSource paginationDataSource;
    private ProductScreenAdapter productScreenAdapter;
    /**
     * -1 until a row is tapped. After that it holds the position used to apply detail-screen
     * changes.
     */
    protected int indexOfLastSelectedItem = -1;
}
