/*
 * Shows the places found for a search keyword on a two-tab pager: a places list and a subcategory
 * screen. The keyword and subcategory come in as launching-intent extras. Setup fills the shared
 * tab titles, toolbar, autocomplete and screen mode. Map clicks forward the current list and
 * intent extras to the map screen. A location fix or a retry triggers a new download through
 * PlacesManager. Back presses close the search overlays one layer at a time before leaving the
 * screen.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.AutoCompleteBaseClass;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.maps.PlacesMapScreen;
import com.evrovia.allpointsrewards.core.nodewrapper.AutoCompleteNodeWrapper;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.widget.PagerSlidingTabStrip;
import com.evrovia.allpointsrewards.manager.PlacesManager;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.api.googleprediction.Prediction;
import com.evrovia.allpointsrewards.view.fragment.PlacesFragmentScreen;
import com.evrovia.allpointsrewards.view.fragment.PlacesSubCategoryScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PlacesSubFragmentActivity extends AutoCompleteBaseClass {

    /**
     * Static and shared by every instance; the adapter reads its length as the page count, so it
     * must be filled before the adapter is attached.
     */
    protected static String[] PLACES_TAB_CONTENT;
    private FragmentAdapter adapter;
    protected ViewPager pager;
    protected ArrayList<PlaceDetails> placesArrayList;
    public static ImageView mapButton;
    RelativeLayout.LayoutParams params,propertyParam;
    private MenuItem menuItem;
    private int screenMode;
    /**
     * Static flag cleared once a location fix arrives in checkLocationObtained.
     */
    public static boolean isRefreshButtonClicked=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs.
        isPagerActivity = true;
        super.onCreate(savedInstanceState);
        PlacesFragmentActivity.isPlaceSubCategoryScreebOpened = true;
        sidebarActivityContext = this;
        initialiseSidebar();
        // Must run before pager.setAdapter, because getCount and getPageTitle read
        // PLACES_TAB_CONTENT, which initializeScreen fills.
        initializeScreen();
        adapter = new FragmentAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);

        // A limit of 2 covers every neighbour of either of the two tabs, so both pages stay alive
        // while switching.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0, false);

        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		Utility.displayScreenNameForAnalytics("PlacesSubCategory");
        indicator.setViewPager(pager);
    }


    @Override
    protected void initialiseSidebar() {
        loadSidebarData();
    }

    private void initializeScreen() {
        // Two titles give getCount a value of 2, which matches the two cases that getItem handles.
        PLACES_TAB_CONTENT = new String[]{
                sidebarActivityContext.getString(com.evrovia.forward.R.string.places_fragmentalltab),

                sidebarActivityContext.getString(com.evrovia.forward.R.string.places_fragmentfourthtab)

        };
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout.TRUE is -1, so this rule turns on right-edge alignment.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        propertyParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        propertyParam.addRule(RelativeLayout.LEFT_OF, R.id.btnsearch);


        setToolBarSubTitle(getIntent().getStringExtra("SearchKeyWord"));

        setToolBarTitle("Places");
        finderLayout= (LinearLayout)findViewById(R.id.currentLocationLayout);

        initializeAutoComplete();

        // Defaults to -1 when the launcher gave no mode; it is only passed on to the map screen.
        screenMode = getIntent().getIntExtra("screenMode", -1);

        searchKeyWord = getIntent().getStringExtra("SearchKeyWord");

        // Published globally so other screens can use the current search term as a title.
        Globals.screenTitleForSearchTerm = searchKeyWord;
    }


    View.OnClickListener clickListener = new View.OnClickListener()
    { @Override public void onClick(View v) {

        // Moves the map button to the right edge, hides the search button and then drops the
        // search panel down.
        if(v.getId()==R.id.btnsearch){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

            findViewById(R.id.btnMap).setLayoutParams(params);
            findViewById(R.id.btnsearch).setVisibility(View.GONE);

            startDownAnimationForSearch();

        }else if (v.getId() == R.id.btnMap) {

            // Only the first tab refreshes the list from the application-wide copy; on the other
            // tab the previously held list, possibly null, is sent to the map.
            if (pager.getCurrentItem() == 0) {
                placesArrayList = AllPointRewardsApplication.subFragmentPlacesArrayList;
            }
            onMapsBtnClickEvent();
        }
    }};


    /**
     * Adapter for the viewpager using FragmentStatePagerAdapter
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {

                // Position 0 is the places list and 1 the subcategory screen; any other position
                // yields null, which getCount's value of 2 never asks for.
                case 0:
                    fragment = PlacesFragmentScreen.getPlacesInstance();
                    break;
                case 1:
                    fragment = PlacesSubCategoryScreen.getPlacesSubCategoryInstance();
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo wraps any position onto a title, e.g. position 3 with two titles gives
            // index 1.
            return PLACES_TAB_CONTENT[position % PLACES_TAB_CONTENT.length];
        }

        @Override
        public int getCount() {
            return PLACES_TAB_CONTENT.length;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.evrovia.forward.R.menu.places_menu, menu);
        // Kept so the search item can be hidden on click and shown again by onBackPressed.
        menuItem = menu.findItem(R.id.btnsearch);
        return true;
    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        super.onMenuOpened(featureId, menu);
        // The base class still sees the event, but false is returned whatever it answered.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnMap:
                if (pager.getCurrentItem() == 0) {
                    placesArrayList = AllPointRewardsApplication.subFragmentPlacesArrayList;
                }
                onMapsBtnClickEvent();
                break;
            // Hides the search action while the search panel is down; onBackPressed makes it
            // visible again.
            case R.id.btnsearch:
                menuItem.setVisible(false);
                startDownAnimationForSearch();
                break;
        }
        // Every item, handled or not, still goes through the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Set before super.onResume so the base class works against this instance on resume.
        sidebarActivityContext = this;
        super.onResume();
        assignCurrentAppLocationToSearchTextbox();

        // Sidebar data is reloaded only when resuming without a fresh onCreate, which already
        // loaded it.
        if (!isOnCreateCalled) {
            loadSidebarData();
        }

        // Another screen can change the keyword through Globals; the title is refreshed from it
        // here.
        if (Globals.hasRefreshPlacesSubCategory) {
            searchKeyWord = Globals.searchKeyWord;
            ((TextView) findViewById(R.id.placesFragTitle)).setText(searchKeyWord);
        }


    }




    @Override
    protected void navigateToCheckInScreen() {
        Intent intent = new Intent(this, CheckInScreen.class);
        startActivity(intent);
    }

    /**
     * Requires the launching intent to carry extras, since getExtras() is dereferenced for
     * masterCategory; the subcategory id is passed on under the key categoryId.
     */
    protected void onMapsBtnClickEvent() {
        Intent mapsIntent = new Intent(this, PlacesMapScreen.class);
        mapsIntent.putExtra("placeArrayList", placesArrayList);
        mapsIntent.putExtra("navigatefromSubCategory", getIntent().getBooleanExtra("navigatefromSubCategory", false));
        mapsIntent.putExtra("masterCategory", getIntent().getExtras().getParcelableArrayList("masterCategory"));
        mapsIntent.putExtra("screenMode", screenMode);
        mapsIntent.putExtra("SearchKeyWord", searchKeyWord);
        mapsIntent.putExtra("categoryId", getIntent().getStringExtra("subcategoryId"));
        mapsIntent.putExtra("subCategory", getIntent().getStringExtra("subCategory"));
        startActivity(mapsIntent);
    }

    @Override
    public void checkLocationObtained(boolean isLocationObtained) {
        super.checkLocationObtained(isLocationObtained);
        // On a failed lookup nothing is downloaded; on success the refresh flag is reset and
        // places are re-fetched for the same keyword with no other filters.
        if (isLocationObtained) {
            isRefreshButtonClicked = false;
            assignCurrentAppLocationToSearchTextbox();
            new PlacesManager().downloadPlacesData(searchKeyWord, null, null, null);
        }
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);

        if (actionDialogBox != null) {
            actionDialogBox.dismissAlertDialogBox();
        }
    }
    @Override
    public void responseFromGooglePrediction(List<Prediction> predictionsList, String predictionsText) {

        // The descriptions list always starts with a fixed "Current Location" row at index 0, so
        // it is never empty when checked below.
        if(predictionsListDisCription == null){
            predictionsListDisCription = new ArrayList<String>();
        }
        predictionsListDisCription.clear();
        predictionsListDisCription.add(0, "Current Location");

        try {
            // Google results are merged only when the user has typed non-blank text and results
            // exist; otherwise only the fixed row is shown and the stored prediction objects are
            // left as they were.
            if(StringUtils.isNotBlank(autoCompleteEditText.getText().toString()) && predictionsList != null && !predictionsList.isEmpty()){

                if(predictionsListFromGoogle == null){
                    predictionsListFromGoogle = new ArrayList<Prediction>();
                }
                else{
                    predictionsListFromGoogle.clear();
                }

                // Only geocode-type predictions are kept; descriptions and objects are added
                // together, so after a refresh description i+1 belongs to prediction i.
                for (Prediction predictionListObj : predictionsList) {
                    if(predictionListObj.types.contains("geocode")){
                        predictionsListDisCription.add(predictionListObj.description);
                        predictionsListFromGoogle.add(predictionListObj);
                    }
                }
            }
            if(! predictionsListDisCription.isEmpty()){

                // The adapter is built once and reused later with the new list; either way the
                // autocomplete panel is shown and the keyword list is hidden.
                if (autoCompleteAdapter == null) {
                    AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(sidebarActivityContext);
                    autoCompleteAdapter = new ListViewAdapter(sidebarActivityContext, com.evrovia.forward.R.layout.listview_type3, autoCompleteNodeWrapper, predictionsListDisCription);
                    autoCompleteList.setAdapter(autoCompleteAdapter);
                    autoCompleteList.setVisibility(View.VISIBLE);
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                    keyWordListView.setVisibility(View.GONE);
                }
                else {
                    autoCompleteAdapter.notifyDataSetChanged(predictionsListDisCription);
                    autoCompleteList.setVisibility(View.VISIBLE);
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                    keyWordListView.setVisibility(View.GONE);
                }
            }
            else{
                if (autoCompleteAdapter != null) {
                    autoCompleteAdapter.notifyDataSetChanged();
                    autoCompleteList.setVisibility(View.GONE);
                    autoCompleteRelativeLayout.setVisibility(View.GONE);
                }
            }



        } catch (Exception e) {
            // Any failure while building the lists is only logged, so the panel keeps whatever
            // state it reached.
            e.printStackTrace();
        }

    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops references to the list and pager so they are not held after destruction.
        placesArrayList = null;
        pager = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }



    @Override
    public void onBackPressed() {
        // Makes the search action visible again in case a search click hid it.
        if(!menuItem.isVisible()){

            menuItem.setVisible(true);

        }

        // Closes the innermost open layer first: autocomplete list, then keyword list, then the
        // search panel; only when none of these is visible does the activity go back.
        if (autoCompleteList.getVisibility() == View.VISIBLE) {
            autoCompleteList.setVisibility(View.GONE);
            autoCompleteRelativeLayout.setVisibility(View.GONE);
        } else if (keyWordListView.getVisibility() == View.VISIBLE) {

            keyWordListView.setVisibility(View.GONE);
            autoCompleteRelativeLayout.setVisibility(View.GONE);
        } else if(placesDoubleSearchLayout.getVisibility() == View.VISIBLE) {

            // Closing the search panel also clears both text fields before animating it up.
            finderSeachField.setText("");
            autoCompleteEditText.setText("");
            autoCompleteList.setVisibility(View.GONE);
            autoCompleteRelativeLayout.setVisibility(View.GONE);
            startUpAnimation();
        }else{
            super.onBackPressed();
        }

    }

    public void onTryAgainBtnClick(View view) {
        // Re-requests both the keyword search and the subcategory data; the last argument is
        // passed as the string "false".
        new PlacesManager().downloadPlacesBYSearchData(searchKeyWord, null, null, "false");
        new PlacesManager().downloadPlacesSubCategoryData(getIntent().getStringExtra("subcategoryId"));
        // The retry reaches the page fragment only when the current position resolves to the
        // subcategory screen.
        Fragment fragment = adapter.getItem(pager.getCurrentItem());
        if (fragment instanceof PlacesSubCategoryScreen) {
            ((PlacesSubCategoryScreen) fragment).onTryAgainBtnClick(view);
        }
    }

}
