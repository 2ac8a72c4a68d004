/*
 * Shows a list of places as pins on a Google map and lets the user run a new place search by
 * keyword and by location, redrawing the pins from each result. Setup reads the launching intent,
 * binds the views and asks for the map; the initial pins are drawn once the map is ready. Searches
 * start from the keyboard action, an autocomplete row, or the map's search buttons, and go to
 * PlacesManager. Results come back through EventBus onEvent, which replaces placesArrayList,
 * redraws and recenters. plotPinsOnMap and plotMarker split the list into placesArrayList1 and
 * placesArrayList2 and title each marker "index|name"; the info window adapter and click listener
 * parse that title. Handler message 1 is sent before a download starts, and message 2 when a
 * search ends or fails.
 */
package com.evrovia.allpointsrewards.core.maps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrovia.allpointsrewards.core.autocomplete.GooglePredictionsCallback;
import com.evrovia.allpointsrewards.core.autocomplete.SearchTextChangeListener;
import com.evrovia.allpointsrewards.core.baseclasses.AutoCompleteBaseClass;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.ActivityHelpers;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.helpers.UIHelper;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.nodewrapper.AutoCompleteNodeWrapper;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationProvider;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.GoogleAddressResults;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.model.api.googleprediction.Prediction;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PlacesMapScreen extends NavDrawerActivity  implements View.OnClickListener,GooglePredictionsCallback{
	private static final String TAG = PlacesMapScreen.class.getSimpleName();
	private MessageHandler handler;
	private MenuItem menuItem;
	/**
	 * Static, so it is shared across instances of this screen; each initializeScreen call rebinds
	 * it to the current layout, and the two search animations show or hide it.
	 */
	private static RelativeLayout viewRelativeLayout;
	/**
	 * Current search result that the pins are drawn from; handleResponseForSuccess empties it in
	 * place and then replaces it with the response list.
	 */
	protected ArrayList<PlaceDetails> placesArrayList;
	/**
	 * Rebuilt by plotPinsOnMap: entries with a non-blank fuel brand icon or fuel price. plotMarker
	 * draws them, and the index in a marker title is the position in this list.
	 */
	protected ArrayList<PlaceDetails> placesArrayList1;
	/**
	 * Rebuilt by plotPinsOnMap: entries with neither an icon nor a price. Their marker title index
	 * is the position in this list, so the same index can also occur in placesArrayList1.
	 */
	protected ArrayList<PlaceDetails> placesArrayList2;
	LinearLayout btnSearchInThisLocation;
	private ImageView btnSearchInTheCurrentLocation;
	protected LinearLayout finderLayout;
	private LinearLayout doubleSearchLayout;
	protected EditText finderSeachField;
	protected EditText autoCompleteEditText;	
	protected ListView autoCompleteList;
	protected ListView keyWordListView;
	protected RelativeLayout autoCompleteRelativeLayout;
	protected ListViewAdapter autoCompleteAdapter;
	/**
	 * Geocode predictions in the same order as predictionsListDisCription from its second row on,
	 * so autocomplete row p maps to prediction p-1.
	 */
	protected List<Prediction> predictionsListFromGoogle;
	/**
	 * Row texts for the autocomplete list; row 0 is always "Current Location" when it is rebuilt
	 * here.
	 */
	protected List<String> predictionsListDisCription=null;
	private LinearLayout searchLinearLayout;
	private Context context;
	protected ImageLoader imageLoader;
	protected GoogleMap mapView;
	/**
	 * Camera target saved by resetMapCenterObj just before a "search in this location" request;
	 * GetAddress and the app location both read it.
	 */
	private double mapViewCenterLatitude;
	private double mapViewCenterLongitude;
	/**
	 * Set when an autocomplete row is picked, so that a prediction callback arriving later hides
	 * the list instead of showing it again; each search response clears it.
	 */
	protected volatile boolean isItemSelectedFromList=false;
	/**
	 * When true, the next response centers the map on the app location instead of the first
	 * result. Every response, failure or failed location request resets it.
	 */
	protected boolean isCurrentLocationClick;
	/**
	 * Marker added most recently; each pin-drawing path writes it.
	 */
	protected Marker mapViewMarker;
	ArrayList<Marker>markerList;
	/**
	 * searchKeyWord, refreceId, categoryID and subCategory are the four values PlacesManager
	 * receives for each download.
	 */
	protected String searchKeyWord;
	protected String refreceId;
	private ArrayList<Categories> storeCategoriesList;
	protected Prediction prediction;
	protected String categoryID;
	protected String subCategory;
	RelativeLayout.LayoutParams params;
	private ImageView searchButton;	

	/**
	 * EventBus calls this because of its name and parameter type once the activity is registered,
	 * which happens in onCreate and onResume.
	 */
	public void onEvent(PlacesResponse placesResponse) {
		Log.d(TAG, "Received PlacesResponse event");
		handleResponseForSuccess(placesResponse);
	}


	/**
	 * Handles any Throwable posted on the bus. It clears the current-location flag, ends the
	 * progress state and shows the network dialog. It then redraws pins from whatever
	 * placesArrayList still holds.
	 */
	public void onEvent(Throwable throwable) {
		isCurrentLocationClick=false;
		handler.sendEmptyMessage(2);
		showNoDataAvailableDialog(getString(R.string.problemConnectingNetworkText));	
		plotPinsOnMap();
		plotMarker();
	}
	
	public void downloadPlacesDataBySearchData()
	{
		// A new manager is made for each request; the result returns as a PlacesResponse or a
		// Throwable event, not as a return value.
		PlacesManager placesManager = new PlacesManager();
		placesManager.downloadPlacesDataBySearchData(searchKeyWord,refreceId,categoryID,subCategory);
	}
	
	/**
	 * Result path for a search. It drops the previous results, redraws from the response, then
	 * recenters. Example: a response whose first place is at (43.65, -79.38), with the
	 * current-location flag false, moves the camera there at zoom 10. If the user had pressed the
	 * current-location button, the camera goes to the app location.
	 */
	public void handleResponseForSuccess(PlacesResponse response)
	{
		isItemSelectedFromList=false;
		// Mode 1 is neither 13 nor 14, so the OK button of any later single-button dialog only
		// dismisses it in onClickDialogBoxButtonEvent.
		dialogMode=1;
		// Emptied in place before being replaced, so a later replot cannot draw the old results
		// even when the response carries no list.
		if(placesArrayList != null && !placesArrayList.isEmpty())
			placesArrayList.clear();
		// Cleared here and set again only when the new response has a non-empty list.
		Globals.placesArrayList=null;
		Globals.shouldResetDataOnPlacesScreen=true;
		if(response!=null)
		{
			handleUIForNotNullResponse(response);
		}
		else
		{	
			handler.sendEmptyMessage(2);	
			plotPinsOnMap();
			plotMarker();
		}
		double lat;
		double lng;
		// The first result wins unless the current-location button started this search or there
		// are no results.
		if(placesArrayList!=null && !placesArrayList.isEmpty() && !isCurrentLocationClick)
		{
			lat=placesArrayList.get(0).getLatitude();
			lng=placesArrayList.get(0).getLongitude();
		}
		else
		{
			UserLocation userLocation=UserLocation.getUserLocationObject();
			Location currLocation=userLocation.getCurrentApplicationLocation();
			lat=currLocation.getLatitude();
			lng=currLocation.getLongitude();			
		}
		// Reset only after the branch above has read it, so it affects just this one response.
		isCurrentLocationClick=false;
		setCenter(lat,lng);	

	}
	/**
	 * The app location is first set to the response's city center, or to the current app location
	 * when there is none. Both outcomes then redraw the pins. On an error code or message, the
	 * list was already emptied by the caller, so the redraw leaves the map without pins.
	 */
	private void handleUIForNotNullResponse(PlacesResponse response) 
	{
		PlacesResponse storesListResponse=response;
		if(storesListResponse.getCityCenter() != null){
			Utility.isAppLocationSetToSearchedLocation(storesListResponse.getCityCenter().getLatitude(), storesListResponse.getCityCenter().getLongitude(), this);
		}
		else{
			UserLocation userLocation=UserLocation.getUserLocationObject();
			Location currLocation=userLocation.getCurrentApplicationLocation();
			Utility.isAppLocationSetToSearchedLocation(currLocation.getLatitude(), currLocation.getLongitude(), this);
		}
		
		if((org.apache.commons.lang3.StringUtils.isEmpty(storesListResponse.getErrorMessage())) && (StringUtils.isEmpty(storesListResponse.getErrorCode()))){
			// getPlaceList may be null. In that case plotPinsOnMap clears the map, then its loop
			// throws and the exception is caught, so no pins remain.
			placesArrayList=storesListResponse.getPlaceList();
			if(placesArrayList!=null && !placesArrayList.isEmpty())
			{
				// Published globally only when there is something to show.
				Globals.placesArrayList=placesArrayList;
				plotPinsOnMap();
				plotMarker();
			}					
			else
			{
				plotPinsOnMap();
				plotMarker();
			}
			handler.sendEmptyMessage(2);
		}else{
			handler.sendEmptyMessage(2);
			plotPinsOnMap();
			plotMarker();
		}
	}





	/**
	 * Callback from SearchTextChangeListener. It rebuilds the rows as "Current Location" plus only
	 * those predictions whose types contain "geocode". Example: three predictions, two of them
	 * geocode, with text typed, give rows [Current Location, d1, d2] and predictions [p1, p2].
	 */
	@Override
	public void responseFromGooglePrediction(List<Prediction>predictionsList,String predictionsText)
	{
		UIHelper uiHelper=new UIHelper();
		if(predictionsListDisCription==null)
			predictionsListDisCription=new ArrayList<String>();
		predictionsListDisCription.clear();
		predictionsListDisCription.add("Current Location");
		try{


			// With a blank location box only the "Current Location" row is kept. The predictions
			// list is not cleared then, and it is not cleared for an empty prediction list either.
			if(StringUtils.isNotBlank(autoCompleteEditText.getText().toString()))

			{
				if(predictionsList!=null && !predictionsList.isEmpty())
				{
					if(predictionsListFromGoogle==null)
						predictionsListFromGoogle=new ArrayList<Prediction>();
					else

						predictionsListFromGoogle.clear();
					for(Prediction predictionObj:predictionsList)
					{
						List<String> types = predictionObj.types;
						if (types.contains("geocode")) {
							predictionsListDisCription.add(predictionObj.description); 
							predictionsListFromGoogle.add(predictionObj);
						}

					}
				}}

			// The row list always holds at least "Current Location" here, so the list is hidden
			// only when a row has already been picked.
			if(!predictionsListDisCription.isEmpty() && !isItemSelectedFromList)
				autoCompleteAdapter=uiHelper.setAutoCompleteAdapter(autoCompleteAdapter, autoCompleteList, predictionsListDisCription, autoCompleteRelativeLayout, keyWordListView,sidebarActivityContext);
			else
				uiHelper.clearAutoCompleteAdapter(autoCompleteAdapter, autoCompleteList, autoCompleteRelativeLayout);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Runs a search with the current refreceId and search fields. The keyword is read from the
	 * finder field before assignCurrentAppLocationToTheSearchTextbox clears that field, so this
	 * order matters.
	 */
	protected void handleItemSelectedByUser() {
		InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(autoCompleteEditText.getWindowToken(), 0);
		if(StringUtils.isEmpty(finderSeachField.getText().toString())==false)
		{
			Globals.searchKeyWord=finderSeachField.getText().toString();
			// A typed keyword replaces any selected category.
			if(Globals.selectedCategoryIndex != -1)
				Globals.selectedCategoryIndex = -1;
		}
		assignCurrentAppLocationToTheSearchTextbox();
		Globals.screenTitleForSearchTerm="";
		if(Utility.isInternetAvailable(sidebarActivityContext))
		{
			// Without a connection, nothing is requested; the progress state is closed and message
			// 200 is sent instead.
			handler.sendEmptyMessage(1);
			downloadPlacesDataBySearchData();
		}
		else
		{
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(200);
		}
	}


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Registered before any request can be sent, so the result event is not missed; the check
		// avoids a double registration, which EventBus rejects.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Tells the first onResume that this is a fresh start, so it skips reloading category
		// results.
		isOnCreateCalled=true;
		context=this;
		imageLoader=AllPointRewardsApplication.getInstance().getImageLoader();
		initialiseSidebar();		
		// Created before initializeScreen, which hands it to customTabHandler.
		handler=new MessageHandler(this);
		handler.initializeHandler();
		initializeScreen();
		Utility.displayScreenNameForAnalytics("PlacesMap");
	}

	@Override
	protected void initialiseSidebar() 
	{
		// The layout must be set here so that the findViewById calls in initializeScreen find
		// their views.
		super.setContentView(R.layout.places_map_screen);
		loadSidebarData();
	}
	/**
	 * Reads the search state and the initial results from the launching intent, which must carry
	 * extras, or the getExtras() calls throw. The map is requested first. onMapReady arrives on
	 * the main thread after this method returns, so placesArrayList and the two split lists it
	 * needs are set by then.
	 */
	private void initializeScreen(){

		sidebarActivityContext=this;
		customTabHandler=handler;
		markerList=new ArrayList<Marker>();
		searchKeyWord=getIntent().getStringExtra("SearchKeyWord");
		categoryID=getIntent().getExtras().getString("categoryId");
		subCategory=getIntent().getExtras().getString("subCategory");
		
		initializeMapView();		
		btnSearchInThisLocation=(LinearLayout)findViewById(com.evrovia.allpointsrewards.R.id.btnSearchInThisLocation);
		btnSearchInTheCurrentLocation=(ImageView)findViewById(com.evrovia.allpointsrewards.R.id.btnSearchInTheCurrentLocation);		
		btnSearchInThisLocation.setOnClickListener(this);
		btnSearchInTheCurrentLocation.setOnClickListener(this);
		finderLayout=(LinearLayout)findViewById(com.evrovia.allpointsrewards.R.id.currentLocationLayout);
		doubleSearchLayout=(LinearLayout)findViewById(com.evrovia.allpointsrewards.R.id.placeSearchDoubleLayout);
		finderSeachField=(EditText)findViewById(com.evrovia.allpointsrewards.R.id.edtTxtFinderSeachField);
		initializeAutoComplete();
		searchLinearLayout=(LinearLayout)findViewById(com.evrovia.allpointsrewards.R.id.searchBarLinearLayout);
		viewRelativeLayout=(RelativeLayout)findViewById(com.evrovia.allpointsrewards.R.id.viewRelativeLayout);
		
		placesArrayList=getIntent().getParcelableArrayListExtra("placeArrayList");
		storeCategoriesList=getIntent().getExtras().getParcelableArrayList("masterCategory");
		// The title is always "Places"; a subtitle is added only for a stored search term other
		// than "Places".
		if(TextUtils.isEmpty(Globals.screenTitleForSearchTerm))
			this.setToolBarTitle("Places");
		else{
			this.setToolBarTitle("Places");
			if(!Globals.screenTitleForSearchTerm.equalsIgnoreCase("Places"))
				this.setToolBarSubTitle(Globals.screenTitleForSearchTerm);
		}

		placesArrayList1 = new ArrayList<PlaceDetails>();
		placesArrayList2 = new ArrayList<PlaceDetails>();
		markerList=new ArrayList<Marker>();
		finderSeachField.setImeOptions(EditorInfo.IME_ACTION_GO);
		// Each edit in the keyword field refreshes the saved-keyword suggestions.
		finderSeachField.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				handleOnTextChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,		int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		finderSeachField.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return handleSearchFieldEditorAction(actionId);
			}
		});            

	}




	/**
	 * mapView stays null until onMapReady, so code that draws or moves the camera depends on the
	 * map being ready first.
	 */
	private void initializeMapView() 
	{
		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.evrovia.allpointsrewards.R.id.mapview);
		supportMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mapView=googleMap;
				initMap();
			}
		});
		
	}
	/**
	 * Turns off the built-in location button, zoom controls and map toolbar, because the screen
	 * supplies its own buttons. It installs the custom info window and the listeners, draws the
	 * intent's places and centers on the first one.
	 */
	private void initMap(){
		
		mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mapView.setMyLocationEnabled(true);
		mapView.getUiSettings().setMyLocationButtonEnabled(false);
		mapView.getUiSettings().setZoomControlsEnabled(false);
		mapView.setInfoWindowAdapter(new MyInfoWindowAdapter(sidebarActivityContext));
		mapView.setOnInfoWindowClickListener(onInfoWindowClickListener);
		mapView.setOnCameraChangeListener(onCameraChangeListener);
		mapView.getUiSettings().setMapToolbarEnabled(false);
		plotPinsOnMap();
		plotMarker();
		if(placesArrayList!=null && !placesArrayList.isEmpty())
		{
			double lat=placesArrayList.get(0).getLatitude();
			double lng=placesArrayList.get(0).getLongitude();
			setCenter(lat,lng);	
		}	
	}

	/**
	 * Shared by both text fields' keyboard actions. Text left in the location box shows a dialog
	 * and runs no search, so a location must be chosen from the list. Otherwise a non-blank
	 * keyword is checked and used; a blank one reuses the previous searchKeyWord. It returns false
	 * so the keyboard's default handling still runs.
	 */
	public boolean handleSearchFieldEditorAction(int actionId)
	{
		if(actionId==EditorInfo.IME_ACTION_GO)
		{
			if(StringUtils.isNotEmpty(autoCompleteEditText.getText().toString()))

			{
				dialogMode=0;
				// Mode 0 matches neither branch of the dialog handler, so OK only closes the
				// dialog.
				showNoDataAvailableDialog(getString(R.string.search_msg));

			}

			else
			{
				boolean issearch=true;
				if(StringUtils.isNotBlank(finderSeachField.getText().toString().trim()))
				{			
					//checkin for UNICODE characters.
					if(Validator.isValidPatternForUserComment(finderSeachField.getText().toString()))
					{
						searchKeyWord=finderSeachField.getText().toString();
						// A typed keyword search is not limited to the earlier category.
						categoryID=null;
						subCategory=null;
						// The keyword is saved to history only when checkDataExists reports no
						// existing entry (0 or less).
						if(Utility.checkDataExists(finderSeachField.getText().toString().trim())<=0)
							Utility.addKeyword(finderSeachField.getText().toString().trim());} else {
						issearch=false;
						showNoDataAvailableDialog(getString(R.string.unicode_validation));
					}

				}
				if(issearch)
				{ 
					if(prediction!=null)
					{
						refreceId=prediction.reference;
						handleItemSelectedByUser();
					}
					else
						handleItemSelectedByUser();
					// Both fields are emptied and the search panel is collapsed after the search
					// starts.
					finderSeachField.setText("");
					autoCompleteEditText.setText("");						
					autoCompleteList.setVisibility(View.GONE);	
					autoCompleteRelativeLayout.setVisibility(View.GONE);
					startUpAnimation();
				}

			}
		}
		return false;
	}

	/**
	 * Looks up saved keywords matching the typed text and shows them. With no matches, the keyword
	 * list is hidden, and the shared container is hidden only if the autocomplete list is hidden
	 * too. Empty text skips the lookup and takes the hiding path.
	 */
	public void handleOnTextChanged(CharSequence s)
	{
		try
		{
			ArrayList<String> list=null;
			if(s!=null &&  s.length() > 0)	
			{
				list = Utility.retriveDatabaseSearchKeywordList(s);
				Log.v("List", list.toString());
			}
			if(list!=null &&  !list.isEmpty()) {
				AutoCompleteNodeWrapper locationsListNodeWrapper=new AutoCompleteNodeWrapper(sidebarActivityContext);
				ListViewAdapter locationListAdapter=new ListViewAdapter(sidebarActivityContext,R.layout.listview_type3, locationsListNodeWrapper, list);				
				keyWordListView.setAdapter(locationListAdapter);
				keyWordListView.setVisibility(View.VISIBLE);
				autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
			}
			else{
				keyWordListView.setVisibility(View.GONE);
				if(autoCompleteList.getVisibility()==View.GONE)
					autoCompleteRelativeLayout.setVisibility(View.GONE);	
				else
				autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
			}

		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		}


	private void initializeAutoComplete() 
	{
		autoCompleteEditText=(EditText)findViewById(com.evrovia.allpointsrewards.R.id.edtTxtSeachField);
		// This activity is both context and prediction callback, so typing in the location box
		// leads to responseFromGooglePrediction.
		autoCompleteEditText.addTextChangedListener(new SearchTextChangeListener(this, this));
		autoCompleteList=(ListView)findViewById(com.evrovia.allpointsrewards.R.id.autoCompleteListview);
		autoCompleteRelativeLayout=(RelativeLayout)findViewById(com.evrovia.allpointsrewards.R.id.autocompleteLayout);
		keyWordListView=(ListView)findViewById(com.evrovia.allpointsrewards.R.id.KeywordListview);
		keyWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				 // Filling the finder field fires handleOnTextChanged again, which may show the
				 // list again for the new text.
				 finderSeachField.setText(keyWordListView.getItemAtPosition(position).toString());
				 keyWordListView.setVisibility(View.GONE);
				 if(autoCompleteList.getVisibility()==View.GONE)
						autoCompleteRelativeLayout.setVisibility(View.GONE);	
				 else
				autoCompleteRelativeLayout.setVisibility(View.VISIBLE);	
			}
		});
		autoCompleteEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
		autoCompleteEditText.setOnEditorActionListener(editorActionListener);
		autoCompleteEditText.setOnFocusChangeListener(focusChangeListener);
		autoCompleteList.setOnItemClickListener(new AutoCompleteListener());
	}  
	/**
	 * When the location box gains focus with its list hidden, it shows the rows, creating at least
	 * a "Current Location" row. An existing adapter is reused with the current rows. The keyword
	 * list is hidden because both lists share one container.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (hasFocus && (autoCompleteList.getVisibility() == View.GONE)) 
			{
				if(predictionsListDisCription==null || predictionsListDisCription.isEmpty())
				{
					predictionsListDisCription=new ArrayList<String>();
					predictionsListDisCription.add("Current Location");
				}
				if(predictionsListDisCription!=null && !predictionsListDisCription.isEmpty())
				{
					if(autoCompleteAdapter==null)
					{					
							AutoCompleteNodeWrapper locationsListNodeWrapper=new AutoCompleteNodeWrapper(sidebarActivityContext);
							autoCompleteAdapter=new ListViewAdapter(sidebarActivityContext,R.layout.listview_type3, locationsListNodeWrapper, predictionsListDisCription);
							autoCompleteList.setAdapter(autoCompleteAdapter);
							autoCompleteList.setVisibility(View.VISIBLE);
							autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
							keyWordListView.setVisibility(View.GONE);
					}
					else
					{
						autoCompleteAdapter.notifyDataSetChanged(predictionsListDisCription);
						autoCompleteList.setVisibility(View.VISIBLE);
						autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
						keyWordListView.setVisibility(View.GONE);
					}
				}
				else
				{
					if(autoCompleteAdapter!=null)
					{
						autoCompleteAdapter.notifyDataSetChanged();
						autoCompleteList.setVisibility(View.GONE);
						autoCompleteRelativeLayout.setVisibility(View.GONE);
					}

				}

			}

		}
	};

	/**
	 * Parses the marker title "index|name" to find the clicked place. Example: title "2|Store A"
	 * opens placesArrayList2[2] when that list has more than 2 entries and that entry is named
	 * "Store A"; otherwise it opens placesArrayList1 with the same parsed title. The name check is
	 * needed because both lists number their entries from 0.
	 */
	private GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {

			String ar[] = null;
			if(marker.getTitle()!=null)
				ar = marker.getTitle().split("[|]");
			if(placesArrayList2!=null && !placesArrayList2.isEmpty() && ar!=null && placesArrayList2.size()>Integer.parseInt(ar[0]) && ar[1].equals(placesArrayList2.get(Integer.parseInt(ar[0])).getPlaceName()))
			{
				ActivityHelpers.initIntent(ar,placesArrayList2,sidebarActivityContext);
			}
			else
			{
				ActivityHelpers.initIntent(ar,placesArrayList1,sidebarActivityContext);
			}
		}
	};

	/**
	 * Routes the location box's keyboard action to the same handler as the keyword field.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			return handleSearchFieldEditorAction(actionId);
		}
	};
	/**
	 * Opens the double search panel and hides the map overlay. finderLayout becomes visible only
	 * when the expand animation ends.
	 */
	private void startDownAnimation(){
		//Enabling the animation.
		searchLinearLayout.setVisibility(View.VISIBLE);  
		findViewById(com.evrovia.allpointsrewards.R.id.includesearchLayout).setVisibility(View.VISIBLE);
		doubleSearchLayout.setVisibility(View.VISIBLE);
		viewRelativeLayout.setVisibility(View.GONE);
		doubleSearchLayout.invalidate();
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation( this, R.anim.expand);
		hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}		
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				finderLayout.setVisibility(View.VISIBLE);
			}
		});
		finderLayout.startAnimation(hyperspaceJumpAnimation); 
	}
	/**
	 * Collapses the search panel and shows the map overlay again. The panel is set to GONE right
	 * after its animation starts.
	 */
	protected void startUpAnimation(){
		//Enabling the animation.
		viewRelativeLayout.setVisibility(View.VISIBLE);
		searchLinearLayout.setVisibility(View.GONE);   
		findViewById(com.evrovia.allpointsrewards.R.id.includesearchLayout).setVisibility(View.GONE);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation( this, R.anim.bottom_to_top);
		doubleSearchLayout.startAnimation(hyperspaceJumpAnimation); 
		doubleSearchLayout.setVisibility(View.GONE);
	}

	/**
	 * Clearing the flag makes the next onResume treat the return as a re-entry and pick up new
	 * category results. An open search panel is collapsed.
	 */
	@Override
	public void onPause() {
		isOnCreateCalled=false;
		if(doubleSearchLayout.getVisibility()==View.VISIBLE){
			startUpAnimation();
		}

		super.onPause();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.place_map_menu, menu);   
		// Kept so the search item can be hidden while the panel is open and restored on resume or
		// back.
		menuItem=menu.findItem(com.evrovia.allpointsrewards.R.id.btnsearch);
		return true;   
	}
	@Override
	public boolean onMenuOpened(int featureId,Menu menu){
		super.onMenuOpened(featureId, menu);
		return false;	} 
	/**
	 * Search opens the panel and hides its own menu item. List either finishes back to the caller,
	 * when the intent flag isShowoldViewForPlace is set and no new category was chosen, or opens
	 * PlacesScreen with the current results and search fields.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {       
		switch(item.getItemId()) {
		case com.evrovia.allpointsrewards.R.id.btnsearch:
			startDownAnimation();
			menuItem.setVisible(false);
		

			break;

		case com.evrovia.allpointsrewards.R.id.btnList:
			if(getIntent().getBooleanExtra("isShowoldViewForPlace", false)&& !isNewCategorySelected){
				mapListBtnClickEvent();
			}else{
				isNewCategorySelected=false;
				startActivity(new Intent(this, PlacesScreen.class).putExtra("screenMode", 0).putExtra("masterCategory", storeCategoriesList).putExtra("placeArrayList", placesArrayList).putExtra("SearchKeyWord", searchKeyWord).putExtra("categoryId", categoryID).putExtra("subCategory", subCategory).putExtra("navigatingToList", true));
			}
			
			break;

		default:
			break;  
		}
		return true;              
	}
	@Override
	public void onClick(View paramView)
	{
		// The map button only acts under the same condition as the list menu item.
		if(paramView.getId()==com.evrovia.allpointsrewards.R.id.btnMap){
			if(getIntent().getBooleanExtra("isShowoldViewForPlace", false)&& !isNewCategorySelected){
				mapListBtnClickEvent();
			}
		}else if(paramView.getId()==com.evrovia.allpointsrewards.R.id.btnSearchInTheCurrentLocation){
			isCurrentLocationClick=true;
			searchInCurrentLocationBtnClickEvent();
		}else if(paramView.getId()==com.evrovia.allpointsrewards.R.id.btnSearchInThisLocation){
			searchInThisLocationBtnClickEvent();
		}
	}
	
	/**
	 * Hides the button until the camera changes again. For the "Places Nearby" keyword, a user who
	 * has already searched is asked to set the current location; dialog mode 13 makes OK start the
	 * location request. Any other keyword searches at the map center.
	 */
	private void searchInThisLocationBtnClickEvent() 
	{
		btnSearchInThisLocation.setVisibility(View.INVISIBLE);
		if(StringUtils.isNotBlank(searchKeyWord) && searchKeyWord.equalsIgnoreCase("Places Nearby"))
		{
			if(Globals.hasUserSearched)
			{
				Globals.hasUserSearched=false;
				dialogMode=13;
				showNoDataAvailableDialog(getString(R.string.nearbyPlaces_SetCurrentLocation));
			}
			else
			{
				handler.sendEmptyMessage(1);
				initializeLocationObject();
			}
		}
		else
		{
			handler.sendEmptyMessage(1);
			initLocationToMapCenter();
		}
	}

	/**
	 * The current-location button always goes through the location-service check in
	 * updateLocationToCurrentLocation.
	 */
	private void searchInCurrentLocationBtnClickEvent() {

		updateLocationToCurrentLocation();
	}

	/**
	 * Method to display no data dialog.
	 * @param dialogMessage -Dialog text.
	 */
	protected void showNoDataAvailableDialog(String dialogMessage) {
		// Stored in the shared field so that onClickDialogBoxButtonEvent can dismiss this dialog.
		actionDialogBox=new ActionDialogBox(this, this);
		actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
	}

	private void mapListBtnClickEvent() 
	{
		// finish() only schedules the close, so setting the flag afterwards still takes effect
		// before the previous screen resumes.
		finish();
		Globals.isReturnFromMap=true;
	}

	private void updateLocationToCurrentLocation() {

		
		// With location services off, the error screen is shown and no request or progress is
		// started.
		if(LocationsUtility.isLocationServiceEnabled(this)){
			btnSearchInThisLocation.setVisibility(View.INVISIBLE);
			handler.sendEmptyMessage(1);
			initializeLocationObject();
		}
		else{
			showLocationErrorScreen();
		}
	}

	/**
	 * Searches at the map's camera target. A place reference is dropped so the search uses the
	 * location. The app location object is moved to the center at once. The download itself starts
	 * only in GetAddress.onPostExecute, once the center has been reverse geocoded.
	 */
	private void initLocationToMapCenter() {
		Globals.shouldResetDataOnPlacesScreen=true;
		Globals.hasUserSearchedOnMapsScreen=true;
		refreceId=null;

		resetMapCenterObj();

		UserLocation userLocation=UserLocation.getUserLocationObject();
		Location obtainedLocation = new Location("GPS");
		obtainedLocation.setLatitude(mapViewCenterLatitude);
		obtainedLocation.setLongitude(mapViewCenterLongitude);
		// From API 11 on, the task runs on the thread pool executor so it can run in parallel with
		// other AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11) {
			new GetAddress(mapViewCenterLatitude,mapViewCenterLongitude).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetAddress(mapViewCenterLatitude,mapViewCenterLongitude).execute();
		}


		Globals.hasUserSettedLocationPrefrences=true;
		Location currentLocation=userLocation.getCurrentApplicationLocation();
		userLocation.setUserLocationToObtainedLocation(context);
		// The current location object is changed in place to the map center.
		if(currentLocation!=null){
			currentLocation.setLatitude(mapViewCenterLatitude);
			currentLocation.setLongitude(mapViewCenterLongitude);
		}

		Utility.isAppLocationSetToSearchedLocation(mapViewCenterLatitude, mapViewCenterLongitude, this);
		
		
		

	}

	private void resetMapCenterObj()
	{

		// Requires the map to be ready; target is the point at the center of the screen.
		LatLng geoPoint =mapView.getCameraPosition().target;
		mapViewCenterLatitude=geoPoint.latitude;
		mapViewCenterLongitude=geoPoint.longitude;

	}

	/**
	 * Re-binds the shared context and handler fields and registers with the bus again. On a return
	 * to this screen, it picks up category results left by PlacesScreen. It then hides the
	 * search-this-location button, restores the menu item and resets the location hint.
	 */
	@Override
	public void onResume() {
		super.onResume();
		customTabHandler=handler;
		sidebarActivityContext=this;
		context=this;
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if(!isOnCreateCalled)
		{
			if(Globals.hasUserSearchedInCategory && PlacesScreen.placesCategoryList!=null)
			{
				if(placesArrayList != null && !placesArrayList.isEmpty())
					placesArrayList.clear();
				// The static list is cleared after use, so each set of category results is taken
				// once.
				placesArrayList=PlacesScreen.placesCategoryList;
				PlacesScreen.placesCategoryList=null;
				Globals.hasUserSearchedInCategory=false;
				plotPinsOnMap();
				plotMarker();

			}


		}

		//Hiding the search in this location button everytime the screen is on resume.
		btnSearchInThisLocation.setVisibility(View.GONE);
		if(getIntent().getBooleanExtra("isshowsearchButton", false)){
			searchButton.setVisibility(View.INVISIBLE);
			btnSearchInTheCurrentLocation.setVisibility(View.INVISIBLE);
			findViewById(com.evrovia.allpointsrewards.R.id.btnMap).setLayoutParams(params); 
		}

		if(menuItem != null && !menuItem.isVisible())
		{
			menuItem.setVisible(true);
		}
		//Set the Current App Location the search Text box
		assignCurrentAppLocationToTheSearchTextbox();
	}


	/**
	 * Clears the map and the marker list, then splits placesArrayList into the two lists. Only the
	 * plain entries are drawn here, so plotMarker must follow to draw the fuel entries. Any
	 * exception, including a null placesArrayList, is caught after the map has been cleared.
	 */
	protected void plotPinsOnMap() 
	{
		try
		{
			mapView.clear();
			if(markerList!=null)
				markerList.clear();
			if(placesArrayList1!=null && !placesArrayList1.isEmpty()){
				placesArrayList1.clear();}
			if(placesArrayList2!=null && !placesArrayList2.isEmpty())
				placesArrayList2.clear();	

			for (final PlaceDetails placeDetails : placesArrayList) {
				if(StringUtils.isNotBlank(placeDetails.getFuelBrandIcon())||StringUtils.isNotBlank(placeDetails.getFuelPrice()))
					placesArrayList1.add(placeDetails);
				else
					placesArrayList2.add(placeDetails);
			}
			if(placesArrayList2!=null && !placesArrayList2.isEmpty()){
				int count=0;

				for (PlaceDetails placeDetails: placesArrayList2)
				{
					LatLng currentPosition = new LatLng(placeDetails.getLatitude(),	placeDetails.getLongitude());

					// Only an isOtherVendor string equal to "true", in any case, counts as another
					// vendor and gets the stock pin. Null or any other value downloads a custom
					// pin image.
					if(!Boolean.parseBoolean(placeDetails.getIsOtherVendor()))
					{
						ImageView tempImageView=(ImageView)findViewById(com.evrovia.allpointsrewards.R.id.tempImageView);
						downloadAndDisplayCustomPins(placeDetails, count, tempImageView, currentPosition);
					}
					else
					{
						mapViewMarker = mapView.addMarker(new MarkerOptions().position(currentPosition).title(count+"|"+placeDetails.getPlaceName()).snippet(placeDetails.getAddress1()).icon( BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
					}

					markerList.add(mapViewMarker);
					count++;
				}		

			} }catch(Exception e)
			{
				e.printStackTrace();
			}

	}
	public  void plotMarker()
	{
		// A hidden view in the layout that each loaded icon is also put into.
		final ImageView tempImageView=(ImageView)findViewById(com.evrovia.allpointsrewards.R.id.tempImageView);
		if(placesArrayList1!=null && !placesArrayList1.isEmpty())
		{
			int index=0;
			for (final PlaceDetails placeDetails: placesArrayList1)
			{
				final int count=index;
				final LatLng latLng = new LatLng(placeDetails.getLatitude(),placeDetails.getLongitude()); 
				// An entry with a brand icon URL gets its marker once the icon is loaded; a price
				// without one gets the text-only marker at once. count is the entry's position.
				if(placeDetails.getFuelBrandIcon()!=null){

				    // Volley's ImageLoader may call onResponse at once with a null bitmap before
				    // the image loads; that call is skipped, so only one pin is drawn. A failed
				    // load draws the price without a brand image.
				    imageLoader.get(placeDetails.getFuelBrandIcon(), new ImageLoader.ImageListener() { 
				        @Override 
				        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) { 
				            if (b && imageContainer.getBitmap() == null) {
				                return;
				            }
				            tempImageView.setImageBitmap(imageContainer.getBitmap()); 
							handleLoadingComplete(placeDetails, count, latLng, imageContainer.getBitmap());
				        } 

				        @Override 
				        public void onErrorResponse(VolleyError volleyError) { 
				            handleLoadingComplete(placeDetails, count, latLng, null);
				        } 
				    }); 

				} else
					handleLoadingComplete(placeDetails, count, latLng, null);
				markerList.add(mapViewMarker);
				index++;
			}
		}
	}
	/**
	 * The pin is added only after the image arrives; a callback with a null bitmap adds nothing.
	 * The image is scaled to the size from Utility.getHeightAndWidthForMapIcons and copied as
	 * mutable ARGB_8888. A failed load falls back to the stock pin.
	 */
	private void downloadAndDisplayCustomPins(final PlaceDetails placeDetails, final int count,
			final ImageView tempImageView, final LatLng currentPosition) {
		if(placeDetails!=null)
		imageLoader.get(placeDetails.getMapImageUrl(), new ImageLoader.ImageListener() { 
			@Override 
			public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) { 

				Bitmap bmp=imageContainer.getBitmap();
				tempImageView.setImageBitmap(bmp); 

				if(bmp!=null){
					int[] dimension=Utility.getHeightAndWidthForMapIcons();
					bmp=Bitmap.createScaledBitmap(bmp, dimension[0], dimension[1], false);
					bmp=bmp.copy(Bitmap.Config.ARGB_8888, true);
					mapViewMarker=mapView.addMarker(new MarkerOptions().position(currentPosition).title(count+"|"+placeDetails.getPlaceName()).snippet(placeDetails.getAddress1()).icon( BitmapDescriptorFactory.fromBitmap(bmp)));
				}
			} 

			@Override 
			public void onErrorResponse(VolleyError volleyError) { 
				mapViewMarker=mapView.addMarker(new MarkerOptions().position(currentPosition).title(count+"|"+placeDetails.getPlaceName()).snippet(placeDetails.getAddress1()).icon( BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
			} 
		}); 

	}
	/**
	 * Draws a price pin into a bitmap. A background with room for the brand image is used when
	 * both the price and the icon are present, otherwise a text-only background. The map_view
	 * layout is filled in, measured and laid out to the bitmap's size, drawn onto it, and the
	 * result becomes the marker icon.
	 */
	public void handleLoadingComplete(final PlaceDetails placeDetails, int count, LatLng latLng,Bitmap loadedImage) 
	{
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap bm;
		if(StringUtils.isNotBlank(placeDetails.getFuelPrice())&& StringUtils.isNotBlank(placeDetails.getFuelBrandIcon()))
			bm = BitmapFactory.decodeResource(getResources(),R.drawable.bg_fuel_overlay); 
		else
			bm = BitmapFactory.decodeResource(getResources(),R.drawable.bg_fuel_overlay_text);
		bm=Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), false);
		// decodeResource gives an immutable bitmap, and a Canvas needs a mutable one, so it is
		// copied.
		bm=bm.copy(conf, true);
		Canvas canvas=new Canvas(bm);

		View view1 = getLayoutInflater().inflate(R.layout.map_view, null);
		RelativeLayout relativelayout= (RelativeLayout) view1.findViewById(com.evrovia.allpointsrewards.R.id.mapLayout);
		LinearLayout textContainer=(LinearLayout)view1.findViewById(com.evrovia.allpointsrewards.R.id.textContainer);
		TextView textView = (TextView) view1.findViewById(com.evrovia.allpointsrewards.R.id.textView);
		TextView dolllarTextView = (TextView) view1.findViewById(com.evrovia.allpointsrewards.R.id.dollarTextView);
		textView.setTextAppearance(sidebarActivityContext, R.style.TextAppearance_style_F);

		dolllarTextView.setTextAppearance(sidebarActivityContext, R.style.TextAppearance_style_F);

		//Initializing the fuel image.

			initializeFuelBrandimage(loadedImage, view1, textContainer);
		//Initailizing the fuelPrice.
		initializeFuelPrice(placeDetails, textView, dolllarTextView);

		relativelayout.measure(canvas.getWidth(),canvas.getHeight() );
		// The layout starts 6 pixels from the left edge of the background.
		relativelayout.layout(6, 0, canvas.getWidth(),canvas.getHeight() );
		view1.draw(canvas);


		mapViewMarker = mapView.addMarker(new MarkerOptions().position(latLng).title(count+"|"+placeDetails.getPlaceName()).snippet(placeDetails.getAddress1()).icon( BitmapDescriptorFactory.fromBitmap(bm)));

	}
	/**
	 * Shows the price with its last character in small superscript. Example: "1.459" renders as
	 * "1.45" followed by a raised "9"; a one-character price "9" leaves the main part empty. A
	 * blank price hides both the price and the dollar text.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public void initializeFuelPrice(PlaceDetails placeDetails, TextView textView, TextView dolllarTextView) {
		if(StringUtils.isNotBlank(placeDetails.getFuelPrice()))
		{

			String lastdigit=placeDetails.getFuelPrice().substring(placeDetails.getFuelPrice().length()-1);
			String digit=placeDetails.getFuelPrice().substring(0,placeDetails.getFuelPrice().length()-1);
			// The flags argument of Html.fromHtml exists only from API 24, so older devices use
			// the one-argument form.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
				textView.setText(Html.fromHtml(""+digit+"<sup><small>"+lastdigit+"</small></sup>", Html.FROM_HTML_MODE_LEGACY));
			else
				textView.setText(Html.fromHtml(""+digit+"<sup><small>"+lastdigit+"</small></sup>"));

			textView.setVisibility(View.VISIBLE);
		}else{textView.setVisibility(View.GONE);
		dolllarTextView.setVisibility(View.GONE);}
	}

	/**
	 * With no brand image, the image is hidden and the text block is centered with a top margin of
	 * half of 34dp, which is 17dp, so the text sits lower in the background.
	 */
	public void initializeFuelBrandimage(Bitmap loadedImage, View view1, LinearLayout textContainer) 
	{
		ImageView imageView = (ImageView) view1.findViewById(com.evrovia.allpointsrewards.R.id.fuelBrandImageView); 
		if(loadedImage!=null)
		{
			imageView.setImageBitmap(loadedImage); 
			imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			imageView.setVisibility(View.GONE);

			float container_height =Utility.convertDpToPixels(34, sidebarActivityContext);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params.setMargins(0,(int)container_height/2, 0, 0);
			textContainer.setPadding(4, -3, 4, 7);
			textContainer.setLayoutParams(params);
		}
	}

	/**
	 * Reverse geocodes one location in the background, then starts the download for it. If the
	 * lookup throws, it returns whatever addressesList holds at that point.
	 */
	public class GetAddress extends AsyncTask<Void,Void,List<GoogleAddressResults>>
	{
		ArrayList<GoogleAddressResults> addressesList;
		double latitude;
		double longitude;
		public GetAddress(double latitude,double longitude)
		{
			this.latitude=latitude;
			this.longitude=longitude;
		}
		@Override
		protected ArrayList<GoogleAddressResults> doInBackground(Void... arg0) {
			try
			{
				// Asks for at most one result for the point.
				addressesList=UserLocation.getAddressFromLocation(latitude,longitude,1);
				return addressesList;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return addressesList; 
			}
		}
		@Override
		protected void onPostExecute(List<GoogleAddressResults> addresses) {
			super.onPostExecute(addresses);
			// When reverse geocoding returns nothing, no download starts, the stored location text
			// is kept and the progress shown for the search is hidden.
			if (addresses != null && addresses.size() > 0) {
				String address = addresses.get(0).getFormatted_address();
				String addressArray[]=null;
				String locality=null;
				addressArray=org.apache.commons.lang3.StringUtils.splitByWholeSeparator(address, ",");
				if(addressArray!=null && addressArray.length > 2)
				{
					// Keeps the last three comma-separated parts. Example: "A,B,C,D" gives "B, C,
					// D".
					locality=addressArray[addressArray.length-3]+", "+addressArray[addressArray.length-2]+", "+addressArray[addressArray.length-1];
				}
				else if(addressArray!=null)
				{
					// With two parts or fewer, the bracketed array text is used; for example "A,B"
					// gives "[A, B]".
					locality=Arrays.toString(addressArray) ;
				}
				// The new location becomes both the searched and the current location before both
				// search boxes show it as their hint.
				Globals.searchedLocation=locality;
				Globals.currentLocation=Globals.searchedLocation;
				assignCurrentAppLocationToTheSearchTextbox();
				AutoCompleteBaseClass.assignCurrentAppLocationToSearchTextbox();
				if(Utility.isInternetAvailable(sidebarActivityContext)){
					downloadPlacesDataBySearchData();
				}
				else
				{
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(200);
				}
			}
			else
				handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Makes the search-this-location button visible when the camera reports a change that passes
	 * the target comparison. It never shows when the launching intent set isshowsearchButton.
	 */
	private  GoogleMap.OnCameraChangeListener onCameraChangeListener=new GoogleMap.OnCameraChangeListener() {

		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			if(mapView.getCameraPosition().target!=cameraPosition.target && !getIntent().getBooleanExtra("isshowsearchButton", false))
				btnSearchInThisLocation.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Reuses one inflated balloon view for every marker. getInfoContents returns null because
	 * getInfoWindow supplies the whole window. The constructor also sets the activity's
	 * imageLoader.
	 */
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		LayoutInflater inflater=null;
		int count=0;
		View customMarkerView;
		MyInfoWindowAdapter(Context context) {
			inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
			customMarkerView= inflater.inflate(R.layout.balloon_overlay, null);
			imageLoader=AllPointRewardsApplication.getInstance().getImageLoader();

		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}


		@Override
		public View getInfoWindow(Marker marker) {

			TextView title;
			try {

				title = ((TextView) customMarkerView.findViewById(com.evrovia.allpointsrewards.R.id.balloon_item_title));

				TextView snippet = ((TextView) customMarkerView.findViewById(com.evrovia.allpointsrewards.R.id.balloon_item_snippet));
				snippet.setTextAppearance(sidebarActivityContext, R.style.TextAppearance_style_G);
				title.setTextAppearance(sidebarActivityContext, R.style.TextAppearance_style_F); 
				if(marker.getTitle()!=null)
				{
					// Shows the name part of the "index|name" title; any failure is caught and the
					// view is returned as it is.
					title.setText(marker.getTitle().split("[|]")[1]);
					snippet.setText(marker.getSnippet());
					// count grows with each window shown and becomes the view id.
					customMarkerView.setId(count);
					count++; 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return customMarkerView;
		}
	}

	/**
	 * Handles a pick from the location list, checking the keyword first as the keyboard path does.
	 * Row 0 ("Current Location") requests the device location. Row p uses prediction p-1's
	 * reference and searches. The "Places Nearby" keyword opens the mode 13 dialog instead. In
	 * every passing case the fields are emptied and the panel collapses.
	 */
	class AutoCompleteListener implements AdapterView.OnItemClickListener
	{		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
		{
			boolean issearch=true;
			if(StringUtils.isNotBlank(finderSeachField.getText().toString().trim()))
			{ //checkin for UNICODE characters.
				if(Validator.isValidPatternForUserComment(finderSeachField.getText().toString()))
				{

					searchKeyWord=finderSeachField.getText().toString();
					categoryID=null;
					subCategory=null;
				}else{ issearch=false;
				showNoDataAvailableDialog(getString(R.string.unicode_validation));
				}
			}
			if(issearch)
			{
				Globals.isLocationRefreshed=true;
				Globals.screenTitleForSearchTerm="";
				isItemSelectedFromList=true;
				autoCompleteList.setVisibility(View.GONE);
				if(StringUtils.isNotBlank(searchKeyWord) && searchKeyWord.equalsIgnoreCase("Places Nearby"))
				{
					dialogMode=13;
					showNoDataAvailableDialog(getString(R.string.nearbyPlaces_SetCurrentLocation));
				}
				else
				{
					// The row text becomes the searched location before the search runs.
					Globals.searchedLocation=autoCompleteList.getItemAtPosition(position).toString();
					if(StringUtils.isNotEmpty(finderSeachField.getText().toString().trim()))
						if(Utility.checkDataExists(finderSeachField.getText().toString().trim())<=0)
							Utility.addKeyword(finderSeachField.getText().toString().trim());
					if(position==0)
					{

						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(autoCompleteEditText.getWindowToken(), 0);

						if(org.apache.commons.lang3.StringUtils.isEmpty(finderSeachField.getText().toString())==false)
						{
							Globals.searchKeyWord=finderSeachField.getText().toString();
							Globals.selectedCategoryIndex=-1;
						}				
						autoCompleteEditText.setText("");
						if(LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)){
							handler.sendEmptyMessage(1);
							initializeLocationObject();
						}
						else{
							showLocationErrorScreen();
						}
					}
					else
					{
						// With no stored predictions, no search starts, but the panel below still
						// collapses.
						if(predictionsListFromGoogle!=null && !predictionsListFromGoogle.isEmpty())
						{
							Prediction predictionListObj=predictionsListFromGoogle.get(position-1);
							refreceId=predictionListObj.reference;
							handleItemSelectedByUser();
						}
					}
				}
				finderSeachField.setText("");
				autoCompleteEditText.setText("");						
				autoCompleteList.setVisibility(View.GONE);
				autoCompleteRelativeLayout.setVisibility(View.GONE);
				startUpAnimation();

			}			
		}



	}


	/**
	 * Button 0 (OK or Settings) opens the system settings in mode 14 and requests the location in
	 * mode 13. Button 1 closes the dialog only in mode 14.
	 */
	@Override
	public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
		super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
		switch (whichBtnIsClickId) {
		case 0:
			actionDialogBox.dismissAlertDialogBox();
			if(dialogMode==14){
				settingBtnClickEvent();
				Globals.isNavigatedToSettingsScreen=true;

			}
			else if(dialogMode==13){
				handler.sendEmptyMessage(1);
				initializeLocationObject();

			}

			break;
		case 1:
			if(dialogMode==14){
				actionDialogBox.dismissAlertDialogBox();

			}
			break;
		default:
			break;
		}
	}


	/**
	* 
	* Method is to invoke the System location Settings.
	*/
	@Override
	public void showLocationSettingDialog() {
		// Mode 14 sends the Settings button to the system location settings.
		parentDialogMode=-1;

		dialogMode=14;
		actionDialogBox = new ActionDialogBox(this,
				sidebarActivityContext);
		actionDialogBox
				.showActionDialogBoxWithTwoBtns(Constants.APPLICATION_NAME,
						sidebarActivityContext
								.getString(R.string.gpsHighAccuracyDisable),
						0,
						sidebarActivityContext
								.getString(R.string.settingsDialogboxBtnText),
						sidebarActivityContext
								.getString(R.string.cancelDialogBtnText)); 

	}
	
	
	/**
	 * This Method will be called to fetch the obtained location to the maps.
	 */
	@Override
	protected void initializeLocationObject() {
		// LocationProvider reports back through checkLocationObtained on this activity.
		LocationProvider locationProvider=LocationProvider.getLocationObject();	
		locationProvider.initializeCallbackVariables(getApplicationContext(),this);
	}
	
	/**
	 * callback method to get the location 
	 */
	@Override
	public void checkLocationObtained(boolean isLocationObtained)
	{
		super.checkLocationObtained(isLocationObtained);
			if(isLocationObtained){
				Utility.setAppLocationToProviderLocation(sidebarActivityContext);
				updateAppLocationToUserLocation();
				assignCurrentAppLocationToTheSearchTextbox();
			}
			else{
				isCurrentLocationClick=false;
				handler.sendEmptyMessage(2);
				}
		}
		/**
		 * This method will set the App location to the User Location.
		 */
		private void updateAppLocationToUserLocation() {

			if(Utility.isInternetAvailable(sidebarActivityContext)){	
				// A place reference is dropped so the search runs at the user's location.
				refreceId=null;
			

				// Nothing downloads when the app location may not be set to the user location; the
				// progress state is then closed.
				if(Utility.canSetAppToUserLocation())
				{
					Globals.hasUserSearchedOnMapsScreen=true;

					downloadPlacesDataBySearchData();
				}
				else
				{
					isCurrentLocationClick=false;
					handler.sendEmptyMessage(2);
				}
			}
			else
			{
				isCurrentLocationClick=false;
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(200);
			}
		}
	/**
	 * Back closes one layer at a time: the autocomplete list, then the keyword list, then the open
	 * search panel, and only then the screen. menuItem must exist, so the options menu has to have
	 * been created.
	 */
	@Override
	public void onBackPressed() {
		if(!menuItem.isVisible())
			menuItem.setVisible(true);
		if(autoCompleteList.getVisibility()== View.VISIBLE)
		{
			autoCompleteList.setVisibility(View.GONE);
			autoCompleteRelativeLayout.setVisibility(View.GONE);
		}
		else if(keyWordListView.getVisibility()== View.VISIBLE)
			{
			keyWordListView.setVisibility(View.GONE);
			autoCompleteRelativeLayout.setVisibility(View.GONE);
			}
		else{
			if(doubleSearchLayout.getVisibility()==View.VISIBLE)
			{
				finderSeachField.setText("");
				autoCompleteEditText.setText("");						
				autoCompleteList.setVisibility(View.GONE);		
				autoCompleteRelativeLayout.setVisibility(View.GONE);
				startUpAnimation();
			}
			else
			{
				System.gc();
				finish();
				super.onBackPressed();
			}}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops references held by the activity once it is destroyed.
		placesArrayList=null;
		storeCategoriesList=null;
		prediction=null;
		predictionsListDisCription=null;
		predictionsListFromGoogle=null;
		actionDialogBox=null;
		autoCompleteAdapter=null;
		
	}
	/**
	 * Clearing the field fires handleOnTextChanged with empty text, which hides the keyword
	 * suggestions. The hint shows the stored searched location.
	 */
	private void assignCurrentAppLocationToTheSearchTextbox()
	{	
		finderSeachField.setText("");
		autoCompleteEditText.setHint("near: "+ Globals.searchedLocation);
	}
	
	protected void setCenter(double lat, double lng) {
		
		LatLng currentPosition = new LatLng(lat,lng);
		// Moves the camera at once to a fixed zoom of 10, without animation; it needs mapView to
		// be ready.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(currentPosition).zoom(10).build();
		mapView.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
	}
	private int prevIndexOfSelectedCategory=-1;
	/**
	 * Read by the list menu item and the map button; opening PlacesScreen resets it to false.
	 */
	private boolean isNewCategorySelected=false;
	
	

}
