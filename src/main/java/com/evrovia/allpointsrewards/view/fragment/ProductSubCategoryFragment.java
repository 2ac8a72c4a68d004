/*
 * Shows the product subcategories for the category and place held in ProductSubFragmentActivity's
 * static fields, in a ListView that has header and footer views. onCreateView binds the static
 * views and sends a Volley POST. The reply goes through handleSubCategoryResponseOnSuccess, which
 * fills the list or shows the error text; stopProgress then reveals the list only when no error
 * text is showing. A tapped row opens ProductSubFragmentActivity for a deeper level or
 * ProductScreen for a final category. The static isProductSubCategoryDataObtained flag is shared
 * by all instances and kept across saved state; once any reply arrives, it stops onResume from
 * downloading again.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
 * This class having the steps for handling data into screen and set the
 * relevant layout of the xml.
 *
 */
public class ProductSubCategoryFragment extends CustomTabFragment implements
        AdapterView.OnItemClickListener, ActionDialogBoxCallback, LocationCallback {
    /**
     * Static, so the static download path and every instance act on the views of the most recently
     * created screen.
     */
    static ViewGroup root;
    static LinearLayout layoutScreenListView;
    /**
     * Set true by every reply that reaches the listener, error replies included; onResume reads it
     * to decide whether to reload.
     */
    protected static boolean isProductSubCategoryDataObtained;
    static TextView tvNoDataText;
    protected static Button tryAgainBtn;
    static RelativeLayout productSubCatProgressLayout;
    /**
     * Used for network checks and request building; reassigned from the activity in onCreateView
     * and onResume.
     */
    private static Context context;

    private LocationProvider locationProvider;

    private int dialogMode;
    private ActionDialogBox actionDialogBox;
    private ListViewAdapter listViewAdapter;

    /**
     * Rows of the last successful reply; onItemClick indexes it directly, so it has to match the
     * rows the adapter shows.
     */
    private ArrayList<Categories> productCategoriesList;

    public static ProductSubCategoryFragment getProductSubCategoryInstance() {
        final ProductSubCategoryFragment fragment = new ProductSubCategoryFragment();
        return fragment;
    }

    /**
     * Downloads through a fresh fragment that is never attached. Its callbacks still act on the
     * static views, but that instance has its own null adapter, so a success builds a new adapter
     * on the shared ListView. Does nothing when offline.
     */
    public static void downloadProductCategoryScreenData() {
        if (Utility.isInternetAvailable(context)) {
            try {
                ProductSubCategoryFragment productsCategoryFragment = new ProductSubCategoryFragment();
                productsCategoryFragment.downloadProductSubCategoryData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the list container while loading; stopProgress reverses this.
     */
    private static void startProgress() {
        productSubCatProgressLayout.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }

    /**
     * The request body carries the category and place id held statically by
     * ProductSubFragmentActivity. Requests are queued under the tag
     * sub_product_fragment_screen_requests. A network error hides the progress bar and shows the error view.
     */
    public void downloadProductSubCategoryData() {
        // Offline calls send nothing and leave the views in whatever state the caller set.
        if (Utility.isInternetAvailable(context)) {
            startProgress();
            final Request<SubCategoryResponse> request = new APIHandler<SubCategoryResponse>(
                    Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCT_SUB_CATEGORIES,
                    Utility.getRequestJson(ProductRequestHandler.getProductSubCategoryRequest(context, ProductSubFragmentActivity.categoryId, ProductSubFragmentActivity.placeId)),
                    SubCategoryResponse.class, new Response.Listener<SubCategoryResponse>() {
                @Override
                public void onResponse(SubCategoryResponse subCategoryResponseObj) {
                    // Set before the reply is checked, so even an error reply stops onResume from
                    // retrying.
                    isProductSubCategoryDataObtained = true;
                    handleSubCategoryResponseOnSuccess(subCategoryResponseObj);
                    // Runs after the handler, so error text that is showing keeps the list hidden.
                    stopProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Progress is hidden before the error view goes up, so the list ends up hidden
                    // either way.
                    stopProgress();
                    handleUIForError();
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request,
                    "sub_product_fragment_screen_requests");
        }
    }

    /**
     * Leaves the progress bar as it is; callers pair this with stopProgress.
     */
    public void handleUIForError() {
        layoutScreenListView.setVisibility(View.GONE);
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same path as the Volley listener; a null reply ends in the error view.
     */
    public void onEvent(SubCategoryResponse object) {
        isProductSubCategoryDataObtained = true;
        handleSubCategoryResponseOnSuccess(object);
        stopProgress();
    }

    public void onEvent(Throwable t) {
        // The error view goes up first so the following stopProgress keeps the list hidden; a null
        // throwable changes nothing.
        if (t != null) {
            handleUIForError();
            stopProgress();
        }

    }

    /**
     * A null response, or an error message equal to "NULL" in any case, shows the generic error
     * view. No error code and no message with a non-empty list fills the list; anything else shows
     * the server message. For example, code "ERR-001" hides the retry button, while any other code
     * shows it.
     */
    protected void handleSubCategoryResponseOnSuccess(SubCategoryResponse masterCategoriesResponse) {

        if (masterCategoriesResponse == null) {
            handleUIForError();
        } else {
            if (!TextUtils.isEmpty(masterCategoriesResponse.getErrorMessage())
                    && masterCategoriesResponse.getErrorMessage().equalsIgnoreCase("NULL")) {
                handleUIForError();
                // Skips the closing stopProgress; both callers call it themselves afterwards.
                return;
            } else {
                if (StringUtils.isEmpty(masterCategoriesResponse.getErrorCode())
                        && StringUtils.isEmpty(masterCategoriesResponse.getErrorMessage())) {
                    productCategoriesList = masterCategoriesResponse
                            .getCategoriess();
                    if (productCategoriesList != null && !productCategoriesList.isEmpty()) {
                        initDataIntoListView();
                    } else {
                        handleUIForError();
                    }

                } else {
                    if (masterCategoriesResponse.getErrorMessage() != null) {
                        tvNoDataText.setText(masterCategoriesResponse.getErrorMessage());
                    }
                    if (StringUtils.equals("ERR-001", masterCategoriesResponse.getErrorCode())) {
                        tryAgainBtn.setVisibility(View.GONE);
                    } else {
                        tryAgainBtn.setVisibility(View.VISIBLE);
                    }
                    layoutScreenListView.setVisibility(View.GONE);
                    tvNoDataText.setVisibility(View.VISIBLE);
                }
            }
        }
        // While the error text is visible, this only hides the progress bar.
        stopProgress();
    }

    /**
     * The error views are hidden first, so the stopProgress that follows makes the list container
     * visible. The adapter is created once per fragment instance, and later replies pass the new
     * list to notifyDataSetChanged.
     */
    private void initDataIntoListView() {
        ListView listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        tvNoDataText.setVisibility(View.GONE);
        tryAgainBtn.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);

        if (listViewAdapter == null) {
            final ProductScreenNodeWrapper productCategoryScreenNodeWrapper = new ProductScreenNodeWrapper(
                    context);
            listViewAdapter = new ListViewAdapter(context,
                    com.evrovia.forward.R.layout.product_topcategory_listitem,
                    productCategoryScreenNodeWrapper, productCategoriesList);
            listView.setAdapter(listViewAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listViewAdapter.notifyDataSetChanged(productCategoriesList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        Log.d("InProductCategory", "I");
        root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.productscategory_screen,
                null);
        context = getActivity();
        activity = getActivity();
        initializeScreen();
        initializeSavedInstanceState(savedInstanceState);
        // downloadProductSubCategoryData shows progress again only when online; offline, the check
        // below swaps the progress for the error view.
        startProgress();
        downloadProductSubCategoryData();
        if (!Utility.isInternetAvailable(context)) {
            stopProgress();
            handleUIForError();
        }
        return root;

    }

    /**
     * The header and footer views are added here, before any adapter is set; onItemClick subtracts
     * one from each position to skip the header row.
     */
    private void initializeScreen() {
        isOnCreateCalled = true;
        layoutScreenListView = (LinearLayout) root
                .findViewById(R.id.layoutScreenListView);
        tvNoDataText = (TextView) root.findViewById(R.id.tvNoDataText);
        tryAgainBtn = (Button) root.findViewById(R.id.try_again_button);
        productSubCatProgressLayout = (RelativeLayout) root
                .findViewById(R.id.productsCategoryProgressLayout);
        ListView listView = (ListView) root.findViewById(R.id.listview);
        Utility.addHeaderView(context, listView);
        Utility.addFooterView(context, listView);
    }

    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isProductSubCategoryDataObtained = savedInstanceState.getBoolean(
                    "ProductSubCategoryDataObtained", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ProductSubCategoryDataObtained",
                isProductSubCategoryDataObtained);
    }

    @Override
    public void onResume() {
        super.onResume();
        context = getActivity();
        activity = getActivity();
        // isOnCreateCalled is cleared in onPause, so only a resume after a pause reloads, and only
        // if no reply has arrived yet.
        if (!isOnCreateCalled) {
            if (!isProductSubCategoryDataObtained) {
                downloadProductSubCategoryData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {

        Categories productCategory;
        Intent in;
        // The position counts the header row, so position 1 maps to index 0 and position 3 to
        // index 2.
        productCategory = productCategoriesList.get(position - 1);
        // A flag of "true" in any case prefetches the next level and opens
        // ProductSubFragmentActivity with withoutFeature set. Any other value, null included,
        // opens ProductScreen by category id.
        if (Boolean.parseBoolean(productCategory.getSubCategory())) {
            ProductRequestHandler.downloadProductSubCategoryData(context,productCategory.getCategoryID(),ProductSubFragmentActivity.placeId);
            in = new Intent(activity, ProductSubFragmentActivity.class);
            in.putExtra("withoutFeature", true);

        } else {
            in = new Intent(activity, ProductScreen.class);
            in.putExtra("byCategoryId", true);
        }
        // Both targets receive the row's id and name plus the screen mode and place id from
        // ProductSubFragmentActivity.
        in.putExtra("categoryId", productCategory.getCategoryID());
        in.putExtra("name", productCategory.getCategoryName());
        in.putExtra("screenMode", ProductSubFragmentActivity.screenMode);
        in.putExtra("placeId", ProductSubFragmentActivity.placeId);
        activity.startActivity(in);
    }

    /**
     * Creates all the location manager object
     */
    private void initLocationObject() {
        locationProvider = LocationProvider.getLocationObject();
        locationProvider.initializeCallbackVariables(getActivity(), this);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Button 0 with dialog mode 13 shows progress and starts a location lookup whose result
        // arrives in checkLocationObtained; mode 1 and other modes do nothing. Any other button
        // retries the download when online.
        actionDialogBox.dismissAlertDialogBox();
        if (whichBtnIsClickId == 0) {
            switch (dialogMode) {
                case 1:

                    break;
                case 13:
                    startProgress();
                    initLocationObject();
                    break;
                default:
                    break;
            }
        } else {
            if (Utility.isInternetAvailable(context)) {
                downloadProductSubCategoryData();
            }
        }
    }

    /**
     * Makes the list container visible unless the error text is showing.
     */
    protected void stopProgress() {
        productSubCatProgressLayout.setVisibility(View.GONE);
        if (tvNoDataText.getVisibility() != View.VISIBLE) {
            layoutScreenListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        // A found location becomes the app location and triggers a fresh download; otherwise only
        // the progress shown by the dialog path is hidden.
        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();
            downloadProductSubCategoryData();
        } else {
            stopProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks later onResume calls as returns to the screen, so they may reload.
        isOnCreateCalled = false;
    }

    @Override
    public void onDestroy() {
        // Only instance state is dropped; the static views and the data flag remain for the next
        // instance.
        super.onDestroy();
        actionDialogBox = null;
        productCategoriesList = null;
        locationProvider = null;
        listViewAdapter = null;
    }

    public void onTryAgainBtnClick(View view) {
        startProgress();
    }

}
