/*
 * Posts a master-category request built with "ALL" and ProductFragmentActivity.placeId through
 * Volley and shows the returned categories in a RecyclerView; tapping a row opens either the
 * sub-category screen or ProductScreen. Context, widgets and the data-obtained flag live in static
 * fields, so the instance made by downloadProductCategoryScreenData drives the widgets inflated by
 * onCreateView. Results can also arrive over EventBus, which the fragment joins in
 * initializeScreen and leaves in onDestroy. handleMasterCategoriesResponseOnSuccess chooses
 * between the list, the no-data text and the try-again button.
 */
package com.evrovia.allpointsrewards.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.MasterCategoryUIEvent;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationCallback;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.view.adapters.CategoryListAdapter;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.ProductFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.ProductScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductSubFragmentActivity;
import com.evrovia.allpointsrewards.view.listeners.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProductsCategoryFragment extends CustomTabFragment implements
		ActionDialogBoxCallback, LocationCallback, OnItemClickListener {
	/**
	 * Set true by any Volley response or category event before its content is checked; onResume
	 * skips re-downloading while it is true, and it is saved across state restores.
	 */
	protected static boolean isProductCategoryDataObtained = false;
	protected static Button tryAgainbtn;
	private static Context context;
	static LinearLayout layoutScreenListView;
	static TextView tvNoDataText;
	static RelativeLayout productsCategoryProgressLayout;
	static ViewGroup root;

	private ArrayList<Categories> productCategoriesList;
	private ActionDialogBox actionDialogBox;
	private CategoryListAdapter listViewAdapter;
	private int dialogMode;

	public static ProductsCategoryFragment getProductsCategoryInstance() {
		ProductsCategoryFragment fragment = new ProductsCategoryFragment();
		return fragment;
	}

	/**
	 * method for downloading the product data from the server
	 */
	public static void downloadProductCategoryScreenData() {
		if (Utility.isInternetAvailable(context)) {
			try {
				ProductsCategoryFragment productsCategoryFragment = new ProductsCategoryFragment();
				productsCategoryFragment.downloadCategoryData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void startProgress() {
		productsCategoryProgressLayout.setVisibility(View.VISIBLE);
		layoutScreenListView.setVisibility(View.GONE);
	}

	public void downloadCategoryData() {
		if (Utility.isInternetAvailable(context)) {
			startProgress();
			// The body is built from context, "ALL" and the static placeId, and the request is
			// queued under the tag product_fragment_screen_requests.
			Request request = new APIHandler<MasterCategoriesResponse>(
					Request.Method.POST,
					Constants.ProductServiceUrls.GET_PRODUCT_MASTER_CATEGORY,
					Utility.getRequestJson(ProductRequestHandler
							.getProductHomeScreenDataRequest(context, "ALL",
									ProductFragmentActivity.placeId)),
					MasterCategoriesResponse.class,
					new Response.Listener<MasterCategoriesResponse>() {
						@Override
						public void onResponse(
								MasterCategoriesResponse masterCategoriesResponse) {
							// Even a response carrying an error code marks the data as obtained,
							// so onResume will not retry it.
							isProductCategoryDataObtained = true;
							stopProgress();
							handleMasterCategoriesResponseOnSuccess(masterCategoriesResponse);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							stopProgress();
							handleUIForError();
						}
					});
			AllPointRewardsApplication.getInstance().addToRequestQueue(request,
					"product_fragment_screen_requests");
		}
	}

	/**
	 * method for handling the UI when error occured during the api request
	 */
	public void handleUIForError() {
		tvNoDataText.setVisibility(View.VISIBLE);
		tryAgainbtn.setVisibility(View.VISIBLE);
		layoutScreenListView.setVisibility(View.GONE);
	}

	/**
	 * method getting called when MasterCategoryUIEvent is fired
	 */
	public void onEvent(MasterCategoryUIEvent myEvent) {
		// The payload is read from the static object field of MasterCategoryUIEvent, not from the
		// passed event instance.
		MasterCategoriesResponse result = (MasterCategoriesResponse) MasterCategoryUIEvent.object;
		isProductCategoryDataObtained = true;
		stopProgress();
		handleMasterCategoriesResponseOnSuccess(result);
	}

	public void onEvent(Throwable t) {
		// A null throwable is ignored.
		if (t != null) {
			stopProgress();
			handleUIForError();

		}
	}

	/**
	 * method to handle the masterCategoriesResponse if it is sucessful
	 * 
	 * @param masterCategoriesResponse
	 */
	protected void handleMasterCategoriesResponseOnSuccess(
			MasterCategoriesResponse masterCategoriesResponse) {
		if (masterCategoriesResponse != null) {
			if (!TextUtils.isEmpty(masterCategoriesResponse.getErrorMessage())
					&& masterCategoriesResponse.getErrorMessage()
							.equalsIgnoreCase("NULL")) {
				stopProgress();
				handleUIForError();
			} else {
				if (StringUtils
						.isEmpty(masterCategoriesResponse.getErrorCode())
						&& StringUtils.isEmpty(masterCategoriesResponse
								.getErrorMessage())) {
					productCategoriesList = masterCategoriesResponse
							.getCategoriess();
					if (productCategoriesList == null
							|| productCategoriesList.isEmpty()) {
						handleUIForError();
					} else {
						initDataIntoListView();
					}
				} else {
					// A null message keeps the current no-data wording.
					if (masterCategoriesResponse.getErrorMessage() != null) {
						tvNoDataText.setText(masterCategoriesResponse.getErrorMessage());
					}
					// StringUtils.equals is null-tolerant, so a null error code with a non-empty
					// message falls into the branch that shows the button.
					if (StringUtils.equals("ERR-001",
							masterCategoriesResponse.getErrorCode())) {
						tryAgainbtn.setVisibility(View.GONE);
					} else {
						tryAgainbtn.setVisibility(View.VISIBLE);
					}
					tvNoDataText.setVisibility(View.VISIBLE);
					layoutScreenListView.setVisibility(View.GONE);
				}
			}
		} else {
			tvNoDataText.setVisibility(View.VISIBLE);
			layoutScreenListView.setVisibility(View.GONE);
		}
	}

	/**
	 * method for displaying the product data on screen
	 */
	private void initDataIntoListView() {
		// A new layout manager is set on each call. The divider check uses the view's adapter
		// rather than the field because an instance from downloadProductCategoryScreenData has a
		// null field while the shared RecyclerView may already hold an adapter, which avoids
		// stacking dividers.
		RecyclerView listView = (RecyclerView) root.findViewById(R.id.listview);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(mLayoutManager);
		// A divider decoration is added only while the list view has no adapter yet.
		if (listView.getAdapter() == null) {
			listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(
					context).colorResId(com.evrovia.forward.R.color.list_divider)
					.sizeResId(com.evrovia.forward.R.dimen.global_list_dividerheight).build());
		}
		layoutScreenListView.setVisibility(View.VISIBLE);
		tvNoDataText.setVisibility(View.GONE);
		tryAgainbtn.setVisibility(View.GONE);
		if (listViewAdapter == null) {
			listViewAdapter = new CategoryListAdapter(context,
					com.evrovia.forward.R.layout.category_list_row, productCategoriesList);
			listViewAdapter.setOnItemClickListener(this);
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
		root = (ViewGroup) inflater.inflate(com.evrovia.forward.R.layout.productscategory_recycler_screen,
				null);
		context = getActivity();
		activity = getActivity();
		initializeScreen();
		initializeSavedInstanceState(savedInstanceState);
		downloadProductCategoryScreenData();
		if (!Utility.isInternetAvailable(context)) {
			stopProgress();
			handleUIForError();
		}
		return root;
	}

	/**
	 * method for initilizing the screen views and register the event
	 */
	private void initializeScreen() {
		isOnCreateCalled = true;
		layoutScreenListView = (LinearLayout) root
				.findViewById(R.id.layoutScreenListView);
		tvNoDataText = (TextView) root.findViewById(R.id.tvNoDataText);
		tryAgainbtn = (Button) root.findViewById(R.id.try_again_button);
		productsCategoryProgressLayout = (RelativeLayout) root
				.findViewById(R.id.productsCategoryProgressLayout);
		// The progress layout is shown right away. If there is no network,
		// downloadProductCategoryScreenData does not start a request and onCreateView shows the
		// error view.
		startProgress();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * method for taking saved instance states into consideration
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void initializeSavedInstanceState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			isProductCategoryDataObtained = savedInstanceState.getBoolean(
					"ProductCategoryDataObtained", false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("ProductCategoryDataObtained",
				isProductCategoryDataObtained);
	}

	@Override
	public void onResume() {
		super.onResume();
		context = getActivity();
		activity = getActivity();
		if (!isOnCreateCalled && !isProductCategoryDataObtained) {
			downloadProductCategoryScreenData();
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		Categories productCategory = productCategoriesList.get(position);
		Intent intent;
		if (Boolean.parseBoolean(productCategory.getSubCategory())) {
			intent = new Intent(activity, ProductSubFragmentActivity.class);
			intent.putExtra("withoutFeature", false);
		} else {
			intent = new Intent(activity, ProductScreen.class);
			intent.putExtra("byCategoryId", true);
		}

		intent.putExtra("categoryId", productCategory.getCategoryID());
		intent.putExtra("name", productCategory.getCategoryName());
		intent.putExtra("screenMode", ProductFragmentActivity.screenMode);
		intent.putExtra("placeId", ProductFragmentActivity.placeId);
		activity.startActivity(intent);
	}

	/**
	 * method to initialize location object
	 */
	private void initLocationObject() {
		LocationProvider locationProvider = LocationProvider
				.getLocationObject();
		locationProvider.initializeCallbackVariables(getActivity(), this);
	}

	@Override
	public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
		actionDialogBox.dismissAlertDialogBox();
		if (whichBtnIsClickId == 0 && dialogMode != 1) {
			if (dialogMode == 13) {
				initLocationObject();
			} else if (Utility.isInternetAvailable(context)) {
				downloadCategoryData();
			}
		}
	}

	@Override
	public void checkLocationObtained(boolean isLocationObtained) {
		if (isLocationObtained) {
			Utility.setAppLocationToProviderLocation(context);
			Utility.canSetAppToUserLocation();
			downloadProductCategoryScreenData();
		} else {
			stopProgress();
		}
	}

	/**
	 * method to stop the progress
	 */
	protected void stopProgress() {
		productsCategoryProgressLayout.setVisibility(View.GONE);
		layoutScreenListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		isOnCreateCalled = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		actionDialogBox = null;
		productCategoriesList = null;
		listViewAdapter = null;
	}

	/**
	 * Only swaps the list for the progress layout.
	 */
	public void onTryAgainBtnClick(View view) {
		startProgress();
	}

}
