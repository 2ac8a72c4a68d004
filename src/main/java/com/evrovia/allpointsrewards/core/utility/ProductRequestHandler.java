/*
 * Builds product-service request bodies and sends them as POST calls through Volley, publishing
 * each outcome on the default EventBus instead of returning it. Each get...Request builder starts
 * from getCommonProductRequest, which fills device id, login id and, when a location is known,
 * latitude and longitude, then adds the ids one endpoint needs. Each download... method checks
 * connectivity, serializes a builder's result with Utility.getRequestJson, wraps it in an
 * APIHandler for a fixed URL and response class, and adds it to the application's request queue
 * under a tag. On success the listener posts either the response itself or a UI event wrapping it;
 * on failure it posts a plain Throwable. Results arrive through a normal, non-sticky post, so a
 * screen has to be registered on the bus before the response comes back.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.BrandProductCategoryWithoutFeaturedUIEvent;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.FavoriteProductFragmentUIEvent;
import com.evrovia.allpointsrewards.core.common.FeaturedProductEvent;
import com.evrovia.allpointsrewards.core.common.MasterCategoryUIEvent;
import com.evrovia.allpointsrewards.core.common.ProductCategoryUIEvent;
import com.evrovia.allpointsrewards.core.common.ProductMasterCategoryUIEvent;
import com.evrovia.allpointsrewards.core.common.ProductSubCategoryWithoutFeaturedUIEvent;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.HomeScreenResponse;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.model.ProductBrandResponse;
import com.evrovia.allpointsrewards.model.ProductDetail;
import com.evrovia.allpointsrewards.model.ProductRequest;
import com.evrovia.allpointsrewards.model.ProductResponse;
import com.evrovia.allpointsrewards.model.SubCategoryResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

/**
 * Class Name          : ProductRequestHandler
 * <p/>
 * This class is responsible for working on Product Category request and post response .
 */
public class ProductRequestHandler {
    /**
     * Base for every builder in this class, so any field added here is sent to every product
     * endpoint. Location comes from LocationsUtility at the moment the request is built, not when
     * it is sent. Device and login ids are read from the given context through Utility.
     */
    public static ProductRequest getCommonProductRequest(Context context) {
        ProductRequest productRequest = new ProductRequest();
        Location location = LocationsUtility.getCurrentApplicationLocation();
        // With no known location the coordinates stay unset on the new ProductRequest and the
        // request is still built. Otherwise each double goes through String.valueOf: a latitude of
        // 43.6532 is sent as "43.6532".
        if (location != null) {
            productRequest.setLatitude(String.valueOf(location.getLatitude()));
            productRequest.setLongitude(String.valueOf(location.getLongitude()));
        }
        productRequest.setDeviceId(Utility.getDeviceId(context));
        productRequest.setLoginId(Utility.getLoginId(context));
        return productRequest;
    }

    //Product home screen
    public static ProductRequest getProductHomeDataRequest(Context context) {
        // The home-screen call sends only the common device, login and location fields, with no
        // category, place or display type.
        ProductRequest productRequest = getCommonProductRequest(context);
        return productRequest;
    }

    /**
     * The displayId argument is stored as the request's display type, next to the place id.
     */
    public static ProductRequest getProductHomeScreenDataRequest(Context context, String displayId, String placeId) {
        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setDisplayType(displayId);
        productRequest.setPlaceId(placeId);
        return productRequest;
    }

    /**
     * Uses the same URL and request body as downloadProductHomeScreenDataForFragments. The two
     * differ only in the event class posted on success and in the queue tag, so each screen can
     * subscribe to its own event type.
     */
    public static void downloadProductHomeScreenData(final Context productHomeScreenContext, String displayId, String placeId) {
        // When this check fails nothing is queued and no event is posted at all, so a waiting
        // subscriber receives neither a result nor the error Throwable.
        if (Utility.isInternetAvailable(productHomeScreenContext)) {
            // The JSON body is built right here, so location and login id are the values at call
            // time, not when the queue sends the request.
            com.android.volley.Request<MasterCategoriesResponse> getMasterListRequest = new APIHandler<MasterCategoriesResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_MASTER_CATEGORY, Utility.getRequestJson(getProductHomeScreenDataRequest(productHomeScreenContext, displayId, placeId)), MasterCategoriesResponse.class, new Response.Listener<MasterCategoriesResponse>() {
                @Override
                public void onResponse(MasterCategoriesResponse result) {

                    // EventBus picks subscribers by the class of the posted object. Wrapping the
                    // result in ProductMasterCategoryUIEvent keeps it apart from the
                    // MasterCategoryUIEvent that the fragment variant posts for the same endpoint.
                    // The result goes into the event as received, without the null replacement
                    // used elsewhere in this class.
                    ProductMasterCategoryUIEvent masterUIEvent = new ProductMasterCategoryUIEvent(result);
                    EventBus.getDefault().post(masterUIEvent);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The VolleyError is not passed on. Every failure path in this class posts the
                    // same bare Throwable, with no message or cause, so a Throwable subscriber
                    // cannot tell which request failed.
                    EventBus.getDefault().post(new Throwable());

                }
            });
            // This tag is also used by downloadProductHomeData, which groups the master-category
            // and home-screen requests in the queue.
            AllPointRewardsApplication.getInstance().addToRequestQueue(getMasterListRequest, "product_main_screen_requests");

        }
    }

    /**
     * Same endpoint and body as downloadProductHomeScreenData, but it posts MasterCategoryUIEvent
     * and queues under the fragment-screen tag.
     */
    public static void downloadProductHomeScreenDataForFragments(final Context homeScreenDataContext, String displayId, String placeId) {
        if (Utility.isInternetAvailable(homeScreenDataContext)) {
            com.android.volley.Request<MasterCategoriesResponse> getMasterListRequest = new APIHandler<MasterCategoriesResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_MASTER_CATEGORY, Utility.getRequestJson(getProductHomeScreenDataRequest(homeScreenDataContext, displayId, placeId)), MasterCategoriesResponse.class, new Response.Listener<MasterCategoriesResponse>() {
                @Override
                public void onResponse(MasterCategoriesResponse masterCategoriesResponse) {
                    MasterCategoryUIEvent masterUIEvent = new MasterCategoryUIEvent(masterCategoriesResponse);
                    EventBus.getDefault().post(masterUIEvent);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());

                }
            });
            // This fragment-screen tag is shared with the favorite, brand-without-featured and
            // sub-category downloads.
            AllPointRewardsApplication.getInstance().addToRequestQueue(getMasterListRequest, "product_fragment_screen_requests");
        }
    }

    /**
     * Loads the home-screen payload using only the common request fields. The response object
     * itself is posted as the event, so subscribers listen for HomeScreenResponse directly.
     */
    public static void downloadProductHomeData(final Context productHomeContext) {
        if (Utility.isInternetAvailable(productHomeContext)) {
            com.android.volley.Request<HomeScreenResponse> getHomeProductListRequest = new APIHandler<HomeScreenResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_HOME_SCREEN, Utility.getRequestJson(getProductHomeDataRequest(productHomeContext)), HomeScreenResponse.class, new Response.Listener<HomeScreenResponse>() {
                @Override
                public void onResponse(HomeScreenResponse productHomeScreeResponseObj) {

                    HomeScreenResponse productHomeScreeResponse = productHomeScreeResponseObj;
                    // A null result is replaced by an empty HomeScreenResponse whose error code is
                    // "NULL". Subscribers therefore always receive a non-null object and can check
                    // the error code instead of testing for null.
                    if (productHomeScreeResponse == null) {
                        productHomeScreeResponse = new HomeScreenResponse();
                        productHomeScreeResponse.setErrorCode("NULL");
                    }
                    EventBus.getDefault().post(productHomeScreeResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(getHomeProductListRequest, "product_main_screen_requests");
        }
    }

    /**
     * Sets category and place id on top of the common fields. downloadProductListByCategory reuses
     * this builder as well as downloadFavoriteProductData, so changing it changes both bodies.
     */
    public static ProductRequest getFavoriteProductDataRequest(Context context, String categoryId, String placeId) {

        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setCategoryId(categoryId);
        productRequest.setPlaceId(placeId);
        return productRequest;
    }

    /**
     * Uses the same URL and body as downloadProductListByCategory, but wraps the result in
     * FavoriteProductFragmentUIEvent and queues under the fragment-screen tag, not the
     * product-screen tag.
     */
    public static void downloadFavoriteProductData(final Context favoriteProductContext, String categoryId, String placeId) {
        if (Utility.isInternetAvailable(favoriteProductContext)) {

            com.android.volley.Request<ProductResponse> getFavoriteProductDataRequest = new APIHandler<ProductResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_BY_CATEGORYID, Utility.getRequestJson(getFavoriteProductDataRequest(favoriteProductContext, categoryId, placeId)), ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponse) {
                    // The result is wrapped as received and may be null inside the event, unlike
                    // the methods that post a placeholder with error code "NULL".
                    FavoriteProductFragmentUIEvent favoriteProductFragmentUIEvent = new FavoriteProductFragmentUIEvent(productResponse);
                    EventBus.getDefault().post(favoriteProductFragmentUIEvent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(getFavoriteProductDataRequest, "product_fragment_screen_requests");
        }
    }

    /**
     * Produces the same fields as getFavoriteProductDataRequest; only the call order of the
     * setters differs.
     */
    public static ProductRequest getFeaturedProductDataRequest(Context context, String categoryId, String placeId) {
        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setPlaceId(placeId);
        productRequest.setCategoryId(categoryId);
        return productRequest;
    }

    /**
     * Adds product id, rating and favorite flag to the common fields. All three are passed through
     * unchanged as strings, so the caller must format them as the service expects.
     */
    public static ProductRequest getSetFavProductRequest(Context context, String productId, String userRating, String favProduct) {
        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setProductId(productId);
        productRequest.setRating(userRating);
        productRequest.setFavorite(favProduct);
        return productRequest;
    }

    /**
     * The caller supplies the queue tag here, so the same featured request can be grouped with
     * whichever screen started it. Success is posted as FeaturedProductEvent.
     */
    public static void downloadFeaturedProductData(final Context featuredProductContext, String categoryId, String placeId, String tag) {
        if (Utility.isInternetAvailable(featuredProductContext)) {
            com.android.volley.Request<ProductResponse> getFavoriteProductDataRequest = new APIHandler<ProductResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_FEATURED_PRODUCT_URL, Utility.getRequestJson(getFeaturedProductDataRequest(featuredProductContext, categoryId, placeId)), ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponse) {

                    FeaturedProductEvent productResponseObj = new FeaturedProductEvent(productResponse);
                    EventBus.getDefault().post(productResponseObj);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(getFavoriteProductDataRequest, tag);
        }
    }

    public static ProductRequest getProductBrandDataRequest(Context context, String categoryId, String placeId) {
        ProductRequest productRequest = getCommonProductRequest(context);

        productRequest.setCategoryId(categoryId);
        productRequest.setPlaceId(placeId);
        return productRequest;
    }

    /**
     * Queues under a tag chosen by the caller and posts the ProductBrandResponse itself. A null
     * result is replaced by an empty response with error code "NULL".
     */
    public static void downloadProductBrandData(final Context productBrandContext, String categoryId, String placeId, String tag) {
        if (Utility.isInternetAvailable(productBrandContext)) {
            com.android.volley.Request<ProductBrandResponse> getProductBrandDataRequest = new APIHandler<ProductBrandResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_BRANDS_URL, Utility.getRequestJson(getProductBrandDataRequest(productBrandContext, categoryId, placeId)), ProductBrandResponse.class, new Response.Listener<ProductBrandResponse>() {
                @Override
                public void onResponse(ProductBrandResponse productBrandResponseObj) {

                    ProductBrandResponse productBrandResponse = productBrandResponseObj;
                    if (productBrandResponse == null) {
                        productBrandResponse = new ProductBrandResponse();
                        productBrandResponse.setErrorCode("NULL");
                    }
                    EventBus.getDefault().post(productBrandResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());

                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(getProductBrandDataRequest, tag);
        }
    }

    /**
     * Same URL and body builder as downloadProductBrandData, but success is wrapped in
     * BrandProductCategoryWithoutFeaturedUIEvent with no null replacement, and the tag is fixed to
     * the fragment-screen group.
     */
    public static void downloadProductBrandDataWithoutFeatured(final Context brandWithoutFeaturedContext, String categoryId, String placeId) {
        if (Utility.isInternetAvailable(brandWithoutFeaturedContext)) {
            com.android.volley.Request<ProductBrandResponse> getProductBrandDataRequest = new APIHandler<ProductBrandResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_BRANDS_URL, Utility.getRequestJson(getProductBrandDataRequest(brandWithoutFeaturedContext, categoryId, placeId)), ProductBrandResponse.class, new Response.Listener<ProductBrandResponse>() {
                @Override
                public void onResponse(ProductBrandResponse productBrandResponse) {
                    BrandProductCategoryWithoutFeaturedUIEvent brandProductUIEvent = new BrandProductCategoryWithoutFeaturedUIEvent(productBrandResponse);
                    EventBus.getDefault().post(brandProductUIEvent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());
                }
            });

            AllPointRewardsApplication.getInstance().addToRequestQueue(getProductBrandDataRequest, "product_fragment_screen_requests");
        }
    }

    /**
     * Carries the same category and place fields as the favorite, featured and brand builders;
     * only the target URL differs.
     */
    public static ProductRequest getProductSubCategoryRequest(Context context, String categoryId, String placeId) {
        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setCategoryId(categoryId);
        productRequest.setPlaceId(placeId);
        return productRequest;
    }

    /**
     * Posts the SubCategoryResponse itself under a caller-chosen tag, with a null result replaced
     * by an empty response whose error code is "NULL".
     */
    public static void downloadProductSubCategoryFragmentData(final Context productFragmentDataContext, String categoryId, String placeId, String tag) {
        if (Utility.isInternetAvailable(productFragmentDataContext)) {
            com.android.volley.Request<SubCategoryResponse> getSubCategoryRequest = new APIHandler<SubCategoryResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_SUB_CATEGORIES, Utility.getRequestJson(getProductSubCategoryRequest(productFragmentDataContext, categoryId, placeId)), SubCategoryResponse.class, new Response.Listener<SubCategoryResponse>() {
                @Override
                public void onResponse(SubCategoryResponse subCategoryResponseObj) {

                    SubCategoryResponse subCategoryResponse = subCategoryResponseObj;
                    if (subCategoryResponse == null) {
                        subCategoryResponse = new SubCategoryResponse();
                        subCategoryResponse.setErrorCode("NULL");
                    }
                    EventBus.getDefault().post(subCategoryResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(getSubCategoryRequest, tag);
        }
    }

    /**
     * Same endpoint as downloadProductSubCategoryFragmentData, but it wraps the result in
     * ProductSubCategoryWithoutFeaturedUIEvent as received and uses the fixed fragment-screen tag.
     */
    public static void downloadProductSubCategoryData(final Context productSubCategoryContext, String categoryId, String placeId) {
        if (Utility.isInternetAvailable(productSubCategoryContext)) {
            com.android.volley.Request<SubCategoryResponse> getSubCategoryRequest = new APIHandler<SubCategoryResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_SUB_CATEGORIES, Utility.getRequestJson(getProductSubCategoryRequest(productSubCategoryContext, categoryId, placeId)), SubCategoryResponse.class, new Response.Listener<SubCategoryResponse>() {
                @Override
                public void onResponse(SubCategoryResponse subCategoryResponseObj) {
                    ProductSubCategoryWithoutFeaturedUIEvent productSubCategorywithoutFeaturdFragment = new ProductSubCategoryWithoutFeaturedUIEvent(subCategoryResponseObj);
                    EventBus.getDefault().post(productSubCategorywithoutFeaturdFragment);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(getSubCategoryRequest, "product_fragment_screen_requests");
        }
    }

    /**
     * Sets brand id instead of category id, together with the place id.
     */
    public static ProductRequest getProductListByBrandIDRequest(Context context, String brandId, String placeId) {
        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setBrandId(brandId);
        productRequest.setPlaceId(placeId);
        return productRequest;
    }

    /**
     * Posts a ProductResponse directly, as do the null-placeholder branch and
     * ProductCategoryUIEvent's payload. Subscribers to the bare ProductResponse class receive only
     * this method's results, because the other ProductResponse downloads post wrapper events.
     */
    public static void downloadProductListByBrandID(final Context productListByBranIdContext, String brandId, String placeId) {
        if (Utility.isInternetAvailable(productListByBranIdContext)) {
            com.android.volley.Request<ProductResponse> getProductRequestByBrandId = new APIHandler<ProductResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCTS_BY_BRANDID, Utility.getRequestJson(getProductListByBrandIDRequest(productListByBranIdContext, brandId, placeId)), ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse productResponseObj) {
                    ProductResponse productResponse = productResponseObj;
                    if (productResponse == null) {
                        productResponse = new ProductResponse();
                        productResponse.setErrorCode("NULL");
                    }
                    EventBus.getDefault().post(productResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());

                }
            });

            // Shares the product-screen tag with downloadProductListByCategory.
            AllPointRewardsApplication.getInstance().addToRequestQueue(getProductRequestByBrandId, "product_screen_requests");
        }
    }

    /**
     * Adds only a reward id to the common fields; no place id is set.
     */
    public static ProductRequest getProductListByRewardIDRequest(Context context, String rewardId) {
        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setRewardId(rewardId);
        return productRequest;
    }

    /**
     * Adds only a deal id to the common fields; no place id is set.
     */
    public static ProductRequest getProductListByDealIDRequest(Context context, String dealId) {
        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setDealId(dealId);
        return productRequest;
    }

    /**
     * The body comes from getFavoriteProductDataRequest, which sets the category and place id this
     * endpoint reads. The result is wrapped in ProductCategoryUIEvent as received.
     */
    public static void downloadProductListByCategory(final Context downloadProductListContext, String categoryId, String placeId) {
        if (Utility.isInternetAvailable(downloadProductListContext)) {
            com.android.volley.Request<ProductResponse> getProductDataRequest = new APIHandler<ProductResponse>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_BY_CATEGORYID, Utility.getRequestJson(getFavoriteProductDataRequest(downloadProductListContext, categoryId, placeId)), ProductResponse.class, new Response.Listener<ProductResponse>() {
                @Override
                public void onResponse(ProductResponse result) {
                    ProductCategoryUIEvent productCategoryUIEvent = new ProductCategoryUIEvent(result);
                    EventBus.getDefault().post(productCategoryUIEvent);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());

                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(getProductDataRequest, "product_screen_requests");
        }
    }

    /**
     * Adds only the product id; the common location fields still go with it when a location is
     * known.
     */
    public static ProductRequest getProductDetailDataRequest(Context context, String productId) {

        ProductRequest productRequest = getCommonProductRequest(context);
        productRequest.setProductId(productId);
        return productRequest;
    }

    /**
     * Posts the ProductDetail itself under its own detail-screen tag. A null result becomes an
     * empty ProductDetail with error code "NULL", so a subscriber always gets an object.
     */
    public static void downloadProductDetailData(final Context productDetailDataContext, String productId) {
        if (Utility.isInternetAvailable(productDetailDataContext)) {
            com.android.volley.Request<ProductDetail> getProductDetailRequest = new APIHandler<ProductDetail>(Request.Method.POST, Constants.ProductServiceUrls.GET_PRODUCT_DETAIL_URL, Utility.getRequestJson(getProductDetailDataRequest(productDetailDataContext, productId)), ProductDetail.class, new Response.Listener<ProductDetail>() {
                @Override
                public void onResponse(ProductDetail productDetail) {

                    ProductDetail productDetailObj = productDetail;
                    if (productDetailObj == null) {
                        productDetailObj = new ProductDetail();
                        productDetailObj.setErrorCode("NULL");
                    }
                    EventBus.getDefault().post(productDetailObj);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    EventBus.getDefault().post(new Throwable());

                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(getProductDetailRequest, "product_detail_screen_requests");
        }
    }
}
