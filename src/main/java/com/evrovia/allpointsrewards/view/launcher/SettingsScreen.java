/*
 * Shows one screen in two modes picked by the "isForAbout" intent extra. About mode builds grouped
 * rows from the locally held DefaultMessagesResponse. Settings mode posts a request, then builds
 * account, notification and logout sections from the SettingsResponse. Notification checkboxes
 * edit the static alertTypes list, which fillSettingRequestObj joins into the save request that
 * saveSettings posts on pause, on back and before logout. Every row shares one click listener,
 * which routes by the setting id of the model stored in the row's tag; the logout row opens a
 * confirmation dialog whose callback performs the full logout.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.core.featureToggle.FeatureToggle;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.helpers.UIHelper;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.twitter.twitterutil.TwitterApp;
import com.evrovia.allpointsrewards.core.utility.ConsumerRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.utility.widget.CustomTextView;
import com.evrovia.allpointsrewards.model.AboutUs;
import com.evrovia.allpointsrewards.model.ConsumerLoggedOutResponse;
import com.evrovia.allpointsrewards.model.ConsumerRequest;
import com.evrovia.allpointsrewards.model.DefaultMessagesResponse;
import com.evrovia.allpointsrewards.model.OtherCommunications;
import com.evrovia.allpointsrewards.model.SaveSettingsRequest;
import com.evrovia.allpointsrewards.model.Settings;
import com.evrovia.allpointsrewards.model.SettingsResponse;
import com.evrovia.allpointsrewards.model.SettingsSaveResponse;
import com.evrovia.allpointsrewards.view.feedback.Feedback;
import com.evrovia.allpointsrewards.view.feedback.FeedbackActivity;
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity;
import com.evrovia.allpointsrewards.view.rewardsTagScreen.RewardsTagActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own dialog callback, so clicks in the dialogs shown here come back to
 * onClickDialogBoxButtonEvent.
 */
public class SettingsScreen extends NavDrawerActivity implements ActionDialogBoxCallback {

    private Context context;
    private ArrayList<Settings> settingsAccountList;
    private ArrayList<Settings> settingsNotificationsList;
    /**
     * Static, so showDataNotAvailable can reach the current instance; set in onCreate and cleared
     * in onDestroy.
     */
    private static ActionDialogBoxCallback actionDialogBoxCallback;
    /**
     * Public and static; it holds the last dialog shown so onClickDialogBoxButtonEvent can dismiss
     * it.
     */
    public static ActionDialogBox actionDialogBox;
    private ArrayList<Settings> settingsLogOutList;
    /**
     * Holds the selected state of the last notification row bound from server data; it is read
     * back only when Globals.isProfileUpdated is set while rows are built.
     */
    private static boolean isUserNotificationOptionChanged;
    ScrollView parentContainer;
    private RelativeLayout progressLayout;
    private LinearLayout viewContainer;
    private ArrayList<AboutUs> aboutList;
    private ArrayList<AboutUs> feedbackList;
    private ArrayList<AboutUs> shareContentList;
    /**
     * Static and shared by every instance; initializeScreen replaces it, and fillSettingRequestObj
     * fills it just before each save.
     */
    static SaveSettingsRequest saveSettingsRequest;
    /**
     * Alert type ids kept as strings; updateAlertTypes seeds it from server data, the checkbox
     * listeners edit it, and fillSettingRequestObj joins it.
     */
    static ArrayList<String> alertTypes;
    static OtherCommunications otherCommunications;
    protected ArrayList<AboutUs> aboutUsResponse;
    /**
     * Becomes true only after a successful settings response, so the saves in onPause and
     * onBackPressed never send the empty list that initializeScreen starts with.
     */
    private boolean isSettingsDataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        super.setContentView(com.evrovia.forward.R.layout.settings_layout);
        // Stores this instance in the static callback that showDataNotAvailable passes to its
        // dialog.
        actionDialogBoxCallback = this;
        Utility.displayScreenNameForAnalytics("Settings");
        initializeScreen();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that has
        // already registered itself keeps its callback.
        if (actionDialogBoxCallback == this) {
            actionDialogBoxCallback = null;
        }
        super.onDestroy();
    }


    /**
     * Method used to initialize the components of layout.
     */
    public void initializeScreen() {
        // Resets the static request and alert list on every screen creation, so ids selected on an
        // earlier instance are not carried over.
        saveSettingsRequest = new SaveSettingsRequest();
        alertTypes = new ArrayList<>();
        context = this;
        settingsAccountList = new ArrayList<>();
        settingsNotificationsList = new ArrayList<>();
        settingsLogOutList = new ArrayList<>();
        parentContainer = (ScrollView) findViewById(R.id.parentScrollContainer);
        viewContainer = (LinearLayout) findViewById(R.id.settingList);
        progressLayout = (RelativeLayout) findViewById(R.id.settingsProgressLayout);

        if (getIntent().getBooleanExtra("isForAbout", false)) {
            setToolBarTitle("About");
        } else {
            setToolBarTitle("Settings");
        }

        // About mode reads the about items already held in memory and issues no request; settings
        // mode shows the spinner until downloadSettingsData answers.
        if (getIntent().getBooleanExtra("isForAbout", false)) {
            DefaultMessagesResponse result = DefaultMessagesResponse.getSharedInstance(this);
            aboutUsResponse = result.getAboutUs();
            splitAboutUsListData(aboutUsResponse);
        } else {
            startProgress();
            downloadSettingsData();
        }
    }

    public void onResume() {
        context = this;
        super.onResume();
        // Reloads only in settings mode and only when another screen has set the profile-updated
        // flag. The flag is cleared before the download, so handleSettingsResponseOnSuccess sees
        // it as false and reseeds alertTypes. The rows are removed first so the rebuilt sections
        // do not stack under the old ones.
        if (Globals.isProfileUpdated && !getIntent().getBooleanExtra("isForAbout", false)) {
            Globals.isProfileUpdated = false;
            startProgress();
            viewContainer.removeAllViews();
            downloadSettingsData();
        }
    }

    /**
     * Method used to update the data on screen.
     */
    public void downloadSettingsData() {
        // Builds the common consumer request and posts it as JSON. The success listener hides the
        // spinner and builds the sections, while the error listener only hides the spinner.
        // Nothing is queued without a connection.
        ConsumerRequest consumerRequest = ConsumerRequestHandler.getCommonConsumerRequest();
        if (Utility.isInternetAvailable(context)) {
            Request request = new APIHandler<>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.SETTINGS_DATA, Utility.getRequestJson(consumerRequest),
                    SettingsResponse.class, new Response.Listener<SettingsResponse>() {
                @Override
                public void onResponse(SettingsResponse settingsResponse) {
                    stopProgress();
                    handleSettingsResponseOnSuccess(settingsResponse);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgress();
                }
            });

            // Queued under the "setting_screen_requests" tag.
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "setting_screen_requests");
        }
    }


    /**
     * Method used to inflate the UI for settings data.
     *
     * @param result settings response from the server
     */
    public void handleSettingsResponseOnSuccess(SettingsResponse result) {
        // A null result is ignored. A response counts as a success only when both its error code
        // and its error message are empty; otherwise its message is shown in a single-button
        // dialog.
        if (result != null) {
            if (StringUtils.isEmpty(result.getErrorCode()) && StringUtils.isEmpty(result.getErrorMessage())) {
                settingsAccountList = result.getMyAccount().getSettingsList();
                settingsNotificationsList = result.getNotifications().getSettingsList();
                settingsLogOutList = result.getLogOut().getSettingsList();
                otherCommunications = result.getOtherCommunications();
                // Seeds alertTypes from the fresh data unless the profile-updated flag is still
                // set.
                if (!Globals.isProfileUpdated) {
                    updateAlertTypes();
                }
                isSettingsDataLoaded = true;
                // The order matters: the account section clears the container before adding its
                // header, so it must be drawn first, with the notification and logout sections
                // appended after it.
                handleUiForResponse(settingsAccountList, result);
                handleUiForResponse(settingsNotificationsList, result);
                handleUiForResponse(settingsLogOutList, result);
            } else {
                showDataNotAvailable(result.getErrorMessage());
            }
        }
    }

    /**
     * Seeds alertTypes, the set sent by saveSettings, from both the other-communication alerts and
     * the notification list, replacing what an earlier load put there.
     */
    private void updateAlertTypes() {
        // Clearing first keeps a reload from duplicating ids. For example, if the
        // other-communication alerts have id 3 selected and the notification list has ids 7 and 9
        // selected, the list becomes ["3", "7", "9"].
        alertTypes.clear();
        //collect the selected other communication alert types
        for (com.evrovia.allpointsrewards.model.Settings settings : otherCommunications.getOtherCommunication().getOtherAlerts()) {
            if (settings.isSelected()) {
                alertTypes.add(settings.getAlertTypeId() + "");
            }
        }

        // Each selected notification row adds its id after the other-communication ids.
        for (Settings settings : settingsNotificationsList) {
            if (settings.isSelected()) {
                alertTypes.add(settings.getAlertTypeId() + "");
            }
        }
    }

    /**
     * Method used to split the list according to group id.
     *
     * @param aboutUsList list of about us values.
     */
    public void splitAboutUsListData(ArrayList<AboutUs> aboutUsList) {
        // Group 1 goes to the about list, group 2 to feedback and group 3 to share content; items
        // in any other group are dropped. The three lists are drawn in that fixed order, and empty
        // ones get no header.
        aboutList = new ArrayList<>();
        feedbackList = new ArrayList<>();
        shareContentList = new ArrayList<>();
        if (aboutUsList != null && !aboutUsList.isEmpty()) {
            for (AboutUs aboutUs : aboutUsList) {
                if (aboutUs.getGroupId() == 1) {
                    aboutList.add(aboutUs);
                } else if (aboutUs.getGroupId() == 2) {
                    feedbackList.add(aboutUs);
                } else if (aboutUs.getGroupId() == 3) {
                    shareContentList.add(aboutUs);
                }
            }

            if (!aboutList.isEmpty()) {
                handleUIForAboutUs(aboutList);
            }

            if (!feedbackList.isEmpty()) {
                handleUIForAboutUs(feedbackList);
            }

            if (!shareContentList.isEmpty()) {
                handleUIForAboutUs(shareContentList);
            }
        }
    }

    /**
     * Method used to create list dynamically  according to the response.
     *
     * @param settingsList     settings of one section
     * @param settingsResponse settings response from the server
     */
    public void handleUiForResponse(ArrayList<Settings> settingsList, SettingsResponse settingsResponse) {
        // Picks the header text and top padding by comparing the list reference against the three
        // fields with ==, so only those exact list objects get a header title; any other list gets
        // an untitled header.
        viewContainer = (LinearLayout) findViewById(R.id.settingList);
        View headerView = getLayoutInflater().inflate(com.evrovia.forward.R.layout.settings_list_header, null);
        CustomTextView headerText = (CustomTextView) headerView.findViewById(R.id.settingsHeader);

        if (settingsList == settingsAccountList) {
            headerText.setText(settingsResponse.getMyAccount()
                    .getHeaderTitle().toUpperCase(Locale.getDefault()));
            // Clears the container so that a redraw started by onResume or a repeated response
            // starts from an empty list.
            if (viewContainer.getChildCount() > 0) {
                viewContainer.removeAllViews();
            }
        } else if (settingsList == settingsNotificationsList) {
            // The later sections get a larger top padding (15, then 32) to separate them from the
            // section above.
            headerView.setPadding(headerView.getPaddingLeft(), 15, headerView.getPaddingRight(),
                    headerView.getPaddingBottom());
            headerText.setText(settingsResponse.getNotifications().getHeaderTitle().toUpperCase(Locale.getDefault()));
        } else if (settingsList == settingsLogOutList) {
            headerView.setPadding(headerView.getPaddingLeft(), 32, headerView.getPaddingRight(),
                    headerView.getPaddingBottom());
            headerText.setText(settingsResponse.getLogOut().getHeaderTitle().toUpperCase(Locale.getDefault()));
        }

        viewContainer.addView(headerView);
        // An exception while building one row is printed and only that row is skipped, so the rest
        // of the section still renders.
        for (Settings settings : settingsList) {
            try {
                View view = getLayoutInflater().inflate(com.evrovia.forward.R.layout.settings_list_item, null);
                TextView settingsTitle = (TextView) view.findViewById(R.id.settingsTitle);
                TextView settingsDescription = (TextView) view.findViewById(R.id.settingsDescription);
                TextView divider = (TextView) view.findViewById(com.evrovia.forward.R.id.divider);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.settingsCheckbox);

                // Account and logout rows, and any row whose alert type id is 0, get no checkbox
                // and no change listener. Clicking them still toggles the hidden box, but this
                // does not touch alertTypes.
                if (settingsList == settingsAccountList || settingsList == settingsLogOutList || settings.getAlertTypeId() == 0) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    checkBox.setTag(settings);
                    //If the profile was updated, restore the last known notification option.
                    if (Globals.isProfileUpdated) {
                        Globals.isProfileUpdated = false;
                        checkBox.setChecked(isUserNotificationOptionChanged);
                    } else {
                        checkBox.setChecked(settings.isSelected());
                        isUserNotificationOptionChanged = settings.isSelected();
                    }

                    checkBox.setVisibility(View.VISIBLE);
                    // The listener is attached after the initial setChecked, so binding the row
                    // does not fire it; only later changes edit alertTypes.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            Settings setting = (Settings) buttonView.getTag();
                            // Every toggle invalidates the application's cached settings screen
                            // before the id list changes.
                            AllPointRewardsApplication.getInstance().invalidateSettingsScreenCache();
                            if (!isChecked) {
                                // Adds and removes are guarded, so toggling the same row
                                // repeatedly never leaves a duplicate id or removes one that is
                                // absent.
                                if (alertTypes.contains(setting.getAlertTypeId() + "")) {
                                    alertTypes.remove(setting.getAlertTypeId() + "");
                                }
                            } else {
                                if (!alertTypes.contains(setting.getAlertTypeId() + "")) {
                                    alertTypes.add(setting.getAlertTypeId() + "");
                                }
                            }
                        }
                    });
                }

                settingsTitle.setText(settings.getTitle());
                if (!TextUtils.isEmpty(settings.getDescription())) {
                    settingsDescription.setVisibility(View.VISIBLE);
                    settingsDescription.setText(settings.getDescription());
                } else {
                    settingsDescription.setVisibility(View.INVISIBLE);
                }
                // Hides the divider under the last row of the section. indexOf matches by equals,
                // so it finds the first equal entry.
                if (settingsList.indexOf(settings) == settingsList.size() - 1) {
                    divider.setVisibility(View.INVISIBLE);
                }
                // The click listener reads the model back from this tag to decide what the row
                // does.
                view.setTag(settings);
                view.setOnClickListener(onClickListener);
                viewContainer.addView(view);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(android.view.View v) {
            // Rows are routed by mode rather than by view id. In settings mode a row click first
            // flips the row's checkbox, which runs the change listener for notification rows, and
            // then dispatches on the setting id.
            switch (v.getId()) {
                case R.id.homeImageIcon:
                    if (Globals.isLoggedForAppFeedback) {
                        Globals.isLoggedForAppFeedback = false;
                        Intent intent = new Intent(context, MyDashboardScreen.class);
                        startActivity(intent);
                    } else {
                        onBackPressed();
                    }
                    break;
                default:
                    if (getIntent().getBooleanExtra("isForAbout", false)) {
                        handleClickForAboutUsItems(v);
                    } else {
                        // Each settings row comes from settings_list_item, which contains this
                        // checkbox, so the lookup is expected to find it even when the box is
                        // hidden.
                        CheckBox checkBox = (CheckBox) v.findViewById(R.id.settingsCheckbox);
                        checkBox.setChecked(!checkBox.isChecked());
                        handleClickForSettingsItem(v);
                    }
            }
        }
    };

    /**
     * Method used to handle the click on events for about us items.
     *
     * @param view the view which is clicked
     */
    private void handleClickForAboutUsItems(View view) {
        AboutUs aboutUs = (AboutUs) view.getTag();
        if (aboutUs != null) {
            // Setting ids 37, 38 and 39 open the information screen, 82 opens the market_url
            // string resource with ACTION_VIEW, 83 opens feedback and 84 starts a friend invite.
            // Other ids do nothing.
            switch (aboutUs.getSettingId()) {
                case 37:
                    startInformationScreen(aboutUs);
                    break;
                case 38:
                    startInformationScreen(aboutUs);
                    break;
                case 39:
                    startInformationScreen(aboutUs);
                    break;
                case 82:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sidebarActivityContext.getString(com.evrovia.forward.R.string.market_url))));
                    break;
                case 83:
                    startFeedbackScreen();
                    break;
                case 84:
                    UIHelper uiHelper = new UIHelper();
                    uiHelper.onInviteFriendClicked(context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Method used to handle the click on events.
     *
     * @param view the view which is clicked
     */
    private void handleClickForSettingsItem(View view) {
        Settings settings = (Settings) view.getTag();
        if (settings != null) {
            // Ids 1 and 2 open the new or old profile screens depending on the registration
            // feature toggle. Id 4 opens the password change screen, 8 opens other communications
            // and 9 asks to confirm logout. Any other id, including the notification rows, only
            // gets the checkbox toggle done by the caller.
            switch (settings.getSettingId()) {
                case 1:
                    if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                        RegistrationActivity.showProfileScreen(this);
                    } else {
                        Intent intent_Form1 = new Intent(this, MyRewardsJoinScreen.class);
                        // Passes on the email extra that this screen itself was started with,
                        // together with flags that mark the form as an update opened from
                        // settings.
                        intent_Form1.putExtra("Email Address", getIntent()
                                .getStringExtra("Email Address"));
                        intent_Form1.putExtra("fromSettings", true);
                        intent_Form1.putExtra("update", true);
                        intent_Form1.putExtra("profileCompletePercentage", 25);
                        startActivity(intent_Form1);
                    }
                    break;

                case 2:
                    if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                        RewardsTagActivity.show(this);
                    } else {
                        Intent intent_Form3 = new Intent(this, MyRewardsProfileForm3.class);
                        intent_Form3.putExtra("profileCompletePercentage", 25);
                        intent_Form3.putExtra("fromSettings", true);
                        startActivity(intent_Form3);
                    }

                    break;

                case 4:
                    Intent changeUserPassword_intent = new Intent(this, MyRewardsChangePasswordScreen.class);
                    startActivity(changeUserPassword_intent);
                    break;

                case 8:
                    Intent otherCommunicationIntent = new Intent(this, OtherCommunicationScreen.class);
                    startActivity(otherCommunicationIntent);
                    break;
                case 9:
                    showConfirmationLogoutDialog(getString(com.evrovia.forward.R.string.confirm_logout_txt));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Method used to handle the UI for about us dynamically from server response.
     *
     * @param aboutUsList list of about us which is passed from server response.
     */
    public void handleUIForAboutUs(ArrayList<AboutUs> aboutUsList) {
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.settingList);
        View headerView = getLayoutInflater().inflate(com.evrovia.forward.R.layout.settings_list_header, null);
        TextView headerText = (TextView) headerView.findViewById(R.id.settingsHeader);
        // The header comes from the first item of the list, which is safe only because
        // splitAboutUsListData calls this for non-empty lists alone.
        if (aboutUsList == aboutList) {
            headerText.setText(aboutList.get(0).getHeaderTitle());
        } else if (aboutUsList == feedbackList) {
            headerText.setText(feedbackList.get(0).getHeaderTitle());
        } else if (aboutUsList == shareContentList) {
            headerText.setText(shareContentList.get(0).getHeaderTitle());
        }

        // Every group except the first gets a top padding of 28.
        if (aboutUsList != aboutList) {
            headerView.setPadding(headerView.getPaddingLeft(), 28, headerView.getPaddingRight(),
                    headerView.getPaddingBottom());
        }

        viewContainer.addView(headerView);
        for (AboutUs aboutUs : aboutUsList) {
            initializeAboutUsItemUI(aboutUs, aboutUsList, viewContainer);
        }
    }

    /**
     * Method used to initialize the UI and create the about us item dynamically .
     *
     * @param aboutUs        object of about us
     * @param aboutUsList    list of item
     * @param viewContainer  parent container  layout
     */
    public void initializeAboutUsItemUI(AboutUs aboutUs, ArrayList<AboutUs> aboutUsList, LinearLayout viewContainer) {
        try {
            View view = getLayoutInflater().inflate(com.evrovia.forward.R.layout.about_us_list_item, null);
            TextView settingsTitle = (TextView) view.findViewById(R.id.settingsTitle);
            TextView divider = (TextView) view.findViewById(com.evrovia.forward.R.id.divider);
            String title = aboutUs.getInfoValue();
            // For setting id 37 the fixed string "5.5.1" is appended to the row title.
            if (aboutUs.getSettingId() == 37) {
                title += "5.5.1";
            }
            settingsTitle.setText(title);
            // Replaces the title's layout params with wrap-content params centered vertically,
            // overriding whatever the layout file set.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            settingsTitle.setLayoutParams(params);
            if (aboutUsList.indexOf(aboutUs) == aboutUsList.size() - 1) {
                divider.setVisibility(View.INVISIBLE);
            }
            view.setTag(aboutUs);
            view.setOnClickListener(onClickListener);
            viewContainer.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearUserNotifications() {
        // Cancels every notification this app has posted, so none stay visible after logout.
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    public void showConfirmationLogoutDialog(String dialogBoxMessage) {
        // Uses this activity as the callback, so the yes or cancel choice reaches
        // onClickDialogBoxButtonEvent.
        actionDialogBox = new ActionDialogBox(this, context);
        actionDialogBox.showActionDialogBoxWithTwoBtns(getString(com.evrovia.forward.R.string.beaconDeleteDialogTitle),
                dialogBoxMessage, getString(com.evrovia.forward.R.string.yesText),
                getString(com.evrovia.forward.R.string.cancelDialogBtnText));
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        // Both dialogs created in this class report here. The dialog is always dismissed first;
        // only button id 0 acts, and it runs the full logout.
        actionDialogBox.dismissAlertDialogBox();
        switch (whichBtnIsClickId) {
            case 0:
                handleUserLogout();
                break;
            default:
                break;
        }
    }

    /**
     * Method to start the information screen dynamically for about us.
     *
     * @param aboutUs about us item to show
     */
    private void startInformationScreen(AboutUs aboutUs) {
        Utility.displayScreenNameForAnalytics("About");
        Intent intent_version = new Intent(this, InformationScreen.class);
        intent_version.putExtra("isAboutUs", true);
        intent_version.putExtra("ContenType", aboutUs.getContenType());

        // For id 37 the information screen gets the version_info string resource instead of the
        // item's content.
        if (aboutUs.getSettingId() == 37) {
            intent_version.putExtra("InfoValue", getString(com.evrovia.forward.R.string.version_info));
        } else {
            intent_version.putExtra("InfoValue", aboutUs.getContent());
        }
        startActivity(intent_version);
    }

    /**
     * Method to start the feedback screen.
     */
    private void startFeedbackScreen() {
        // Sets the stack level to -1 before any screen is opened.
        Globals.stackLevel = -1;
        // A logged-out user is sent to registration with the feedback screen named as the
        // destination to open afterwards; a logged-in user goes straight to feedback. In each case
        // the registration feature toggle picks between the new and the old screens.
        if (!PreferencesManager.isUserLoggedIn(sidebarActivityContext)) {

            if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                RegistrationActivity.showRegistrationScreen(this, FeedbackActivity.class.getName());
                overridePendingTransition(com.evrovia.forward.R.anim.check_in_enter,
                        com.evrovia.forward.R.anim.fade_out);

            } else {
                Intent intent = new Intent(sidebarActivityContext, RegistrationScreen.class);
                intent.putExtra("FromSideBar", false);
                intent.putExtra("ActivityName", FeedBackFormScreen.class.getName());
                intent.putExtra("fromAboutScreen", true);
                startActivity(intent);
                overridePendingTransition(com.evrovia.forward.R.anim.activity_push_up_in,
                        com.evrovia.forward.R.anim.push_up_out);
            }

        } else {

            if (FeatureToggle.isNewRegistrationScreenEnabled(this)) {
                startActivity(Feedback.App.makeIntent(sidebarActivityContext, 0, ""));

            } else {
                Intent intent = new Intent(sidebarActivityContext, FeedBackFormScreen.class);
                intent.putExtra("ActivityName", FeedBackFormScreen.class);
                intent.putExtra("fromAboutScreen", true);
                startActivity(intent);
            }
        }
    }

    public void showDataNotAvailable(String dialogBoxMessage) {
        // Uses the static callback and the sidebar context instead of this activity, so the dialog
        // reports to whichever instance last ran onCreate.
        actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, sidebarActivityContext);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogBoxMessage, sidebarActivityContext.getString(com.evrovia.forward.R.string.okDialogBtnText));
    }

    private void startProgress() {
        // The scroll container and the progress layout are shown one at a time: loading hides the
        // list, and both listeners of the settings request switch it back.
        parentContainer.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    protected void stopProgress() {
        parentContainer.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Method used to clear the user information and reset the preference.
     */
    private void handleUserLogout() {
        // The selection is saved first, because fillSettingRequestObj reads the login id from
        // preferences, and PreferencesManager.logout runs a few lines later.
        saveSettings();
        Globals.myRewardsCount = 0;

        // The logout request reads the device token from preferences, so it is also queued before
        // PreferencesManager.logout.
        executeServiceForLogout();
        PreferencesManager.logout(this);
        clearUserNotifications();

        Globals.hasUserLoggedOut = true;
        AllPointRewardsApplication.loginID = null;
        AllPointRewardsApplication.consumerId = null;

        //Logout user from Facebook login
        LoginManager.getInstance().logOut();

        //Logout user from Twitter Login
        TwitterApp twitterApp = new TwitterApp(context);
        twitterApp.resetAccessToken();

        //Disable Search mode if it is on
        Globals.isSearchModeOn = false;

        Utility.setAppLocationToProviderLocation(SettingsScreen.this);

        Utility.resetGlobalsForSidebar();
        // Marks an activity transition as in progress before starting the dashboard.
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing dashboard instance in
        // the back stack.
        AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
        Intent intent = new Intent(SettingsScreen.this, MyDashboardScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    private void saveSettings() {
        // Posts the filled request without waiting for the answer: success only logs it, and an
        // error only calls stopProgress. Without a connection the selection is never sent,
        // although fillSettingRequestObj has already updated the stored notification preference.
        fillSettingRequestObj();
        if (Utility.isInternetAvailable(context)) {
            Request request = new APIHandler<>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.SAVE_SETTINGS_DATA, Utility.getRequestJson(saveSettingsRequest),
                    SettingsSaveResponse.class, new Response.Listener<SettingsSaveResponse>() {
                @Override
                public void onResponse(SettingsSaveResponse settingsSaveResponse) {
                    Log.d("SettingsSaveResponse: ", "" + settingsSaveResponse);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgress();
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }
    }

    private void fillSettingRequestObj() {
        // Sets the request's auth key from a fixed literal.
        saveSettingsRequest.setAuthKey("YOUR_AUTH_KEY");
        saveSettingsRequest.setLoginId(PreferencesManager.getLoginIdInfoFromPrefrences(this));
        String alertTypesIds = "";
        // Joins the ids in list order with commas and no trailing separator. For example, ["3",
        // "7", "9"] becomes "3,7,9", and an empty list gives "".
        for (String alertType : alertTypes) {
            alertTypesIds += (TextUtils.isEmpty(alertTypesIds) ? alertType : "," + alertType);
        }
        // Stores a local notification preference that is true only when alert type id "4" is in
        // the list; this happens on every save, before any network check.
        if (alertTypes.contains("4")) {
            PreferencesManager.storeUserNotificationInformation(true, this);
        } else {
            PreferencesManager.storeUserNotificationInformation(false, this);
        }
        saveSettingsRequest.setAlertTypeIds(alertTypesIds);
    }

    public void executeServiceForLogout() {
        // Fire and forget: both listeners are empty, so a failed logout call has no effect on the
        // local logout that follows, and nothing is sent without a connection.
        if (Utility.isInternetAvailable(context)) {
            ConsumerRequest consumerRequest = ConsumerRequestHandler.getAppLoggedOutRequest();
            consumerRequest.setDeviceToken(PreferencesManager.getDeviceTokenFromPreferences(this));
            Request request = new APIHandler<>(Request.Method.POST,
                    Constants.ConsumerServiceUrls.CONSUMER_LOGOUT, Utility.getRequestJson(consumerRequest),
                    ConsumerLoggedOutResponse.class, new Response.Listener<ConsumerLoggedOutResponse>() {
                @Override
                public void onResponse(ConsumerLoggedOutResponse consumerLoggedOutResponse) {

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "setting_screen_logout_requests");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Settings mode saves the selection on every pause once it has loaded, so leaving by any
        // route sends it.
        if (isSettingsDataLoaded && getIntent() != null && !getIntent().getBooleanExtra("isForAbout", false)) {
            saveSettings();
        }
    }

    @Override
    public void onBackPressed() {
        if (isSettingsDataLoaded && getIntent() != null && !getIntent().getBooleanExtra("isForAbout", false)) {
            saveSettings();
        }
        // When the screen was opened as part of the app feedback flow, back clears that flag and
        // opens the dashboard before the normal back handling runs.
        if (Globals.isLoggedForAppFeedback) {
            Globals.isLoggedForAppFeedback = false;
            Intent intent = new Intent(context, MyDashboardScreen.class);
            startActivity(intent);
        }
        // Clears the sidebar's selection before the screen closes.
        ViewUtils.SELECTION = null;
        super.onBackPressed();
    }
}
