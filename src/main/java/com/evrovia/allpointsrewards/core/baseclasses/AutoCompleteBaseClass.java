/*
 * Runs two search boxes on a navigation-drawer screen. One is a location box that shows place
 * predictions, and one is a keyword box that shows stored search terms; both suggestion lists sit
 * in one shared overlay. initializeAutoComplete must run once the layout holding all the
 * referenced ids is set. It binds the views, attaches the listeners and stores this activity and
 * its views in static fields, which onResume rebinds and onDestroy clears. Typing in the keyword
 * box queries the local keyword store through handleOnTextChanged, and place predictions come back
 * through responseFromGooglePrediction. Picking a suggestion or pressing Go validates and saves
 * the keyword, sets Globals, opens PlacesScreen through handleItemSelectedByUser, then hides the
 * search bar with startUpAnimation.
 */
package com.evrovia.allpointsrewards.core.baseclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.autocomplete.GooglePredictionsCallback;
import com.evrovia.allpointsrewards.core.autocomplete.SearchTextChangeListener;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.helpers.Validator;
import com.evrovia.allpointsrewards.core.nodewrapper.AutoCompleteNodeWrapper;
import com.evrovia.allpointsrewards.core.nodewrapper.ListViewAdapter;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.UserLocation;
import com.evrovia.allpointsrewards.model.api.googleprediction.Prediction;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.PlacesFragmentActivity;
import com.evrovia.allpointsrewards.view.launcher.PlacesScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesSubFragmentActivity;
import com.evrovia.forward.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * AutoCompleteBaseClass extends NavDrawerActivity to provide auto complete
 * functionality for the views: location suggestions in the location search
 * box and stored keyword suggestions in the finder search box.
 * 
 * 
 * It implemented {@link GooglePredictionsCallback} so the predictions received
 * from Google are shown in the suggestion list.
 * 
 * 
 */
public class AutoCompleteBaseClass extends NavDrawerActivity implements GooglePredictionsCallback {
    /**
     * These static views are shared by all instances. Each call to initializeAutoComplete, and each
     * resume of an initialized screen, rebinds them to that activity's layout.
     */
    private static Activity activity;
    /**
     * Location suggestion list. Row 0 is always the "Current Location" entry, and row i (i >= 1)
     * maps to predictionsListFromGoogle.get(i - 1), so tapping row 3 uses the prediction at index
     * 2.
     */
    protected ListView autoCompleteList;
    /**
     * Created lazily on the first focus or prediction response, then reused by passing the
     * refreshed list to notifyDataSetChanged rather than being replaced.
     */
    protected ListViewAdapter autoCompleteAdapter;
    /**
     * Rebuilt from scratch on every keyword change that finds matches.
     */
    protected ListViewAdapter listViewAdapter;

    /**
     * Static, so it is shared by every instance and always points at the views of the most
     * recently bound screen.
     */
    protected static EditText autoCompleteEditText;
    protected static EditText finderSeachField;

    /**
     * Display strings for autoCompleteList, with "Current Location" kept at index 0.
     */
    protected List<String> predictionsListDisCription = null;
    /**
     * Holds only the predictions that passed the address filter, in the same order as their
     * descriptions, so they sit one position behind in predictionsListDisCription.
     */
    protected List<Prediction> predictionsListFromGoogle;
    /**
     * The last prediction picked from the list. Only AutoCompleteListener assigns it, and the Go
     * action and handleItemSelectedByUser read it later.
     */
    protected Prediction prediction;

    /**
     * Set to the keyword-box text when a list pick passes validation, and copied into the screen
     * title by assignCurrentAppLocationToSearchTextbox on sub-fragment screens.
     */
    public static String searchKeyWord;

    /**
     * Overlay that holds both suggestion lists. Each visibility update keeps it shown while either
     * list is visible.
     */
    protected RelativeLayout autoCompleteRelativeLayout;
    protected static LinearLayout placesDoubleSearchLayout;
    /**
     * Read only by placeSubFragmentAnimationListener, so it must be set before that listener
     * fires.
     */
    protected static LinearLayout doubleSearchLayout;
    public static LinearLayout searchLinearLayout;
    protected static LinearLayout finderLayout;
    /**
     * Shows stored keywords that match the keyword-box text.
     */
    protected ListView keyWordListView;
    /**
     * This method assigns current app location to search text box.
     * 
     */
    public static void assignCurrentAppLocationToSearchTextbox() {
        // A null activity fails the instanceof test, so the title is left alone until
        // initializeAutoComplete or onResume has bound a screen. The null checks on the fields
        // cover the window after onDestroy has cleared them.
        if (activity instanceof PlacesSubFragmentActivity) {
            Globals.screenTitleForSearchTerm = searchKeyWord;

        }
        if (finderSeachField != null) {
            finderSeachField.setText("");
        }
        if (autoCompleteEditText != null) {
            autoCompleteEditText.setHint("near: " + Globals.searchedLocation);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared static views are pointed back at this screen once it is visible again.
        if (autoCompleteList != null) {
            // autoCompleteList is non-null only if initializeAutoComplete ran on this instance.
            // Screens that never set up auto complete therefore do not take over the shared fields
            // when they resume. Listeners are not re-attached here, because the same views of this
            // layout are looked up again.
            activity = this;
            autoCompleteEditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.edtTxtSeachField);
            placesDoubleSearchLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.placeSearchDoubleLayout);
            finderSeachField = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.edtTxtFinderSeachField);
            finderLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.currentLocationLayout);
            searchLinearLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.searchBarLinearLayout);
        }
    }

    @Override
    protected void onDestroy() {
        // The shared static views are released when they still belong to this screen.
        if (activity == this) {
            // Example: screen A initializes, then screen B opens and resumes, so activity points
            // at B. When A is later destroyed the check fails and B keeps its views.
            activity = null;
            autoCompleteEditText = null;
            finderSeachField = null;
            placesDoubleSearchLayout = null;
            finderLayout = null;
            searchLinearLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Listener for EditText text change, this will show the stored search
     * keywords matching the typed text
     */
    TextWatcher textChangedListener = new TextWatcher() {
        // Only onTextChanged does work; it passes every change of the keyword box to
        // handleOnTextChanged.
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            handleOnTextChanged(s);
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    /**
     * Every id looked up here must exist in the current layout, because findViewById returns null
     * for a missing view and the next call on that view would throw.
     */
    protected void initializeAutoComplete() {
        autoCompleteEditText = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.edtTxtSeachField);
        // Text typed in the location box goes to SearchTextChangeListener, not to
        // textChangedListener. This class implements GooglePredictionsCallback, and its results
        // are handled in responseFromGooglePrediction.
        autoCompleteEditText.addTextChangedListener(new SearchTextChangeListener(this, this));
        autoCompleteList = (ListView) findViewById(com.evrovia.allpointsrewards.R.id.autoCompleteListview);
        autoCompleteRelativeLayout = (RelativeLayout) findViewById(com.evrovia.allpointsrewards.R.id.autocompleteLayout);
        keyWordListView = (ListView) findViewById(com.evrovia.allpointsrewards.R.id.KeywordListview);

        placesDoubleSearchLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.placeSearchDoubleLayout);
        finderSeachField = (EditText) findViewById(com.evrovia.allpointsrewards.R.id.edtTxtFinderSeachField);
        // Makes the keyboard show a Go action, which is the only action
        // handleSearchFieldEditorAction responds to.
        finderSeachField.setImeOptions(EditorInfo.IME_ACTION_GO);
        finderLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.currentLocationLayout);

        searchLinearLayout = (LinearLayout) findViewById(com.evrovia.allpointsrewards.R.id.searchBarLinearLayout);
        activity = this;

        keyWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int index, final long id) {
                // Setting the text fires textChangedListener, and handleOnTextChanged may show the
                // keyword list again. The hide on the next line must come after this call so the
                // list ends up closed.
                finderSeachField.setText(keyWordListView.getItemAtPosition(index).toString());
                keyWordListView.setVisibility(View.GONE);
                // The overlay stays open only while the location list is still showing.
                if (autoCompleteList.getVisibility() == View.GONE) {
                    autoCompleteRelativeLayout.setVisibility(View.GONE);
                } else {
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        autoCompleteEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

        // For the sidebar search box
        autoCompleteEditText.setOnEditorActionListener(onEditorActionListener);

        // This listener will provide the focus listener functionality for the
        // views
        autoCompleteEditText.setOnFocusChangeListener(onFocusChangeLsitener);

        // Location picks go to AutoCompleteListener, and keyword picks use the anonymous listener
        // above.
        autoCompleteList.setOnItemClickListener(new AutoCompleteListener());
        finderSeachField.addTextChangedListener(textChangedListener);
        // The keyword box shares the same Go handling as the location box.
        finderSeachField.setOnEditorActionListener(onEditorActionListener);
        // Called last so the fields already bound above get the initial "near:" hint and an empty
        // keyword box.
        assignCurrentAppLocationToSearchTextbox();

    }

    /**
     * this is helper method which handles the text change in the search field
     * 
     * @param s
     */
    public void handleOnTextChanged(final CharSequence s) {
        try {

            ArrayList<String> keywordList = null;
            // Whitespace-only text skips the lookup and the list stays null. Text like "  co " is
            // trimmed to "co" before the query.
            if (s != null && s.toString().trim().length() > 0) {

                keywordList = Utility.retriveDatabaseSearchKeywordList(s.toString().trim());
                // Logs the full matched list at verbose level on every keystroke.
                Log.v("List", keywordList.toString());
            }

            if (keywordList != null && keywordList.size() > 0) {
                // A new wrapper and adapter are built for each match set; the previous adapter is
                // simply replaced.
                final AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(sidebarActivityContext);
                listViewAdapter = new ListViewAdapter(sidebarActivityContext, R.layout.listview_type3, autoCompleteNodeWrapper, keywordList);
                keyWordListView.setAdapter(listViewAdapter);
                keyWordListView.setVisibility(View.VISIBLE);
                autoCompleteRelativeLayout.setVisibility(View.VISIBLE);

            } else {
                keyWordListView.setVisibility(View.GONE);
                // The overlay also holds the location list, so it is hidden only when that list is
                // hidden too.
                if (autoCompleteList.getVisibility() == View.GONE) {
                    autoCompleteRelativeLayout.setVisibility(View.GONE);
                } else {
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                }

            }
        } catch (final Exception e) {
            // Any failure in the lookup or in the view updates is only printed, and the lists keep
            // their previous visibility.
            e.printStackTrace();
        }
    }

    /**
     * This listener listens for selected item from auto suggested list and
     * handles the events;
     * 
     */
    class AutoCompleteListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int index, final long id) {
            // An empty keyword box still allows the search, which then runs on location alone.
            boolean issearch = true;
            if (StringUtils.isNotBlank(finderSeachField.getText().toString().trim())) {
                // A keyword that fails validation shows a dialog and stops the whole pick. The
                // lists, the fields and the search bar stay as they are.
                if (Validator.isValidPatternForUserComment(finderSeachField.getText().toString())) {
                    searchKeyWord = finderSeachField.getText().toString();

                    // The keyword is stored only when checkDataExists reports zero or fewer
                    // existing entries, so repeated searches do not add duplicates.
                    if (Utility.checkDataExists(finderSeachField.getText().toString().trim()) <= 0) {
                        Utility.addKeyword(finderSeachField.getText().toString().trim());
                    }
                } else {
                    issearch = false;
                    showNoDataAvailableDialog(getString(R.string.unicode_validation));
                }
            }

            if (issearch) {
                Globals.isLocationRefreshed = true;
                // Row 0 is "Current Location", so only prediction rows change
                // Globals.searchedLocation.
                if (index != 0) {
                    Globals.searchedLocation = autoCompleteList.getItemAtPosition(index).toString();
                }
                autoCompleteList.setVisibility(View.GONE);
                autoCompleteRelativeLayout.setVisibility(View.GONE);

                if (index == 0) {
                    // The keyboard is hidden here because the location-error path below never
                    // reaches handleItemSelectedByUser, which hides it itself.
                    final InputMethodManager imm = (InputMethodManager) sidebarActivityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(autoCompleteEditText.getWindowToken(), 0);

                    // Marks that a search started before any location had been obtained.
                    if (UserLocation.getUserLocationObject().getObtainedLocation() == null) {
                        Globals.hasUserSearchedWithNullLocation = true;
                    }

                    // This will check if location service is enabled and
                    // currently location has been set
                    // It will show actual screen to the user.
                    if (LocationsUtility.isLocationServiceEnabled(sidebarActivityContext)) {
                        handleItemSelectedByUser(null, finderSeachField.getText().toString(), true);
                    } else {
                        showLocationErrorScreen();
                    }
                } else {

                    // With no stored predictions nothing is launched, but the fields below are
                    // still cleared and the bar is still animated away.
                    if (predictionsListFromGoogle != null && predictionsListFromGoogle.size() > 0) {
                        prediction = predictionsListFromGoogle.get(index - 1);
                        handleItemSelectedByUser(prediction.reference, finderSeachField.getText().toString(), false);

                    }
                }

                finderSeachField.setText("");
                autoCompleteEditText.setText("");
                startUpAnimation();
            }
        }
    }

    /**
     * Attached in startDownAnimationForSearch. It keeps the search layout visible once the expand
     * animation has finished.
     */
    Animation.AnimationListener placeFragmentAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {

        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            placesDoubleSearchLayout.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Shows doubleSearchLayout when the animation ends, so that field has to be assigned before
     * this listener runs.
     */
    Animation.AnimationListener placeSubFragmentAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {

        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            doubleSearchLayout.setVisibility(View.VISIBLE);

        }
    };

    /**
     * This listener listens for the editor action.
     * TextView.OnEditorActionListener callback on text box instance
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // Calls the public helper, so the same Go logic can also be run without a key event.
            return handleSearchFieldEditorAction(actionId);
        }
    };

    /**
     * helper method to handle editor actionId for EditText onEditorActionListener
     * 
     * @param actionId
     * @return
     */
    public boolean handleSearchFieldEditorAction(final int actionId) {
        // Any action other than Go falls straight through to return false.
        if (actionId == EditorInfo.IME_ACTION_GO) {

            // isNotEmpty counts spaces as text, so a location box holding only "  " still gets the
            // search message dialog and no search.
            if (StringUtils.isNotEmpty(autoCompleteEditText.getText().toString())) {
                // This is for sidebarDrawer's autocomplete edit text view

                showNoDataAvailableDialog(getString(R.string.search_msg));

            } else {
                boolean issearch = true;
                if (StringUtils.isNotBlank(finderSeachField.getText().toString().trim())) {
                    if (Validator.isValidPatternForUserComment(finderSeachField.getText().toString())) {
                        if (Utility.checkDataExists(finderSeachField.getText().toString().trim()) <= 0) {
                            Utility.addKeyword(finderSeachField.getText().toString().trim());
                        }
                    } else {
                        issearch = false;
                        showNoDataAvailableDialog(getString(R.string.unicode_validation));
                    }
                }
                if (issearch) {
                    // Reuses the reference of whichever prediction was last picked from the list,
                    // which may come from an earlier selection. With none picked, a null reference
                    // is passed.
                    if (prediction != null) {
                        handleItemSelectedByUser(prediction.reference, finderSeachField.getText().toString(), false);
                    } else {
                        handleItemSelectedByUser(null, finderSeachField.getText().toString(), false);
                    }
                    finderSeachField.setText("");
                    autoCompleteEditText.setText("");
                    autoCompleteList.setVisibility(View.GONE);
                    autoCompleteRelativeLayout.setVisibility(View.GONE);

                    startUpAnimation();
                }
            }
        }
        // Returning false leaves the action unconsumed, so the system's default handling of it
        // still runs.
        return false;
    }

    /**
     * This listener listens for on focus change EditText
     * OnFocusChangeListener callback on text box instance
     */
    View.OnFocusChangeListener onFocusChangeLsitener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            // Acts only when the location box gains focus while its list is hidden, so refocusing
            // an open list does nothing.
            if (hasFocus && autoCompleteList.getVisibility() == View.GONE) {
                if (predictionsListDisCription == null || predictionsListDisCription.size() == 0) {
                    // Makes sure the list has at least the "Current Location" row, so focusing
                    // always offers that choice.
                    predictionsListDisCription = new ArrayList<String>();
                    predictionsListDisCription.add("Current Location");
                }

                if (predictionsListDisCription != null && predictionsListDisCription.size() > 0) {
                    if (autoCompleteAdapter == null) {
                        final AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(sidebarActivityContext);
                        autoCompleteAdapter = new ListViewAdapter(sidebarActivityContext, R.layout.listview_type3, autoCompleteNodeWrapper,
                                predictionsListDisCription);
                        autoCompleteList.setAdapter(autoCompleteAdapter);
                        autoCompleteList.setVisibility(View.VISIBLE);
                        autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                        // Only one suggestion list shows at a time, so the keyword list is hidden
                        // when the location list opens.
                        keyWordListView.setVisibility(View.GONE);

                    } else {
                        autoCompleteAdapter.notifyDataSetChanged(predictionsListDisCription);
                        autoCompleteList.setVisibility(View.VISIBLE);
                        autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                        keyWordListView.setVisibility(View.GONE);

                    }

                } else {
                    if (autoCompleteAdapter != null) {
                        autoCompleteAdapter.notifyDataSetChanged();
                        autoCompleteList.setVisibility(View.GONE);
                        autoCompleteRelativeLayout.setVisibility(View.GONE);
                    }
                }

            }
        }
    };

    protected void startUpAnimation() {
        // Needs the static views bound by initializeAutoComplete or onResume, or the calls below
        // throw. The layout is set to GONE right after the slide animation starts, and the whole
        // search bar is then hidden.
        final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(sidebarActivityContext, R.anim.bottom_to_top);

        if (StringUtils.equals(sidebarActivityContext.getClass().getName(), PlacesFragmentActivity.class.getName())) {
            placesDoubleSearchLayout.startAnimation(hyperspaceJumpAnimation);
            placesDoubleSearchLayout.setVisibility(View.GONE);

        } else {
            placesDoubleSearchLayout.startAnimation(hyperspaceJumpAnimation);
            placesDoubleSearchLayout.setVisibility(View.GONE);
        }
        searchLinearLayout.setVisibility(View.GONE);
    }

    public void startDownAnimationForSearch() {
        // Reverses startUpAnimation. It shows the bar first, then expands the search layout and
        // relies on placeFragmentAnimationListener to keep it visible at the end.
        searchLinearLayout.setVisibility(View.VISIBLE);
        final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.expand);

        placesDoubleSearchLayout.invalidate();
        placesDoubleSearchLayout.setVisibility(View.VISIBLE);
        hyperspaceJumpAnimation.setAnimationListener(placeFragmentAnimationListener);
        placesDoubleSearchLayout.startAnimation(hyperspaceJumpAnimation);

    }

    /**
     * This is utility method tp show alert dialog for no datavailable
     * 
     * @param dialogMessage
     */
    protected void showNoDataAvailableDialog(final String dialogMessage) {
        // Replaces the inherited dialog field on each call and shows the message with a single OK
        // button.
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(R.string.okDialogBtnText));
    }

    /**
     * This callback method will handle the predictions received from google
     * 
     * @param predictionsList
     * @param predictionsText
     */
    @Override
    public void responseFromGooglePrediction(final List<Prediction> predictionsList, final String predictionsText) {
        if (predictionsListDisCription == null) {
            predictionsListDisCription = new ArrayList<String>();
        }
        // The list is cleared in place and "Current Location" is put back at index 0, so the row
        // offset used by AutoCompleteListener holds after every response.
        predictionsListDisCription.clear();

        predictionsListDisCription.add("Current Location");
        try {
            // When the location box is blank, only the "Current Location" row is kept and
            // predictionsListFromGoogle is left as it was.
            if (StringUtils.isNotBlank(autoCompleteEditText.getText().toString())) {
                if (predictionsList != null && predictionsList.size() > 0) {

                    if (predictionsListFromGoogle == null) {
                        predictionsListFromGoogle = new ArrayList<Prediction>();
                    } else {
                        predictionsListFromGoogle.clear();
                    }
                    for (final Prediction predictionObj : predictionsList) {
                        // This is to filter the prediction like establishment
                        // from suggestion list and show only addresses
                        if (predictionObj.types.contains("geocode") && !predictionObj.types.contains("establishment")) {
                            predictionsListDisCription.add(predictionObj.description);
                            predictionsListFromGoogle.add(predictionObj);
                        }
                    }
                }

            }

            // The "Current Location" row makes the size at least one here, so each response shows
            // the location list and hides the keyword list.
            if (predictionsListDisCription.size() > 0) {
                if (autoCompleteAdapter == null) {
                    final AutoCompleteNodeWrapper autoCompleteNodeWrapper = new AutoCompleteNodeWrapper(sidebarActivityContext);
                    autoCompleteAdapter = new ListViewAdapter(sidebarActivityContext, R.layout.listview_type3, autoCompleteNodeWrapper,
                            predictionsListDisCription);
                    autoCompleteList.setAdapter(autoCompleteAdapter);
                    autoCompleteList.setVisibility(View.VISIBLE);
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                    keyWordListView.setVisibility(View.GONE);

                } else {
                    autoCompleteAdapter.notifyDataSetChanged(predictionsListDisCription);
                    autoCompleteList.setVisibility(View.VISIBLE);
                    autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
                    keyWordListView.setVisibility(View.GONE);

                }

            } else {
                if (autoCompleteAdapter != null) {
                    autoCompleteAdapter.notifyDataSetChanged();
                    autoCompleteList.setVisibility(View.GONE);
                    autoCompleteRelativeLayout.setVisibility(View.GONE);
                }

            }
        } catch (final Exception e) {
            // If an exception is thrown, the description list keeps "Current Location" plus
            // whatever was added before the failure.
            e.printStackTrace();
        }
    }

    /**
     * This is utility method to initiate Places fragement activity on selection
     * from Google Places predictions
     * 
     * @param refrenceId
     * @param itemSelectedSearchKeyWord
     * @param currentLocation
     */
    public void handleItemSelectedByUser(final String refrenceId, final String itemSelectedSearchKeyWord, final boolean currentLocation) {
        final InputMethodManager imm = (InputMethodManager) sidebarActivityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autoCompleteEditText.getWindowToken(), 0);

        // Clears the keyword box and resets the location hint. The keyword was already captured in
        // itemSelectedSearchKeyWord, so clearing the field does not lose it.
        assignCurrentAppLocationToSearchTextbox();

        Globals.searchKeyWord = itemSelectedSearchKeyWord;
        // Resets the category selection to -1 before each new places search.
        Globals.selectedCategoryIndex = -1; // Default value -1
        Globals.screenTitleForSearchTerm = "";

        if (prediction != null) {
            // Any prediction picked earlier sets this flag, even when this call passes a null
            // reference for a current-location search.
            Globals.hasUserSettedLocationPrefrences = true;
        }
        // Display Places screen
        final Intent intent = new Intent(this, PlacesScreen.class);

        // The extra keys, including "refreceId", must match exactly what PlacesScreen reads, so
        // they cannot be renamed on one side only.
        intent.putExtra("screenMode", 0);

        if (this instanceof PlacesFragmentActivity) {
            // The master category list is sent only when the caller is a PlacesFragmentActivity.
            intent.putExtra("masterCategory", AllPointRewardsApplication.placesCategoryList);
        }

        intent.putExtra("currentLocation", currentLocation);
        intent.putExtra("refreceId", refrenceId);
        intent.putExtra("SearchKeyWord", itemSelectedSearchKeyWord);
        this.startActivity(intent);

    }

    @Override
    public void onClickDialogBoxButtonEvent(final int whichBtnIsClick) {
        // Adds nothing to the inherited dialog-button handling; it exists only as an override
        // point.
        super.onClickDialogBoxButtonEvent(whichBtnIsClick);
    }
}
