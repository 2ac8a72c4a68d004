/*
 * Runs the product home screen: a pager of promotional product images that advances itself every 5
 * seconds, above two horizontally scrolling rows of category tiles that scroll together. onCreate
 * registers the activity on the EventBus and starts two downloads through ProductRequestHandler,
 * and the onEvent overloads receive the results. A HomeScreenResponse fills productImageList,
 * builds the pager and starts the advance timer. A category result goes through updateUI, which
 * splits the categories into alternating rows and inflates one tile per category. The pager and
 * its adapter must exist before initialiazeHandlerForResponse runs, because the timer task reads
 * both; onPause stops the timer and onStop cancels requests tagged "product_main_screen_requests".
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.ProductMasterCategoryUIEvent;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.widget.CustomScrollView;
import com.evrovia.allpointsrewards.core.utility.widget.ScrollViewListener;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.HomeScreenResponse;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.model.WelcomeScreenImageList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen activity that gets data both from EventBus events and from a Volley request it queues
 * itself; both paths feed the same updateUI and dialog methods.
 */
public class ProductNewHomeScreen extends NavDrawerActivity implements View.OnClickListener,ScrollViewListener {
    private CustomScrollView upperScrollView, lowerScrollView;
    /**
     * Full category list from the last successful response, before it is split into the two rows.
     */
    private ArrayList<Categories> productCategoriesList;
    /**
     * Categories at even positions of productCategoriesList, shown in the upper row.
     */
    private ArrayList<Categories> upperProductCategoriesList;
    /**
     * Categories at odd positions of productCategoriesList, shown in the lower row.
     */
    private ArrayList<Categories> lowerProductCategoriesList;
    /**
     * Backing data for ImagePagerAdapter; its size is the pager's page count, so it must be set
     * before the adapter is created.
     */
    protected ArrayList<WelcomeScreenImageList> productImageList;
    public HomeScreenResponse productHomeScreenResponse;
    protected ImageLoader imageLoader;
    /**
     * Static, so it is shared by every instance; onCreate and onResume point it at the current
     * activity and onDestroy clears it only if it still points at the dying one.
     */
    protected static Context context;
    /**
     * Set in onCreate and cleared in onPause, so only the first onResume after creation sets up
     * the sidebar and the screen views.
     */
    private boolean isOnCreatCalled;
    protected ProgressBar productImageProgress;
    protected ImageView imageVideo;
    /**
     * Set by updateUI on any response; onResume fetches categories itself only while this is
     * false.
     */
    private boolean isProductCategoryDataObtained;
    private ProgressBar productCategoryProgress;
    /**
     * Sent to the video player as the "VideoUrl" extra when the video icon is tapped.
     */
    protected String videoUniqueId;
    protected ImagePagerAdapter imagePageAdapter;
    protected ViewPager viewPager;
    /**
     * Current auto-advance task; each call to initialiazeHandlerForResponse replaces it, so
     * removeCallbacks only cancels the most recently created task.
     */
    Runnable runnable;
    /**
     * Posts the auto-advance task; onResume may swap it for the inherited customTabHandler.
     */
    private MessageHandler handler;
    ViewTreeObserver.OnScrollChangedListener scrollChangeListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            onScrollChanged();
        }
    };

    /**
     * Creates a new adapter over the current productImageList and attaches it to the pager;
     * onEvent(HomeScreenResponse) calls this right before starting the timer.
     */
    public void initializeViewPagerWidget() {

        imagePageAdapter = new ImagePagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.awesomepager);
        viewPager.setAdapter(imagePageAdapter);

        // Pause auto-scrolling while the pager is touched and resume it afterwards
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a finger drags on the pager, the parents are told not to intercept the
                // gesture, so the enclosing layout does not take horizontal swipes away from the
                // pager.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (viewPager != null) {
                        viewPager.requestDisallowInterceptTouchEvent(true);
                    }
                }

                // Down, move and scroll cancel the pending advance. Up cancels it and restarts the
                // 5 s countdown from the release. Any other action also cancels it and restarts
                // the countdown.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                    handler.removeCallbacks(runnable);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    handler.removeCallbacks(runnable);
                    initialiazeHandlerForResponse();
                } else {
                    handler.removeCallbacks(runnable);
                    initialiazeHandlerForResponse();
                }


                // Returning false leaves the event to the ViewPager, so swiping still works
                // alongside the timer handling above.
                return false;
            }
        });
    }

    /**
     * Creates a fresh auto-advance task and schedules it 5000 ms from now; callers cancel the
     * previous task first when they need to restart the countdown.
     */
    public void initialiazeHandlerForResponse() {

        runnable = new Runnable() {
            @Override
            public void run() {
                // The task schedules its next run before it moves the page, so the 5 s cycle keeps
                // going on its own until removeCallbacks is called.
                handler.postDelayed(runnable, 5000);
                int Numpages = imagePageAdapter.getCount();

                // Check if this is the last item
                int i = viewPager.getCurrentItem() + 1;
                // With 3 images on page 2, i becomes 3, equal to the count, so the pager jumps
                // back to page 0; on page 0, i is 1 and the pager moves to page 1. Both moves are
                // made without animation.
                if (i == Numpages) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(i, false);
                }

            }
        };
        handler.postDelayed(runnable, 5000);

    }

    /**
     * Category result posted on the EventBus; a response with no error code and no error message
     * goes to updateUI, and every other case, including a null event, shows the no-data dialog
     * with dialogMode 1.
     */
    public void onEvent(ProductMasterCategoryUIEvent result) {
        MasterCategoriesResponse productResponse;
        String errmsg;
        if (result != null) {
            // The event carries its payload as a plain object, so this cast expects it to always
            // be a MasterCategoriesResponse.
            productResponse = (MasterCategoriesResponse) result.object;
            if (StringUtils.isEmpty(productResponse.getErrorCode())
                    && StringUtils.isEmpty(productResponse.getErrorMessage())) {
                updateUI(productResponse);
                stopCategoryProgress();
            } else {
                stopCategoryProgress();
                dialogMode = 1;
                errmsg = productResponse.getErrorMessage();
                showNoDataAvailableDialog(errmsg);
            }
        } else {
            stopCategoryProgress();
            dialogMode = 1;
            errmsg = context.getString(com.evrovia.forward.R.string.dataNotAvailableText);
            showNoDataAvailableDialog(errmsg);
        }
        // A finished result ends any refresh in progress, whatever its outcome.
        if (isRefreshClicked) {
            isRefreshClicked = false;
        }
    }


    /**
     * Home screen result posted on the EventBus; it fills the image pager and, when a video URL is
     * present, shows the video icon.
     */
    public void onEvent(HomeScreenResponse result) {
        if (result != null) {
            // An error message equal to "NULL", in any case, is treated as a network failure: the
            // image spinner stops and the connection dialog is shown without storing the response.
            if (!TextUtils.isEmpty(result.getErrorMessage()) && result.getErrorMessage().equalsIgnoreCase("NULL")) {
                stopProductImageProgress();

                dialogMode = 1;
                showNoDataAvailableDialog(context.getString(com.evrovia.forward.R.string.problemConnectingNetworkText));
                return;
            }
            // Storing the response also makes onResume restart the auto-advance once the pager is
            // set up.
            productHomeScreenResponse = result;

            if (StringUtils.isBlank(productHomeScreenResponse.getErrorCode()) && StringUtils.isBlank(productHomeScreenResponse.getErrorMessage())) {
                // The video icon stays in whatever state it already has when the URL is blank.
                if (StringUtils.isNotBlank(productHomeScreenResponse.getVideoUrl())) {
                    imageVideo.setVisibility(View.VISIBLE);
                }
                videoUniqueId = productHomeScreenResponse.getVideoUniqueId();

                productImageList = productHomeScreenResponse.getProductImageList();
                // The adapter is built first because the timer task reads imagePageAdapter and
                // viewPager when it runs.
                initializeViewPagerWidget();
                initialiazeHandlerForResponse();
            }
        }

        // The image spinner is hidden for a null result and for a response carrying an error, not
        // only for a successful one.
        stopProductImageProgress();


    }

    /**
     * Failure posted on the EventBus; it stops only the category spinner and shows the connection
     * dialog, leaving the image spinner as it is.
     */
    public void onEvent(final Throwable t) {
        if (t != null) {
            stopCategoryProgress();
            dialogMode = 1;
            showNoDataAvailableDialog(context.getString(com.evrovia.forward.R.string.problemConnectingNetworkText));
            if (isRefreshClicked) {
                isRefreshClicked = false;
            }
        }

    }

    /**
     * Download category data from server.
     */
    public void downloadCategoryData() {
        // Without a connection no request is queued and nothing is shown; callers such as
        // fetchProductCategoryScreenData hide the spinner themselves in that case.
        if (Utility.isInternetAvailable(context)) {
            APIHandler<MasterCategoriesResponse> productMasterCategoryRequest = new APIHandler<>(Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCT_MASTER_CATEGORY,
                    Utility.getRequestJson(ProductRequestHandler.getProductHomeScreenDataRequest(context,
                            "HOME", null)),
                    MasterCategoriesResponse.class,
                    new Response.Listener<MasterCategoriesResponse>() {

                        @Override
                        public void onResponse(MasterCategoriesResponse masterCategoriesResponse) {
                            if (masterCategoriesResponse != null) {
                                if (StringUtils.isEmpty(masterCategoriesResponse.getErrorCode())
                                        && StringUtils.isEmpty(masterCategoriesResponse.getErrorMessage())) {
                                    updateUI(masterCategoriesResponse);
                                } else {
                                    dialogMode = 1;
                                    String errmsg = masterCategoriesResponse.getErrorMessage();
                                    showNoDataAvailableDialog(errmsg);
                                }
                            } else {
                                dialogMode = 1;
                                String errmsg = context.getString(com.evrovia.forward.R.string.dataNotAvailableText);
                                showNoDataAvailableDialog(errmsg);
                            }
                            // The refresh flag is cleared after every response, before the spinner
                            // is hidden.
                            if (isRefreshClicked) {
                                isRefreshClicked = false;
                            }
                            stopCategoryProgress();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            stopCategoryProgress();

                            dialogMode = 1;
                            showNoDataAvailableDialog(context.getString(com.evrovia.forward.R.string.problemConnectingNetworkText));
                            if (isRefreshClicked) {
                                isRefreshClicked = false;
                            }
                        }
                    }
            );
            // The tag lets onStop cancel this request together with any other product home request
            // still pending.
            AllPointRewardsApplication.getInstance().addToRequestQueue(productMasterCategoryRequest,
                    "product_main_screen_requests");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Another instance may already have put itself into the static context, so the field is
        // cleared only when it still refers to this activity.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    /**
     * Update category screen UI
     *
     */
    protected void updateUI(MasterCategoriesResponse masterCategoriesResponse) {

        // The flag is set before the checks, so an error or empty response still counts as
        // obtained and stops onResume from fetching again.
        isProductCategoryDataObtained = true;
        if (masterCategoriesResponse != null) {
            if (StringUtils.isEmpty(masterCategoriesResponse.getErrorCode())
                    && StringUtils.isEmpty(masterCategoriesResponse.getErrorMessage())) {
                productCategoriesList = masterCategoriesResponse.getCategoriess();
                // An empty or missing category list is handled like an error: the spinner stops
                // and the no-data dialog is shown.
                if (productCategoriesList != null && !productCategoriesList.isEmpty()) {
                    divideProductList();
                    handleUIForScroll();
                } else {
                    stopCategoryProgress();
                    dialogMode = 1;
                    String errmsg = getString(com.evrovia.forward.R.string.dataNotAvailableText);
                    showNoDataAvailableDialog(errmsg);
                }
            } else {
                stopCategoryProgress();
                dialogMode = 1;
                String errmsg = masterCategoriesResponse.getErrorMessage();
                showNoDataAvailableDialog(errmsg);
            }
        } else {
            stopCategoryProgress();
            dialogMode = 1;
            String errmsg = getString(com.evrovia.forward.R.string.dataNotAvailableText);
            showNoDataAvailableDialog(errmsg);
        }
    }


    /**
     * Starts both downloads at once; their results arrive later through the onEvent methods, while
     * the views they need are looked up here and in initializeScreen during onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering twice, which the EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        context = this;
        isOnCreatCalled = true;

        handler = new MessageHandler(this);
        handler.initializeHandler();
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        // The layout is set through the superclass method, so any setContentView override in this
        // class is bypassed.
        super.setContentView(com.evrovia.forward.R.layout.product_new_homescreen);
        productImageProgress = (ProgressBar) findViewById(R.id.productImageScrollProgress);
        productCategoryProgress = (ProgressBar) findViewById(R.id.productCategoryProgress);
        initializeSavedInstanceState(savedInstanceState);
        Utility.displayScreenNameForAnalytics("Products");
        // Both calls run right after the layout is set, so the spinners they later hide are
        // already bound.
        ProductRequestHandler.downloadProductHomeScreenData(context,
                "HOME", null);
        ProductRequestHandler.downloadProductHomeData(context);

    }


    /**
     * Runs from onResume only while isOnCreatCalled is true; it sets the inherited
     * isOnCreateCalled flag, which blocks the category fetch in onResume.
     */
    private void initializeScreen() {
        isOnCreateCalled = true;
        // Shares this screen's handler with the base class, and onResume picks it back up from
        // there.
        customTabHandler = handler;
        setToolBarTitle("Products");
        upperScrollView = (CustomScrollView) findViewById(R.id.upperScrollView);
        lowerScrollView = (CustomScrollView) findViewById(R.id.lowerScrollView);
        upperScrollView.setScrollViewListener(this);
        lowerScrollView.setScrollViewListener(this);
        imageVideo = (ImageView) findViewById(R.id.productimageVideo);
        imageVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductNewHomeScreen.this, PlayerViewDemoActivity.class);
                // The player receives the unique ID from the home screen response, not the video
                // URL, under the key "VideoUrl".
                intent.putExtra("VideoUrl", videoUniqueId);
                startActivity(intent);
            }
        });
    }

    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores whether category data was already received; without the key the value is
            // false, so onResume may fetch again.
            isProductCategoryDataObtained = savedInstanceState.getBoolean("ProductCategoryDataObtained",
                    false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }


    /**
     * Wraps downloadCategoryData so a thrown exception or a missing connection still hides the
     * category spinner, unless a refresh is running.
     */
    private void fetchProductCategoryScreenData() {
        if (Utility.isInternetAvailable(context)) {
            try {
                downloadCategoryData();
            } catch (Exception e) {
                e.printStackTrace();
                // During a refresh the spinner is left alone here.
                if (!isRefreshClicked) {
                    stopCategoryProgress();
                }
            }
        } else {
            if (!isRefreshClicked) {
                stopCategoryProgress();
            }
        }
    }

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Scrolling either row moves the other to the same x and y offset, so the two tile rows
        // stay aligned.
        if (scrollView == upperScrollView) {
            lowerScrollView.scrollTo(x, y);
        } else if (scrollView == lowerScrollView) {
            upperScrollView.scrollTo(x, y);
        }

    }

    /**
     * Fetch data for screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Takes the handler kept by the base class and creates a new one only if there is none, so
        // the timer and the base class post to the same handler.
        handler = customTabHandler;
        if (handler == null) {
            handler = new MessageHandler(this);
            customTabHandler = handler;
        }
        context = this;
        // True only on the first resume after onCreate, because onPause clears it.
        if (isOnCreatCalled) {
            initialiseSidebar();
            handler.initializeHandler();
            initializeScreen();
        }
        // Restarts the auto-advance that onPause cancelled, but only once a response has arrived
        // and the pager adapter exists.
        if (productHomeScreenResponse != null && imagePageAdapter != null) {
            initialiazeHandlerForResponse();
        }
        // On the first resume initializeScreen has just set isOnCreateCalled, so categories are
        // fetched here only on later resumes, and only while no category response has been
        // handled.
        if (!isOnCreateCalled && !isProductCategoryDataObtained) {
            fetchProductCategoryScreenData();
        }
    }

    /**
     * Splits the list by position: for A, B, C, D, E the upper row gets A, C and E and the lower
     * row gets B and D.
     */
    private void divideProductList() {
        upperProductCategoriesList = new ArrayList<Categories>();
        lowerProductCategoriesList = new ArrayList<Categories>();

        int count = 0;
        if (!productCategoriesList.isEmpty()) {
            for (Categories category : productCategoriesList) {
                if (count % 2 == 0) {
                    upperProductCategoriesList.add(productCategoriesList.get(count));

                } else if (count % 2 != 0) {
                    lowerProductCategoriesList.add(productCategoriesList.get(count));

                }
                count++;
            }

        }


    }


    private void handleUIForScroll() {

        // Each tile is an 80 by 80 dp square, converted to pixels for this screen's density.
        float floatpadding = Utility.convertDpToPixels(80, context);
        float floatpaddingWidth = Utility.convertDpToPixels(80, context);

        LinearLayout upperlayout = (LinearLayout) findViewById(R.id.upperLinearayout);
        LinearLayout.LayoutParams upperLayoutparam = new LinearLayout.LayoutParams((int) floatpaddingWidth, (int) floatpadding);
        // The 5 dp left margin spaces the tiles apart; one LayoutParams object is shared by every
        // tile in both rows.
        upperLayoutparam.setMargins((int) Utility.convertDpToPixels(5, context), 0, 0, 0);

        LinearLayout lowerLayout = (LinearLayout) findViewById(R.id.lowerLinearLayout);

        handleUIForProducts(upperlayout, upperLayoutparam, upperProductCategoriesList);
        handleUIForProducts(lowerLayout, upperLayoutparam, lowerProductCategoriesList);


    }

    private void handleUIForProducts(final LinearLayout layout, LinearLayout.LayoutParams layoutparam, ArrayList<Categories> categoriesList) {


        // Tiles are appended after whatever views the row already holds.
        for (final Categories category : categoriesList) {

            View view = getLayoutInflater().inflate(com.evrovia.forward.R.layout.viewitem, null, false);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.imgvIcon_listitem_type1);
            ViewFlipper productViewflipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

            TextView textView = (TextView) view.findViewById(R.id.txtDealCategoryName);
            TextView specialCategorytextView = (TextView) view.findViewById(R.id.txtSpacialCategoryName);
            RelativeLayout bottomContainer = (RelativeLayout) view.findViewById(R.id.bottomContainer);


            // Category IDs must be numeric strings, because Integer.parseInt throws
            // NumberFormatException otherwise; IDs 0 and 401 to 404 get a fixed background and a
            // highlighted name, and any other ID shows its name in the plain text view.
            switch (Integer.parseInt(category.getCategoryID())) {
                case 0:

                    bottomContainer.setBackgroundResource(com.evrovia.forward.R.drawable.viewall);
                    handleUIForCategoryId(category, view, textView, specialCategorytextView);


                    break;
                case 401:
                    bottomContainer.setBackgroundResource(com.evrovia.forward.R.drawable.deals);
                    handleUIForCategoryId(category, view, textView, specialCategorytextView);


                    break;

                case 402:
                    bottomContainer.setBackgroundResource(com.evrovia.forward.R.drawable.rewards);

                    handleUIForCategoryId(category, view, textView, specialCategorytextView);


                    break;

                case 403:
                    bottomContainer.setBackgroundResource(com.evrovia.forward.R.drawable.favorite);
                    handleUIForCategoryId(category, view, textView, specialCategorytextView);

                    break;
                case 404:
                    bottomContainer.setBackgroundResource(com.evrovia.forward.R.drawable.new_icn);
                    handleUIForCategoryId(category, view, textView, specialCategorytextView);

                    break;

                default:
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(category.getCategoryName());
                    break;
            }


            // A tile with a blank image URL keeps its space, but its flipper is hidden.
            if (category.getImageUrl() != null && StringUtils.isNotBlank(category.getImageUrl())) {
                imageView.setImageUrl(category.getImageUrl(), imageLoader);


                productViewflipper.clearAnimation();
                productViewflipper.setVisibility(View.VISIBLE);

            } else {
                productViewflipper.setVisibility(View.INVISIBLE);

            }
            view.setLayoutParams(layoutparam);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The second argument is true for tiles in the lower row and false for tiles
                    // in the upper row.
                    handleOnClickForLayout(category, !(layout.getId() == R.id.upperLinearayout) ? true : false);
                }
            });

            layout.addView(view);

        }


    }

    /**
     * Hides the plain name and shows the category name in the highlighted text view, used for the
     * IDs with a fixed background.
     */
    private static void handleUIForCategoryId(Categories category, View view, TextView textView, TextView specialCategorytextView) {
        textView.setVisibility(View.INVISIBLE);
        specialCategorytextView.setVisibility(View.VISIBLE);
        specialCategorytextView.setText(category.getCategoryName());
    }

    /**
     * ID "0" opens ProductFragmentActivity with no extras; every other category sends its ID and
     * name to either the subcategory screen or the product list.
     */
    public void handleOnClickForLayout(Categories category, boolean isCategoryIdNeeded) {
        if (StringUtils.equalsIgnoreCase(category.getCategoryID(), "0")) {
            Intent intent = new Intent(this, ProductFragmentActivity.class);
            startActivity(intent);

        } else {

            Intent intent;
            // A subCategory value of "true", in any case, opens the subcategory screen; any other
            // value, null included, opens ProductScreen filtered by category.
            if (StringUtils.equalsIgnoreCase(category.getSubCategory(), "true")) {
                intent = new Intent(this, ProductSubFragmentActivity.class);
                intent.putExtra("withoutFeature", false);


            } else {
                intent = new Intent(this, ProductScreen.class);
                intent.putExtra("byCategoryId", true);
                intent.putExtra("FromProductHome", true);
            }
            intent.putExtra("categoryId", category.getCategoryID());
            intent.putExtra("name", category.getCategoryName());

            startActivity(intent);
        }

    }

    @Override
    public void onPause() {
        // Clearing the flag means the next onResume skips sidebar and screen setup, which were
        // already done.
        isOnCreatCalled = false;

        // Stops the auto-advance while the screen is not in the foreground; onResume starts a new
        // task.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    /**
     * Method to show no data available dialog
     *
     * @param dialogMessage String - Message to be displayed in the dialog
     *                      box.
     */
    protected void showNoDataAvailableDialog(String dialogMessage) {
        // Creates a new dialog on each call and keeps it in actionDialogBox so the button handler
        // can dismiss it.
        parentDialogMode = -1;
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(dialogMessage, getString(com.evrovia.forward.R.string.okDialogBtnText));
    }



    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        if (actionDialogBox != null) {
            actionDialogBox.dismissAlertDialogBox();
        }
        // Button 0 only dismisses the dialog; any other button retries the category download when
        // a connection is available.
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 1) {

            } else if (dialogMode == 0) {

            }
        } else {

            if (Utility.isInternetAvailable(context)) {
                downloadCategoryData();

            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Stop main screen progress bar.
     */
    protected void stopProductImageProgress() {
        productImageProgress.setVisibility(View.GONE);
    }

    /**
     * Stop category screen progress bar.
     */
    protected void stopCategoryProgress() {
        productCategoryProgress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // When the drawer is open, the back press does nothing here.
        if (!isDrawerOpened()) {
            AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
            Intent intent = new Intent(this, MyDashboardScreen.class);
            // CLEAR_TOP reuses a dashboard already in the task and removes the activities above
            // it, and super.onBackPressed then finishes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onBackPressed();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels queued product home requests by their shared tag, so their listeners do not run
        // once the screen is stopped.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("product_main_screen_requests");
    }

    /**
     * Pages the promotional images in productImageList; each page is an inflated view returned as
     * its own key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
            super();

        }

        @Override
        public int getCount() {
            // Reads the activity's list on every call, so changing productImageList changes the
            // page count the pager sees.
            return productImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View viewLayout = getLayoutInflater().inflate(com.evrovia.forward.R.layout.welcome_images_layout, collection, false);
            NetworkImageView img = (NetworkImageView) viewLayout.findViewById(R.id.promotionalImageView);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(productImageList!=null && !productImageList.isEmpty()) {
                        Intent intent = new Intent(context, ProductDetailScreen.class);
                        // The product is taken from the pager's current page, which is the page
                        // being tapped.
                        intent.putExtra("productId", productImageList.get(viewPager.getCurrentItem()).getProductId());
                        startActivity(intent);

                    }
                }
            });
            img.setImageUrl(productImageList.get(position).getImageUrl(), imageLoader);
            // The ribbon is shown only for products marked as new and removed from layout for the
            // others.
            if (productImageList.get(position).isNew()) {

                viewLayout.findViewById(R.id.producthome_ribbonImageview).setVisibility(View.VISIBLE);
            } else {
                viewLayout.findViewById(R.id.producthome_ribbonImageview).setVisibility(View.GONE);
            }
            ((ViewGroup) collection).addView(viewLayout);
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // The cast requires the root of welcome_images_layout to be a RelativeLayout, or a
            // ClassCastException is thrown.
            collection.removeView((RelativeLayout) view);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no page state across configuration changes.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

    }
}
