/*
 * Shows web pages or HTML text in a WebView inside the nav-drawer screen, choosing the source from
 * intent extras. onCreate sets the layout and reads the extras in initializeScreen, which also
 * installs a WebViewClient. That client switches a ViewFlipper between the loading child 0 and the
 * content child 1, and it intercepts requests. Menu creation then calls initHeader, which takes
 * the first matching branch. Each branch either loads a URL through loadURL, renders inline HTML,
 * or shows an info-not-available dialog whose OK button leaves the screen. YouTube request URLs
 * are gathered in youtubeUrls, and the first one is played full screen after a touch.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.sidebar.ViewUtils;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.model.DefaultMessages;
import com.evrovia.allpointsrewards.model.DefaultMessagesResponse;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class InformationScreen extends NavDrawerActivity implements ActionDialogBoxCallback {

    /**
     * Only the value "AndroidHowToContent" is checked. It selects the bundled help string and
     * makes back open the dashboard.
     */
    private String type;
    private WebView webview;
    /**
     * Holds YouTube request URLs in the order first seen, with no duplicates. showFullScreenVideo
     * plays only the first entry.
     */
    protected ArrayList<String> youtubeUrls;
    private WebView informationWebview;
    /**
     * Set by the touch listeners and reset when a YouTube request follows. This way, only a
     * request that comes after a touch opens the player through the touch check.
     */
    protected boolean isWebViewTouch;
    protected DefaultMessagesResponse defaultMessageData;
    protected ArrayList<DefaultMessages> defaultMessageResponse;
    /**
     * The field is static, and the dialog most recently created by showDataNotAvailableDialog is
     * the one dismissed in onClickDialogBoxButtonEvent.
     */
    public static ActionDialogBox actionDialogBox;
    private ActionDialogBoxCallback actionDialogBoxCallback;
    private boolean isAboutUs;
    private String contenType;
    private MenuItem done;
    private String infoValue;
    private String message;
    private String dialogBoxMessage;
    private String firstBtnText;

    private MessageHandler handler;
    /**
     * Built in initializeScreen. The wrapper client installed by loadURL hands page starts and
     * non-YouTube requests to it, so it must exist before loadURL runs.
     */
    private WebViewClient informationClient;


    @Override
    protected void navigateToCheckInScreen() {
        Intent checkInScreenIntent = new Intent(this, CheckInScreen.class);
        startActivity(checkInScreenIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is in place when the base class's onCreate
        // runs.
        isLocationNeeded = false;
        super.onCreate(savedInstanceState);
        Utility.displayScreenNameForAnalytics("InappHTML");
        // Both fields are used later by showDataNotAvailableDialog to build the dialog and receive
        // its button click.
        sidebarActivityContext = this;
        actionDialogBoxCallback = this;
        // The layout must be set before initializeScreen looks up the WebView.
        initSidebarForInfoScreen();
        // The handler is created and initialized first because initializeScreen copies it into
        // customTabHandler.
        handler = new MessageHandler(this);
        handler.initializeHandler();
        initializeScreen();
    }

    /**
     * The checks run in a fixed order, and the first match wins. For example, an intent carrying
     * both InformationScreenUrl and navigateFromHomeScreen only loads the URL. This runs from
     * onCreateOptionsMenu, so the done menu item is available to the branches that toggle it.
     */
    private void initHeader() {
        String url = getIntent().getStringExtra("InformationScreenUrl");
        if (url != null) {
            setToolBarTitle(getIntent().getStringExtra("InformationScreenTitle"));
            loadURL(url);
        } else if (getIntent().getBooleanExtra("navigateFromPlacesDetailScreen", false)) {
            loadPlaceDetailInfo();
        } else if (StringUtils.equalsIgnoreCase(getIntent().getStringExtra("partnerDealName"), "MPhoria")) {
            // Without a partnerDealUrl extra, the data-not-available dialog is shown instead of a
            // blank page.
            if (getIntent().getExtras().getString("partnerDealUrl") != null) {
                loadURL(getIntent().getStringExtra("partnerDealUrl"));
            } else {
                showDataNotAvailableDialog();
            }
        } else if (getIntent().getBooleanExtra("navigateFromProductDetailScreen", false)) {
            loadProductDetailInfo();
        } else if (StringUtils.equalsIgnoreCase(getIntent().getStringExtra("ScreenName"), "Convine")) {
            setToolBarTitle(getIntent().getStringExtra("headerValue"));
            loadURL(getIntent().getStringExtra("convineUrl"));
        } else if (StringUtils.equals(getIntent().getStringExtra("ScreenName"), "BarcodeScannerActivty")) {
            loadBarcodeScanInfo();
        } else if (StringUtils.equals(getIntent().getStringExtra("ScreenName"), "NPC Learn More")) {
            setToolBarTitle(getIntent().getStringExtra("headerValue"));
            // The done item is hidden here, while the barcode branch shows it.
            done.setVisible(false);
            loadURL(getIntent().getStringExtra("link"));
        } else if (isAboutUs) {
            // A content type of "HTML" means infoValue holds markup to render inline. Any other
            // type treats infoValue as a URL to load.
            if (contenType.equalsIgnoreCase("HTML")) {
                displayAboutUsData();
            } else {
                // loadURL applies these WebView settings again itself, along with JavaScript and
                // plugins.
                message = infoValue;
                webview = (WebView) findViewById(R.id.informationWebview);
                webview.getSettings().getJavaScriptEnabled();
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.getSettings().setUseWideViewPort(true);
                webview.getSettings().setBuiltInZoomControls(true);
                webview.setBackgroundColor(getResources().getColor(com.evrovia.forward.R.color.main_app_bg));
                loadURL(message);
            }
            setHomeUpEnabled();
        } else if (getIntent().getBooleanExtra("navigateFromHomeScreen", false)) {
            setToolBarTitle("Help");
            // The help string is assigned only for that type. With any other type, message keeps
            // whatever value it already had.
            if (StringUtils.equals(type, "AndroidHowToContent")) {
                message = getString(com.evrovia.forward.R.string.AndroidHowToContent);
            }
            webview = (WebView) findViewById(R.id.informationWebview);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setBackgroundColor(getResources().getColor(com.evrovia.forward.R.color.main_app_bg));
            // Returning true consumes the long press, so the WebView's own selection or context
            // menu does not appear.
            webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    // disable context menu
                    return true; // disabled
                }
            });
            loadURL(message);
            setHomeEnabled();
        } else {
            // This is the fallback branch. Only the join-screen case gets a title, and the content
            // comes from displaySelectedInformationData.
            if (getIntent().getBooleanExtra("navigateFromJoinScreen", false)) {
                setToolBarTitle("Terms & Condition");
            }
            displaySelectedInformationData();
        }
    }


    /**
     * Renders the "information" extra as HTML in informationWebview and keeps the client from
     * initializeScreen. A blank value shows the dialog instead.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPlaceDetailInfo() {
        setToolBarTitle(getIntent().getStringExtra("headerValue"));
        message = getIntent().getExtras().getString("information");
        if (StringUtils.isNotBlank(message)) {
            informationWebview.setWebChromeClient(new WebChromeClient());
            informationWebview.getSettings().setJavaScriptEnabled(true);
            informationWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
            informationWebview.getSettings().setBuiltInZoomControls(true);
            // The encoding argument is null, so the charset is carried in the MIME type string.
            informationWebview.loadData(message, "text/html; charset=UTF-8", null);   // Load some HTML
            informationWebview.setBackgroundColor(getResources().getColor(com.evrovia.forward.R.color.main_app_bg));
        } else {
            showDataNotAvailableDialog();
        }
    }

    private void loadBarcodeScanInfo() {
        setToolBarTitle(getIntent().getStringExtra("headerValue"));
        done.setVisible(true);
        loadURL(getIntent().getStringExtra("productFormUrl"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has to exist before initHeader runs, because some branches call
        // done.setVisible. That is why the header is set up here rather than in onCreate.
        getMenuInflater().inflate(com.evrovia.forward.R.menu.information_menu, menu);
        done = menu.findItem(R.id.action_done);
        initHeader();
        return true;
    }


    /**
     * Returning false keeps the options menu from opening after the base class has handled the
     * event.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        return false;
    }

    /**
     * Shows the IngredientsUrl image centred in generated HTML, with its width scaled by screen
     * density. Without that extra, the dialog is shown.
     */
    private void loadProductDetailInfo() {
        setToolBarTitle(getIntent().getStringExtra("productName"));
        if (getIntent().getExtras().getString("IngredientsUrl") != null) {
            String url = getIntent().getStringExtra("IngredientsUrl");
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            final float width = size.x;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            float finalWidth = width;
            // Example for a screen 1080 px wide: medium density keeps 1080, high density gives
            // 1080 / 1.5 = 720, and any other density gives 540.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    break;

                case DisplayMetrics.DENSITY_HIGH:
                    finalWidth = (float) (width / 1.5);
                    break;
                default:
                    finalWidth = width / 2;
                    break;

            }

            // The float is written as text, so the attribute reads, for example, width="540.0".
            String data = "<body><center><img width=\"" + finalWidth + "\" src=\"" + url + "\" /></center></body></html>";

            webview = (WebView) findViewById(R.id.informationWebview);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.loadData(data, "text/html; charset=UTF-8", null);
            webview.setBackgroundColor(getResources().getColor(com.evrovia.forward.R.color.main_app_bg));
        } else {
            showDataNotAvailableDialog();
        }
    }

    /**
     * The layout is applied through the superclass's setContentView.
     */
    private void initSidebarForInfoScreen() {
        super.setContentView(com.evrovia.forward.R.layout.information_screen);
    }

    /**
     * informationWebview and webview are looked up by the same id, so this configures the same
     * WebView. It then replaces the initializeScreen client with a wrapper. The wrapper hands page
     * starts to informationClient, shows the content child when a page finishes, and handles
     * YouTube requests itself. The client is set after loadUrl returns, and the page loads
     * asynchronously, so this page's callbacks go to the wrapper.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadURL(String urlParam) {
        webview = (WebView) findViewById(R.id.informationWebview);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.setBackgroundColor(getResources().getColor(com.evrovia.forward.R.color.main_app_bg));
        webview.loadUrl(urlParam);
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isWebViewTouch = true;
                return false;
            }
        });
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                informationClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Child 1 of the flipper is the WebView content, and child 0 is the loading view.
                ViewFlipper flipper = (ViewFlipper) findViewById(R.id.infoViewflipper);
                flipper.setDisplayedChild(1);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Non-YouTube requests still pass through informationClient, so the credit-page
                // redirect and mailto handling keep working after loadURL.
                if (!url.contains("youtube.com")) {
                    return informationClient.shouldInterceptRequest(view, url);
                }
                if (url.startsWith("http://www.youtube.com/")) {
                    if (!youtubeUrls.contains(url)) {
                        youtubeUrls.add(url);
                    }
                }

                if (!url.contains("<iframe") && url.contains("youtube.com")) {
                    if (isWebViewTouch) {
                        isWebViewTouch = false;
                        showFullScreenVideo();
                    }
                }
                // Returning null lets the WebView fetch the resource normally.
                return null;
            }
        });
    }

    /*
    * Plays the first collected YouTube video in full screen
    * */
    protected void showFullScreenVideo() {
        // For example, with youtubeUrls holding [a, b], only a's parsed video id is sent to the
        // player. If no id can be parsed, nothing starts.
        if (youtubeUrls != null && !youtubeUrls.isEmpty()) {
            String videoId = Utility.parseYoutubeVideoId(youtubeUrls.get(0));
            if (!TextUtils.isEmpty(videoId)) {
                Intent playerViewDemoActivity = new Intent(this, PlayerViewDemoActivity.class);
                playerViewDemoActivity.putExtra("VideoUrl", videoId);
                startActivity(playerViewDemoActivity);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeScreen() {
        // The same handler is assigned again in onResume, so this screen's handler is current
        // whenever it is in front.
        customTabHandler = handler;
        isAboutUs = getIntent().getBooleanExtra("isAboutUs", false);
        contenType = getIntent().getStringExtra("ContenType");
        type = getIntent().getExtras().getString("type");
        youtubeUrls = new ArrayList<>();
        // Defaults to "", so displayAboutUsData shows the dialog when the extra is missing.
        infoValue = getIntent().getExtras().getString("InfoValue", "");
        informationWebview = (WebView) findViewById(R.id.informationWebview);
        informationWebview.getSettings().setJavaScriptEnabled(true);
        informationWebview.setBackgroundColor(getResources().getColor(com.evrovia.forward.R.color.main_app_bg));
        informationWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isWebViewTouch = true;
                return false;
            }
        });

        informationWebview.setWebChromeClient(new WebChromeClient());

        // Each page start shows the loading child, and each page finish shows the content. The
        // super calls run only for http and https URLs.
        informationClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ViewFlipper flipper = (ViewFlipper) findViewById(R.id.infoViewflipper);
                flipper.setDisplayedChild(0);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ViewFlipper flipper = (ViewFlipper) findViewById(R.id.infoViewflipper);
                flipper.setDisplayedChild(1);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    super.onPageFinished(view, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse returnValue;
                // The credit application page is opened outside the app and this screen is closed
                if (url.startsWith("https://www.onlinecreditcenter6.com/eapplygen2/load.do")) {
                    Uri webPage = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    finish();
                    returnValue = new WebResourceResponse(null, null, null);
                } else {
                    returnValue = handleInterceptRequest(url);
                }
                return returnValue;
            }
        };
        informationWebview.setWebViewClient(informationClient);
    }


    /**
     * YouTube URLs with a parseable video id, and get_video_info requests, are recorded and
     * played. A mailto: URL opens an email chooser addressed to the text after the prefix, with an
     * empty subject. Every path returns null, so the WebView still fetches the request.
     */
    public WebResourceResponse handleInterceptRequest(String url) {
        Log.d("Url", url);
        if (url.startsWith("http://www.youtube.com/")) {
            String videoId = Utility.parseYoutubeVideoId(url);
            if (!TextUtils.isEmpty(videoId)) {
                if (!youtubeUrls.contains(url)) {
                    youtubeUrls.add(url);
                }
                showFullScreenVideo();
                return null;
            } else if (url.startsWith("http://www.youtube.com/get_video_info?")) {
                if (!youtubeUrls.contains(url)) {
                    youtubeUrls.add(url);
                }
                showFullScreenVideo();
                return null;
            }
        } else if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", org.apache.commons.lang3.StringUtils.remove(url, "mailto:"), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
        // This touch check also covers youtube.com URLs that are not plain-http www links, such as
        // https ones.
        if (!url.contains("<iframe") && url.contains("youtube.com")) {
            if (isWebViewTouch) {
                isWebViewTouch = false;
                showFullScreenVideo();
            }
        }
        return null;
    }

    /**
     * The HTMLStyle string resource is prepended to the message, so the style markup comes before
     * the content. A blank message shows the dialog.
     */
    protected void displaySelectedInformationData() {
        if (org.apache.commons.lang3.StringUtils.equals(type, "AndroidHowToContent")) {
            message = getString(com.evrovia.forward.R.string.AndroidHowToContent);
        }
        if (StringUtils.isNotBlank(message)) {
            informationWebview.loadData(getString(com.evrovia.forward.R.string.HTMLStyle) + message, "text/html; charset=UTF-8", null);   // Load some HTML
        } else {
            showDataNotAvailableDialog();
        }
    }


    /**
     * About-us HTML is rendered from infoValue as it is, without the HTMLStyle prefix.
     */
    private void displayAboutUsData() {
        message = infoValue;
        if (StringUtils.isNotBlank(message)) {
            informationWebview.loadData(message, "text/html; charset=UTF-8", null);
        } else {
            showDataNotAvailableDialog();
        }
    }

    /**
     * The dialog gets a single OK button, and its click comes back through
     * actionDialogBoxCallback, which is this activity.
     */
    protected void showDataNotAvailableDialog() {
        dialogBoxMessage = sidebarActivityContext.getString(com.evrovia.forward.R.string.infoNotAvailableText);
        firstBtnText = sidebarActivityContext.getString(com.evrovia.forward.R.string.okDialogBtnText);
        actionDialogBox = new ActionDialogBox(actionDialogBoxCallback, sidebarActivityContext);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogBoxMessage, firstBtnText);
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        switch (whichBtnIsClickId) {
            case 0:
                actionDialogBox.dismissAlertDialogBox();
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The fields are cleared before the base class finishes its own teardown.
        clearMemberVariables();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The context and handler are reassigned before super.onResume, so the base class sees
        // this screen's values.
        customTabHandler = handler;
        sidebarActivityContext = this;
        super.onResume();
        // The WebView is resumed and paused together with the activity.
        informationWebview.onResume();
    }

    private void clearMemberVariables() {
        Log.d("Cleanup", "InformationScreen");
        defaultMessageResponse = null;
        actionDialogBox = null;
        actionDialogBoxCallback = null;
        informationWebview = null;
        webview = null;
        type = null;
        message = null;
        defaultMessageData = null;
        dialogBoxMessage = null;
        firstBtnText = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        informationWebview.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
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
        // For help content, back opens the dashboard with CLEAR_TOP, which clears the activities
        // above it.
        if (org.apache.commons.lang3.StringUtils.equals(type, "AndroidHowToContent")) {
            Intent myDashboardScreenActivity = new Intent(this, MyDashboardScreen.class);
            myDashboardScreenActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myDashboardScreenActivity);
            super.onBackPressed();
        }
        // The ViewUtils.SELECTION field is reset to null on every back press.
        ViewUtils.SELECTION = null;
        super.onBackPressed();
    }
}
