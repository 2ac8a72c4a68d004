/*
 * Shows the logged-in user's favourite products in a RecyclerView, switching between a progress
 * spinner, the list, and an empty or error text with a try-again button. Data arrives by two
 * routes: getProductScreenData asks ProductManager to download and the result comes back as an
 * EventBus event to onEvent, while downloadProductByCategoryData queues a Volley request whose
 * listeners call the same handlers. The views, context, product list and last-selected index are
 * static fields, so they are shared by every instance and must be set by onCreateView and
 * initializeScreen before any static method runs. onResume shows either the registration layout or
 * the list, and after returning from the detail screen it either updates the opened row or
 * reloads.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.manager.ProductManager;
import com.evrovia.allpointsrewards.model.DefaultMessages;
import com.evrovia.allpointsrewards.model.ProductDetail;
import com.evrovia.allpointsrewards.model.ProductResponse;
import com.evrovia.allpointsrewards.view.adapters.ProductScreenAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsJoinScreen;
import com.evrovia.allpointsrewards.view.launcher.MyRewardsLoginScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class FavoriteProducts extends CustomTabFragment implements View.OnClickListener, ActionDialogBoxCallback,
        LocationCallback, OnItemClickListener{

    /**
     * Static and reassigned in onCreateView, initializeScreen and onResume; the static download
     * path reads it for the connectivity check.
     */
    protected static Context context;
    static TextView tvNoDataText;
    protected static Button tryAgainbtn;
    protected static ArrayList<ProductDetail> productList;
    static LinearLayout layoutScreenListView;
    /**
     * Position of the row last opened through onItemClick, where -1 means none.
     * updateFavStatusOfStore uses it to choose between a full reload and updating that one row.
     */
    private static int indexOfLastSelectedItem = -1;
    /**
     * A value of 1 selects download by placeId; any other value, including the default 0, selects
     * download by category.
     */
    private static int screenMode;
    private static String placeId;
    /**
     * Set after a successful response has been bound. It is saved to and restored from the
     * instance-state bundle, and onResume checks it to skip a repeat download.
     */
    protected static boolean isProductListDataObtained;
    static RelativeLayout productsFavoritesProgressLayout;
    private Handler handler;
    private ProductScreenAdapter listViewAdapter;
    private ActionDialogBox actionDialogBox;
    protected int dialogMode;
    private ArrayList<DefaultMessages> defaultMessageResponse;
    static ViewGroup root;

    /**
     * Returns a fresh fragment with no arguments; all setup happens later in onCreateView.
     */
    public static FavoriteProducts getFavoriteProductsInstance() {
        FavoriteProducts clientFragment = new FavoriteProducts();
        return clientFragment;
    }

    /**
     * Needs the static views set by initializeScreen, or startProgress throws a
     * NullPointerException. Offline, no spinner is shown and no download starts.
     */
    public static void getProductScreenData(){
        if(Utility.isInternetAvailable(context)){
            startProgress();
            try {
                if (screenMode == 1) {
                    new ProductManager().downloadProductByPlaceIdData(placeId);
                } else {
                    new ProductManager().downloadProductListByCategory("403",null);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of stopProgress. It throws if initializeScreen has not yet assigned the static
     * views.
     */
    private static void startProgress(){
        productsFavoritesProgressLayout.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }

    /**
     * Both the Volley listener and the EventBus handler end here. A response counts as success
     * only when both the error message and the error code are empty, and StringUtils.isEmpty
     * treats null as empty. Otherwise the message is shown, with null turned into "". The
     * try-again button is hidden only for code "ERR-001". A null response gets the generic error
     * state.
     */
    public void handleProductResponseOnSuccess(ProductResponse productResponse) {
        dialogMode = 1;
        stopProgress();

        if(productResponse!=null) {
            if (StringUtils.isEmpty(productResponse.getErrorMessage()) && StringUtils.isEmpty(productResponse.getErrorCode())) {
                productList = productResponse.getProductList();
                isProductListDataObtained = true;
                initialiseDataIntoListView();
            }else {
                tvNoDataText.setText(StringUtils.defaultString(productResponse.getErrorMessage()));
                tvNoDataText.setVisibility(View.VISIBLE);
                layoutScreenListView.setVisibility(View.GONE);
                if(StringUtils.equals("ERR-001",productResponse.getErrorCode())){
                    tryAgainbtn.setVisibility(View.GONE);
                }else {
                    tryAgainbtn.setVisibility(View.VISIBLE);
                }
            }
        }else {
            handleUIForError();
        }
    }

    /**
     * EventBus routes ProductResponse events here by parameter type. It can do so only while the
     * fragment is registered, which happens in initializeScreen and onResume and ends in
     * onDestroy.
     */
    public void onEvent(ProductResponse productResponse) {
        dialogMode = 1;
        handleProductResponseOnSuccess(productResponse);
    }

    /**
     * A null Throwable is ignored. Any other hides the spinner and shows the error state.
     */
    public void onEvent(Throwable t) {
        if (t != null) {
            dialogMode = 1;
            stopProgress();
            handleUIForError();
        }
    }

    /**
     * Builds a POST whose JSON body comes from ProductRequestHandler and adds it to the
     * application's Volley queue under the tag "product_fragment_screen_requests". Success and
     * failure reuse the same UI handlers as the EventBus path. When offline, nothing is shown and
     * nothing is sent.
     */
    public void downloadProductByCategoryData(){
        if (Utility.isInternetAvailable(context)) {
            startProgress();
            String url =Constants.ProductServiceUrls.GET_PRODUCT_BY_CATEGORYID;
            @SuppressWarnings({"unchecked"}) APIHandler<ProductResponse> categoryRequest = new APIHandler<ProductResponse>(
                    Request.Method.POST, url,Utility.getRequestJson(ProductRequestHandler.getFavoriteProductDataRequest(context, "403",null)),
                    ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponse) {
                    handleProductResponseOnSuccess(productResponse);
                }
            },new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgress();
                    handleUIForError();
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(categoryRequest,"product_fragment_screen_requests");
        }
    }

    /**
     * Leaves the text of tvNoDataText unchanged, so it shows whatever was set last: the layout's
     * own text, an earlier server error message, or the empty-favourites message.
     */
    public void handleUIForError(){
        tvNoDataText.setVisibility(View.VISIBLE);
        tryAgainbtn.setVisibility(View.VISIBLE);
        layoutScreenListView.setVisibility(View.GONE);
    }

    /**
     * Binds the static productList to the RecyclerView. The layout manager is replaced on every
     * call, but the divider is added only when the list has none, so repeated loads don't stack
     * dividers.
     */
    protected void initialiseDataIntoListView() {
        RecyclerView listView = (RecyclerView) root.findViewById(R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLayoutManager);
        if (listView.getItemDecorationCount() == 0) {
            listView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(context)
                            .colorResId(com.evrovia.forward.R.color.list_divider)
                            .sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight)
                            .build());
        }
        stopProgress();
        // A non-empty list gets a new adapter each time, with this fragment as its click listener.
        // A null or empty list keeps any old adapter and falls through to the error state.
        if(productList!=null && !productList.isEmpty()) {
            layoutScreenListView.setVisibility(View.VISIBLE);
            tvNoDataText.setVisibility(View.GONE);
            tryAgainbtn.setVisibility(View.GONE);
            listViewAdapter = new ProductScreenAdapter(productList,context);
            listViewAdapter.setOnItemClickListener(this);
            listView.setAdapter(listViewAdapter);
            if(listViewAdapter!= null) {
                listViewAdapter.notifyDataSetChanged();
            }
        }else {
            if(listViewAdapter!= null) {
                listViewAdapter.notifyDataSetChanged();
            }
            // Runs after stopProgress, which made the list layout visible, so the list ends hidden
            // in the empty case.
            handleUIForError();
        }
    }

    /**
     * Inflates only when a container is given and returns null otherwise. context and activity are
     * set first because initializeScreen reads them, and the saved state is read only after the
     * screen has started any download.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container != null) {
            root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.favorite_product_screen, null);
            context = getActivity();
            activity = getActivity();
            initializeHandler();
            initializeScreen();
            initializeSavedInstanceState(savedInstanceState);
            return root;
        }
        return null;
    }

    /**
     * Setting isOnCreateCalled keeps the first onResume from starting a second download. The
     * handler is shared with the base class through customTabHandler.
     */
    private void initializeScreen() {
        isOnCreateCalled = true;
        customTabHandler = handler;
        context=activity;
        root.findViewById(R.id.screen_header).setVisibility(View.GONE);
        TextView signUpTextView=(TextView)root.findViewById(R.id.signup_Button);
        TextView loginTextView=(TextView)root.findViewById(R.id.loginButton);
        signUpTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        layoutScreenListView=(LinearLayout)root.findViewById(R.id.layoutScreenListView);
        tvNoDataText=(TextView)root.findViewById(R.id.tvNoDataText);
        tryAgainbtn=(Button)root.findViewById(R.id.try_again_button);
        productsFavoritesProgressLayout =(RelativeLayout) root.findViewById(R.id.productsProgressLayout);
        // Registration happens before getProductScreenData so the ProductManager result event can
        // reach onEvent.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if(PreferencesManager.isUserLoggedIn(context))
        {
            getProductScreenData();
        }
    }

    @Override
    protected void initializeSavedInstanceState(Bundle savedInstanceState) {
        // The key must match the one written in onSaveInstanceState; it defaults to false when
        // absent.
        if (savedInstanceState!=null){
            isProductListDataObtained = savedInstanceState.getBoolean("ProductFavoritetDataObtained",false);
        }
    }

    /**
     * Both this launcher and launchSignUpScreen pass FromSideBar=false to the screen they open.
     */
    private void launchLoginScreen(){
        Intent loginIntent = new Intent(context,MyRewardsLoginScreen.class);
        loginIntent.putExtra("FromSideBar",false);
        startActivity(loginIntent);
    }

    private void launchSignUpScreen(){
        Intent joinRewardsIntent = new Intent(context, MyRewardsJoinScreen.class);
        joinRewardsIntent.putExtra("FromSideBar",false);
        startActivity(joinRewardsIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ProductFavoritetDataObtained",isProductListDataObtained);
    }

    /**
     * Re-reads context and activity because the static fields may still point at an earlier
     * activity. When logged out, the registration layout covers the tab view. On the first resume
     * after onCreateView only the layouts are switched; on a later resume, such as a return from
     * the detail screen, the data branches below also run.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler = customTabHandler;
        context=getActivity();
        activity=getActivity();
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if(!PreferencesManager.isUserLoggedIn(context))
        {
            root.findViewById(R.id.registrationLayout).setVisibility(View.VISIBLE);
            root.findViewById(R.id.tab1_screen_view).setVisibility(View.INVISIBLE);
        }
        else {
            root.findViewById(R.id.registrationLayout).setVisibility(View.INVISIBLE);
            root.findViewById(R.id.tab1_screen_view).setVisibility(View.VISIBLE);
            if (!isOnCreateCalled && !isProductListDataObtained) {
                getProductScreenData();
            }
            if (!isOnCreateCalled) {
                updateFavStatusOfStore();
                // Reset only after updateFavStatusOfStore has used it, so the next return without
                // a new selection takes the reload path.
                indexOfLastSelectedItem = -1;
            }
        }
        }

    /**
     * If a favourite or rating flag in Globals changed and no row is remembered, it drops the
     * adapter, reloads through ProductManager and clears both flags. If a row is remembered, that
     * row is updated instead. If neither flag changed, the category list is still downloaded again
     * through Volley. With isProductListDataObtained false, onResume may therefore start both
     * downloads.
     */
    private void updateFavStatusOfStore() {
        if(Globals.isProductFavoriteStatusChanged || Globals.isProductRatingStatusChanged) {
            if(indexOfLastSelectedItem == -1) {
                listViewAdapter=null;
                getProductScreenData();
                if(Globals.isProductFavoriteStatusChanged) {
                    Globals.isProductFavoriteStatusChanged = false;
                }

                if(Globals.isProductRatingStatusChanged) {
                    Globals.isProductRatingStatusChanged = false;
                }
            }else {
                updateFavProductListView();
            }
        }
        else{
            downloadProductByCategoryData();
        }
    }
    /**
     * Copies the favourite state and rating from Globals into the remembered row, clearing each
     * flag once applied. Then, if the product is no longer a favourite, the row is removed. For
     * example, with 3 items and index 1 unfavourited, remove(int) drops position 1 and leaves 2.
     * When it was the only item, the list is cleared and the empty message is shown instead.
     */
    private void updateFavProductListView() {
        if(productList != null && productList.size()>indexOfLastSelectedItem && productList.get(indexOfLastSelectedItem) != null) {
            ProductDetail oniStore = productList.get(indexOfLastSelectedItem);
            if(Globals.isProductFavoriteStatusChanged) {
                Globals.isProductFavoriteStatusChanged = false;
                productList.get(indexOfLastSelectedItem).setFavorite(Globals.isProductSetAsFav);
            }
            if(Globals.isProductRatingStatusChanged) {
                Globals.isProductRatingStatusChanged = false;
                oniStore.setUserRating(Globals.productUserRating);
            }
        }

        String name = getString(com.evrovia.forward.R.string.FavoriteProducts);
        if(productList.size() == 1 && !Globals.isProductSetAsFav){
            productList.clear();
            listViewAdapter.notifyDataSetChanged();
            // The string resource holds the two characters backslash and n, which are turned into
            // real line breaks here.
            tvNoDataText.setText(name.replace("\\n","\n"));
            tvNoDataText.setVisibility(View.VISIBLE);
            tryAgainbtn.setVisibility(View.GONE);
            layoutScreenListView.setVisibility(View.GONE);
        }
        else if(!Globals.isProductSetAsFav) {
            productList.remove(indexOfLastSelectedItem);
        }

        if(listViewAdapter!= null){
            listViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.loginButton){
            launchLoginScreen();
        }
        else if(view.getId()==R.id.signup_Button){
            launchSignUpScreen();
        }
    }

    /**
     * Remembers the position so that, after the detail screen closes, onResume can update or
     * remove this row. The product name, id and placeId go to ProductDetailScreen as extras.
     */
    @Override
    public void onItemClick(View view, int position) {
        indexOfLastSelectedItem = position;
        ProductDetail oniStore = productList.get(position);
        Intent storeDetailScreenIntent = new Intent(activity, ProductDetailScreen.class);
        storeDetailScreenIntent.putExtra("productName", oniStore.getProductName());
        storeDetailScreenIntent.putExtra("productId", oniStore.getProductId());
        storeDetailScreenIntent.putExtra("placeId", oniStore.getPlaceId());
        activity.startActivity(storeDetailScreenIntent);
    }

    /**
     * When a location is obtained, the app location is set from the provider and the data is
     * reloaded. Otherwise an empty message with what=2 goes to the shared handler.
     */
    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        if (isLocationObtained) {
            Utility.setAppLocationToProviderLocation(context);
            Utility.canSetAppToUserLocation();
            getProductScreenData();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Any button dismisses the dialog; the button id is not examined.
     */
    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        actionDialogBox.dismissAlertDialogBox();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes the next onResume treat the fragment as returning rather than newly
        // created.
        isOnCreateCalled = false;
    }
    /**
     * Unregistering stops further events from reaching this fragment. The static list is nulled
     * but the static views are kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        productList = null;
        listViewAdapter =null;
        defaultMessageResponse =null;
    }
    /**
     * Makes the list layout visible, so callers that want the error state call handleUIForError
     * after this.
     */
    protected void stopProgress() {
        productsFavoritesProgressLayout.setVisibility(View.GONE);
        layoutScreenListView.setVisibility(View.VISIBLE);
    }

    /**
     * Only shows the spinner and hides the list.
     */
    public void onTryAgainBtnClick(View view) {
        startProgress();
    }

    }
