/*
 * Runs the screen shown while an NPC fuel transaction is in progress: an animated "fueling" label,
 * a promotional image carousel and a loop that polls the transaction result until it settles. One
 * static Handler drives every timer: the 500 ms label loop, the 1 s poll and the 5 s carousel
 * step. The carousel data arrives as an EventBus event after initializeScreen starts its download.
 * Each poll response is routed by its status, to another poll, a save of the transaction detail,
 * the receipt screen or an error dialog. onResume rebuilds and starts the timers, and onPause and
 * onBackPressed remove them.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.NPCRequestHandler;
import com.evrovia.allpointsrewards.core.utility.NPCUtility;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBoxCallback;
import com.evrovia.allpointsrewards.core.viewpagerindicator.CirclePageIndicator;
import com.evrovia.allpointsrewards.core.viewpagerindicator.PageIndicator;
import com.evrovia.allpointsrewards.model.npc.NPCCardContent;
import com.evrovia.allpointsrewards.model.npc.NPCErrorCode;
import com.evrovia.allpointsrewards.model.npc.NPCFuelTransactionDetail;
import com.evrovia.allpointsrewards.model.npc.NPCGetAuthTokenResponse;
import com.evrovia.allpointsrewards.model.npc.NPCGetTransactionResultRequest;
import com.evrovia.allpointsrewards.model.npc.NPCGetTransactionResultResponse;
import com.evrovia.allpointsrewards.model.npc.NPCPromotionalContentResponse;
import com.evrovia.allpointsrewards.model.npc.SaveTransactionRequest;
import com.evrovia.allpointsrewards.model.npc.SaveTransactionResponse;
import com.evrovia.allpointsrewards.model.npc.TransactionResultQuery;
import com.evrovia.allpointsrewards.model.npc.TransactionStatusType;
import com.evrovia.forward.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h>NPCFuelingScreen Screen</h>
 * <p>
 * This class will create the animation for NPC transaction.
 */

public class NPCFuelingScreen extends AppCompatCustomTabFragmentActivity implements
        ActionDialogBoxCallback {

    /**
     * Volley image loader from the application, shared by every carousel page in
     * ImagePagerAdapter.
     */
    protected ImageLoader imageLoader;
    protected ImagePagerAdapter imagePageAdapter;
    /**
     * Self-rescheduling carousel step. It is replaced by initiViewPagerWidget and by the touch
     * listener, and stays null until the pager is built.
     */
    protected Runnable promotionalImageRunnable;
    protected ViewPager promotionalImagesViewPager;
    protected ProgressBar productImageProgress;
    /**
     * Cards from the promotional response. The pager count, the page images and the caption text
     * are all read from this list by index.
     */
    protected ArrayList<NPCCardContent> productImageList;
    protected TextView promotionalText;

    /**
     * Label whose text cycles through the single, double and triple dot fueling strings.
     */
    private TextView animatedTextView;
    /**
     * Built once in initializeScreen from the session ID and auth token, then sent unchanged on
     * every poll.
     */
    private NPCGetTransactionResultRequest npcGetTransactionResultRequest;
    private NPCGetAuthTokenResponse npcGetAuthTokenResponse;
    /**
     * Kept so it can be passed on to the receipt screen. It stays null if the promotional event
     * never arrived.
     */
    private NPCPromotionalContentResponse promotionalContentResponse;
    /**
     * Label animation step; it reposts itself every 500 ms.
     */
    private Runnable runnable;
    private Runnable transactionDetailRunnable;
    /**
     * Set only when a response carries an error. The dialog button handler reads it later.
     */
    private NPCErrorCode npcErrorCode;

    /**
     * Static, so it is shared across instances. initializeScreen assigns a new Handler each time
     * the activity is created, and every timer in the class posts to it.
     */
    protected static Handler handler;

    private static void postDelayedMsg(final Runnable runnable, final long delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * The layout is set before initializeScreen because that method looks up views by ID.
     * isOnCreateCalled stays true through the first onResume, so the carousel is not posted there
     * before the pager exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sidebarActivityContext = this;
        // Inflate the content
        super.setContentView(R.layout.npc_fueling_screen);

        initializeScreen();
        isOnCreateCalled = true;
        Utility.displayScreenNameForAnalytics("NPCFuelingInProgress");

    }

    /**
     * This method create the runnable for fueling text animation
     */
    private void initFuelingAnimationRunnable() {
        // Posts itself again at the start of each run, so the label keeps changing every 500 ms
        // until the callback is removed.
        runnable = new Runnable() {
            @Override
            public void run() {
                animateFuelingText();

            }
        };

        //Start runnable to animate the text
        postDelayedMsg(runnable, 500);
        //Start runnable to download the transaction detail
        postDelayedMsg(transactionDetailRunnable, 1000);

    }

    /**
     * Reschedules first, then moves the text one step: single dot to double, double to triple, and
     * any other text, including triple or the layout's starting text, back to single. For example,
     * a label showing the double dot string becomes the triple dot string on this run and the
     * single dot string 500 ms later.
     */
    protected void animateFuelingText() {
        postDelayedMsg(runnable, 500);
        //start text animation
        String animationText = animatedTextView.getText().toString();
        animatedTextView.setText(
                (!StringUtils.equals(animationText,
                        getResources().getString(R.string.fueling_singledot)))
                        ? ((StringUtils.equals(animationText,
                        getResources().getString(R.string.fueling_doubledot)))
                        ? R.string.fueling_tripledot : R.string.fueling_singledot)
                        : R.string.fueling_doubledot);

    }

    /**
     * This method create the runnable for downloading the transaction detail
     */
    private void initTransactionDetailRunnable() {
        // Runs one download only and does not reschedule itself. The next poll is queued by
        // startPolling from the response or error handler.
        transactionDetailRunnable = new Runnable() {
            @Override
            public void run() {
                downloadTransactionDetails();
            }
        };

    }

    /**
     * @param result contains the result returned from promotional image response and used to show images in view pager
     */
    public void onEvent(final NPCPromotionalContentResponse result) {
        // EventBus calls this for the promotional content posted after the download started in
        // initializeScreen. The caption shows the first card's text, or is cleared when the list
        // is missing, empty or its first item is null.
        if (result != null) {
            promotionalContentResponse = result;
            productImageList = promotionalContentResponse.getCardContents();
            if (productImageList != null && !productImageList.isEmpty() && productImageList.get(0) != null) {
                promotionalText.setText("" + productImageList.get(0).getText());
            } else {
                promotionalText.setText("");

            }
            // A literal "NULL" error message ends handling with no pager built. Only the progress
            // bar is hidden.
            if (!TextUtils.isEmpty(result.getErrorMessage()) && result.getErrorMessage()
                    .equalsIgnoreCase("NULL")) {
                stopProductImageProgress();
                return;
            }
            // The pager is built only when both the error code and the error message are blank
            // and there is a card to show.
            if (StringUtils.isBlank(result.getErrorCode()) && StringUtils
                    .isBlank(result.getErrorMessage())
                    && productImageList != null && !productImageList.isEmpty()) {
                initiViewPagerWidget();
            }

        }
        // Reached for a null result and after any non-returning branch, so the spinner is hidden
        // however the event turns out.
        stopProductImageProgress();

    }

    /**
     * Attaches the adapter and listeners and starts auto-scrolling. Call it only with a non-empty
     * productImageList, because the runnable and the listeners index into that list.
     */
    private void initiViewPagerWidget() {
        //Initialize the adapter and view pager and add listener to check the scroll position
        imagePageAdapter = new ImagePagerAdapter();
        promotionalImagesViewPager = (ViewPager) findViewById(com.evrovia.allpointsrewards.R.id.awesomepager);
        promotionalImagesViewPager.setAdapter(imagePageAdapter);
        promotionalImagesViewPager.setOnPageChangeListener(pageChangeListener);
        promotionalImagesViewPager.setOnTouchListener(viewPagerTouchListener);
        //Runnable for auto scroller
        promotionalImageRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposted before moving the page, so the carousel keeps advancing every 5 s. The
                // step wraps at the end: with 3 cards on item 2, pagerItem is 3, which equals
                // count, so the pager jumps back to item 0 and shows card 0's text.
                handler.postDelayed(promotionalImageRunnable, 5000);
                int count = imagePageAdapter.getCount();
                int pagerItem = promotionalImagesViewPager.getCurrentItem() + 1;

                if (pagerItem == count) {
                    promotionalImagesViewPager.setCurrentItem(0, false);
                    promotionalText.setText(productImageList.get(0).getText());
                    promotionalText.startAnimation(AnimationUtils.loadAnimation(sidebarActivityContext,
                            android.R.anim.slide_in_left));
                } else {
                    promotionalImagesViewPager.setCurrentItem(pagerItem, false);

                    promotionalText.setText(productImageList.get(pagerItem).getText());
                    promotionalText.startAnimation(AnimationUtils.loadAnimation(sidebarActivityContext,
                            android.R.anim.slide_in_left));
                }
            }
        };

        //show the indicator dots if we have more than 1 image
        if (productImageList != null && productImageList.size() > 1) {
            // Indicator dots are attached only when there are at least two cards. Otherwise the
            // field stays null.
            indicator = (CirclePageIndicator) findViewById(com.evrovia.allpointsrewards.R.id.indicator);
            indicator.setViewPager(promotionalImagesViewPager);
        }
        // The first automatic page change happens 5 s after the pager is built.
        handler.postDelayed(promotionalImageRunnable, 5000);
        stopProductImageProgress();

    }

    /**
     * @param t contain the error object on failure of any request
     */
    public void onEvent(final Throwable t) {
        // Downloading failed
        if (t != null) {
            t.printStackTrace();
        }
        stopProductImageProgress();
    }

    /**
     * Initializes the views, the promotional content download and the transaction query
     */
    private void initializeScreen() {

        // Created before anything else, since the runnables and postDelayedMsg use this handler.
        handler = new Handler();
        promotionalText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.promotionalInfo);
        promotionalImagesViewPager = (ViewPager) findViewById(com.evrovia.allpointsrewards.R.id.awesomepager);
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        this.productImageProgress = ((ProgressBar) findViewById(com.evrovia.allpointsrewards.R.id.productImageScrollProgress));

        // Registered before the promotional download is started, so this subscriber is in place
        // when that result is posted. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The card ID comes from the int extra "npcCardID" and is sent as its string form.
        NPCRequestHandler.downloadNPCPromotionalImagesData(sidebarActivityContext,
                String.valueOf(getIntent().getExtras().getInt("npcCardID")));
        // The auth token response is required. Its session ID and token build the poll query
        // below, and onResume logs the session ID.
        npcGetAuthTokenResponse = (NPCGetAuthTokenResponse) getIntent().getExtras()
                .getSerializable("npcGetAuthTokenResponse");

        animatedTextView = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.animationTextView);

        npcGetTransactionResultRequest = new NPCGetTransactionResultRequest();
        TransactionResultQuery transactionResultQuery = new TransactionResultQuery();
        transactionResultQuery.setSessionId(npcGetAuthTokenResponse.getSessionID());
        // The token is converted to a Long for the query. Long.valueOf on a non-numeric string
        // throws NumberFormatException.
        Long authTokenVal = Long.valueOf(npcGetAuthTokenResponse.getAuthToken());
        transactionResultQuery.setToken(authTokenVal);
        npcGetTransactionResultRequest.setTransactionResultQuery(transactionResultQuery);
        setToolBarTitle(getIntent().getExtras().getString("npcPlaceName") + "");
        setHomeUpEnabled();

    }

    @Override
    public void onResume() {
        // Each resume sends a "REQUEST" log entry to the server, holding the session ID as a
        // string under "SessionID".
        super.onResume();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("SessionID", npcGetAuthTokenResponse.getSessionID() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NPCUtility.sendNPCTransactionLogsToServer(this, jObject, "REQUEST",
                getIntent().getExtras().getString("username"));
        // Must run before initFuelingAnimationRunnable, which posts transactionDetailRunnable.
        // Both runnables are recreated on every resume. A poll scheduled during the pause is
        // removed first, so only one poll loop runs.
        handler.removeCallbacks(transactionDetailRunnable);
        initTransactionDetailRunnable();
        initFuelingAnimationRunnable();
        // After a pause the flag is false, so the carousel that onPause stopped is restarted at
        // once rather than after 5 s.
        if (!isOnCreateCalled) {
            handler.post(promotionalImageRunnable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the pump screen menu, which supplies the exit action handled below.
        getMenuInflater().inflate(R.menu.pump_screen_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        super.onMenuOpened(featureId, menu);
        // Returns false whatever the superclass returned.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Exit finishes the activity, and the item is still passed on to the superclass.
            case com.evrovia.allpointsrewards.R.id.action_exit:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This method will create the post request for getting the transaction details
     */
    protected void downloadTransactionDetails() {
        Request request = new APIHandler<>(Request.Method.POST,
                Constants.NPC.NPC_GET_TRANSACTION_DETAIL_URL,
                Utility.getRequestJson(npcGetTransactionResultRequest), NPCUtility.getNPCAuthHeader(),
                NPCGetTransactionResultResponse.class,
                new Response.Listener<NPCGetTransactionResultResponse>() {
                    @Override
                    public void onResponse(final NPCGetTransactionResultResponse transactionResultResponse) {
                        // Responses that arrive while the activity is finishing are dropped, so
                        // nothing is launched or saved after exit. Handled responses are logged to
                        // the server as "RESPONSE".
                        if (!isFinishing()) {
                            handleNPCTransactionResponseOnSuccess(transactionResultResponse);
                            NPCUtility.sendNPCTransactionLogsToServer(NPCFuelingScreen.this, transactionResultResponse, "RESPONSE",
                                    getIntent().getExtras().getString("username"));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                // Any network or server error schedules another poll 1 s later, so polling
                // continues until the callbacks are removed.
                startPolling();
            }
        });
        AllPointRewardsApplication.getInstance().addToNPCRequestQueue(request, "npc_fueling_screen_request");
    }

    private void stopProductImageProgress() {
        this.productImageProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initializeScreen. Without it the bus would keep a
        // reference to a destroyed activity.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * This method will check the Error code of response and accordingly will trigger the method
     *
     * @param transactionResultResponse, this will contain the response of transaction detail on success
     */
    protected void handleNPCTransactionResponseOnSuccess(
            final NPCGetTransactionResultResponse transactionResultResponse) {

        if (transactionResultResponse != null && transactionResultResponse.getNpcError() != null &&
                transactionResultResponse.getNpcError().getErrorNumber() == 0) {
            if (transactionResultResponse.getNpcTransactionResult() != null) {
                // The status integer is used as an index into TransactionStatusType.values(), so
                // the server's numbering must match the enum's declaration order. A value outside
                // that range throws ArrayIndexOutOfBoundsException.
                switch (TransactionStatusType.values()[transactionResultResponse.getNpcTransactionResult()
                        .getTransactionStatusType()]) {
                    case TransactionNotFound:
                        // The detail is saved if present, but no further poll is scheduled in this
                        // case.
                        saveTransactionDeatils(transactionResultResponse);

                        break;

                    case InProgress:
                        // Still fueling, so the same query is sent again in 1 s.
                        startPolling();
                        break;

                    case FuelTransactionComplete:
                        saveTransactionDeatils(transactionResultResponse);
                        // When NPCUtility.isNPCLive() is false, the receipt appears 15 s later.
                        // Otherwise it opens at once.
                        if (!NPCUtility.isNPCLive()) {
                            setDelayToHandleResponse(transactionResultResponse);
                        } else {
                            launchTransactionReceiptScreen(transactionResultResponse);
                        }
                        break;

                    // Any other status schedules no poll, so the screen stays as it is.
                    default:
                        break;
                }
            }

        } else if (transactionResultResponse != null) {
            saveTransactionDeatils(transactionResultResponse);
            // A missing NPC error object is treated as error number 1. Otherwise the server's
            // number is mapped to its NPCErrorCode.
            npcErrorCode = NPCUtility.getNPCErrorCodeEnum(
                    transactionResultResponse.getNpcError() != null ?
                            transactionResultResponse.getNpcError().getErrorNumber() :
                            1);
            checkResponseAndShowErrorMsg(transactionResultResponse);
        }
    }

    /**
     * This method will show the error message for the particular Response
     *
     * @param transactionResultResponse, this will contain the response of transaction detail on success
     */
    @SuppressWarnings("unused")
    protected void checkResponseAndShowErrorMsg(
            final NPCGetTransactionResultResponse transactionResultResponse) {
        String errorMsg = null;
        switch (npcErrorCode) {
            case INVALID_CUSTOMER_PIN:
            case INVALID_EMAIL_PIN:
            case INVALID_PUMP_ID:
            case SEVERAL_UNSUCCESSFUL_LOGIN:
            case MERCHANT_NOT_SETUP:
            case CUSTOMER_ACCOUNT_NOT_ACTIVE:
                errorMsg = npcErrorCode.getErrorMsg();
                break;
        }
        if (errorMsg == null) {
            errorMsg = getString(R.string.npc_universal_error_msg);
        }
        showErrorDialog(errorMsg);
    }

    /**
     * Waits 15 * 1000 = 15000 ms before opening the receipt. This runnable is not stored in a
     * field, so removeCallBacks does not cancel it. The isFinishing check in
     * launchTransactionReceiptScreen decides whether it still opens.
     */
    private void setDelayToHandleResponse(
            final NPCGetTransactionResultResponse transactionResultResponse) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                launchTransactionReceiptScreen(transactionResultResponse);
            }
        }, 15 * 1000);

    }

    /**
     * This will call when the device back button is pressed
     */
    @Override
    public void onBackPressed() {
        // All three timers are removed before leaving, so no poll or animation runs after back is
        // pressed.
        removeCallBacks();
        super.onBackPressed();
        finish();
    }

    /**
     * This will send the transaction detail to the server
     *
     * @param transactionResultResponse,this will transation detail from server on sucess
     */
    private void saveTransactionDeatils(
            final NPCGetTransactionResultResponse transactionResultResponse) {
        final NPCFuelTransactionDetail npcFuelTransactionDetail = transactionResultResponse.getNpcTransactionResult() != null
                ? transactionResultResponse.getNpcTransactionResult().getNpcFuelTransactionDetail() : null;
        if (npcFuelTransactionDetail != null) {

            SaveTransactionRequest saveTransactionRequest = NPCRequestHandler
                    .getCommonSaveTransactionRequest();
            // The amount is parsed with Double.valueOf, so a non-numeric amount throws
            // NumberFormatException here.
            saveTransactionRequest.setAmount(Double.valueOf(npcFuelTransactionDetail.getAmount()));
            // Card ID and username come from the same intent extras used elsewhere on this screen.
            saveTransactionRequest.setCardId(getIntent().getExtras().getInt("npcCardID"));
            saveTransactionRequest
                    .setUsername(getIntent().getExtras().getString("username"));

            saveTransactionRequest
                    .setCardTransactionDate(npcFuelTransactionDetail.getTransactionDate());
            saveTransactionRequest.setFuelPrice(npcFuelTransactionDetail.getFuelPrice());
            saveTransactionRequest.setFuelType(npcFuelTransactionDetail.getFuelType());
            saveTransactionRequest.setPumpID(npcFuelTransactionDetail.getPumpID());
            saveTransactionRequest.setStoreId(npcFuelTransactionDetail.getStoreID());
            saveTransactionRequest.setSalesItems(npcFuelTransactionDetail.getSalesItemses());

            Request request = new APIHandler<>(Request.Method.POST,
                    Constants.NPC.NPC_SAVE_TRANSACTION,
                    Utility.getRequestJson(saveTransactionRequest),
                    SaveTransactionResponse.class,
                    new Response.Listener<SaveTransactionResponse>() {
                        // Both the success and the error callbacks ignore their result, so a
                        // failed save does not change the screen's flow.
                        @Override
                        public void onResponse(final SaveTransactionResponse transactionResponse) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    return;
                }
            });
            // Queued without the screen's tag, so the cancel in onStop does not reach this save.
            AllPointRewardsApplication.getInstance().addToRequestQueue(request);
        }

    }

    /**
     * This will launch the next screen with transaction details
     *
     * @param transactionResultResponse, this will transation detail from server on sucess
     */
    protected void launchTransactionReceiptScreen(
            final NPCGetTransactionResultResponse transactionResultResponse) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, NPCTransactionReceiptScreen.class);
            // The promotional content is forwarded to the receipt screen. It is null if the
            // promotional event never arrived.
            intent.putExtra("PromotionalContent", promotionalContentResponse);
            intent.putExtra("transactionResultResponse", transactionResultResponse);
            intent.putExtra("PlaceName", getIntent().getExtras().getString("npcPlaceName"));
            startActivity(intent);
            // Finishing here means pressing back on the receipt screen does not return to this
            // progress screen.
            finish();
        }
    }

    /**
     * This will call after regular interval if transaction is in progress
     */
    protected void startPolling() {
        handler.removeCallbacks(transactionDetailRunnable);
        postDelayedMsg(transactionDetailRunnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        removeCallBacks();
        this.isOnCreateCalled = false;

    }

    /**
     * Removes the poll, label and carousel runnables. The 15 s delayed launch is not among them.
     */
    private void removeCallBacks() {
        if (handler != null) {
            handler.removeCallbacks(transactionDetailRunnable);
            handler.removeCallbacks(this.runnable);
            handler.removeCallbacks(this.promotionalImageRunnable);
        }

    }

    private void showErrorDialog(final String errorMsg) {
        // The activity passes itself as the callback, so the single button leads to
        // onClickDialogBoxButtonEvent.
        ActionDialogBox actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(errorMsg, getString(R.string.okDialogBtnText));

    }

    @Override
    public void onClickDialogBoxButtonEvent(final int whichBtnIsClickId) {
        // Passes the stored error code to NPCUtility, which acts on it. Nothing happens if no
        // error code was set.
        if (npcErrorCode != null) {
            NPCUtility.handleNPCErrorCode(npcErrorCode, NPCFuelingScreen.this);
        }
    }

    /**
     * Builds one page per card in productImageList, inflating each page from a layout and loading
     * its image by URL through the shared loader.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return productImageList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup collection, final int position) {
            View layoutView =
                    getLayoutInflater().inflate(R.layout.welcome_images_layout, collection,
                            false);
            NetworkImageView imageView = (NetworkImageView) layoutView
                    .findViewById(com.evrovia.allpointsrewards.R.id.promotionalImageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageUrl(productImageList.get(position).getUrl(),
                    imageLoader);
            // The page is added to the container and returned as its own key, which is why
            // isViewFromObject compares by identity.
            collection.addView(layoutView);

            return layoutView;
        }

        @Override
        public void destroyItem(final ViewGroup collection, final int position, final Object view) {
            // The cast assumes the page layout's root is a RelativeLayout, or a subclass of it.
            collection.removeView((RelativeLayout) view);

        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(final ViewGroup container) {
        }

        @Override
        public void restoreState(final Parcelable state, final ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so no pager state is saved across recreation.
            return null;
        }

        @Override
        public void startUpdate(final ViewGroup container) {
        }
    }

    /**
     * Pauses auto-scroll while a finger is down or moving. MOVE also stops parent views from
     * intercepting the swipe.
     */
    View.OnTouchListener viewPagerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && promotionalImagesViewPager != null) {
                promotionalImagesViewPager.requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                handler.removeCallbacks(promotionalImageRunnable);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                promotionalImageRunnable = new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(promotionalImageRunnable, 5000);
                        int count = imagePageAdapter.getCount();
                        int pagerItem = promotionalImagesViewPager.getCurrentItem() + 1;

                        if (pagerItem == count) {
                            promotionalImagesViewPager.setCurrentItem(0, false);
                            promotionalText.setText(productImageList.get(0).getText());
                            promotionalText.startAnimation(AnimationUtils.loadAnimation(sidebarActivityContext,
                                    android.R.anim.slide_in_left));
                        } else {
                            promotionalImagesViewPager.setCurrentItem(pagerItem, false);
                            promotionalText.setText(productImageList.get(pagerItem).getText());
                            promotionalText.startAnimation(AnimationUtils.loadAnimation(sidebarActivityContext,
                                    android.R.anim.slide_in_left));
                        }
                    }
                };
                handler.postDelayed(promotionalImageRunnable, 5000);
            } else {
                promotionalImageRunnable = new Runnable() {
                    @Override
                    public void run() {

                        handler.postDelayed(promotionalImageRunnable, 5000);
                        int count = imagePageAdapter.getCount();
                        int pagerItem = promotionalImagesViewPager.getCurrentItem() + 1;

                        if (pagerItem == count) {
                            promotionalImagesViewPager.setCurrentItem(0, false);
                            promotionalText.setText(productImageList.get(0).getText());
                            promotionalText.startAnimation(AnimationUtils.loadAnimation(sidebarActivityContext,
                                    android.R.anim.slide_in_left));
                        } else {
                            promotionalImagesViewPager.setCurrentItem(pagerItem, false);
                            promotionalText.setText(productImageList.get(pagerItem).getText());
                            promotionalText.startAnimation(AnimationUtils.loadAnimation(sidebarActivityContext,
                                    android.R.anim.slide_in_left));
                        }
                    }
                };
                handler.postDelayed(promotionalImageRunnable, 5000);
            }
            // Returning false leaves the event unconsumed, so the ViewPager still handles the
            // swipe itself.
            return false;
        }
    };

    /**
     * Keeps the caption in step with the visible card, sliding in the text of the page at the
     * given position.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            promotionalText.setText(productImageList.get(position).getText());
            promotionalText.startAnimation(AnimationUtils.loadAnimation(sidebarActivityContext,
                    android.R.anim.slide_in_left));
        }

        @Override
        public void onPageScrollStateChanged(final int pages) {
        }

        @Override
        public void onPageScrolled(final int pages, final float arg1, final int arg2) {
            // onPageScrolled fires repeatedly during a drag, with the index of the leftmost
            // visible page. Each call resets the caption and restarts its slide-in animation.
            promotionalText.setText(productImageList.get(pages).getText());
            promotionalText.startAnimation(AnimationUtils.loadAnimation(sidebarActivityContext,
                    android.R.anim.slide_in_left));

        }
    };
    /**
     * Assigned only when the pager is built with two or more cards, so it can stay null.
     */
    PageIndicator indicator;


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels queued or in-flight requests tagged by downloadTransactionDetails. Untagged save
        // requests are not affected.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("npc_fueling_screen_request");
    }
}
