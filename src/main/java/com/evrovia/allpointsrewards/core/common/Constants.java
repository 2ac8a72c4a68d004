/*
 * Holds the web service host and shared settings as mutable statics, and builds every endpoint URL
 * by string concatenation in nested classes. Java runs a nested class's static initializers the
 * first time it is touched, so the host must be assigned before any URL field is read. Each URL is
 * then fixed for the process, and reassigning the host later changes none already built; NPC
 * likewise reads NPC_HOST_URL at that moment.
 */
package com.evrovia.allpointsrewards.core.common;

/**
 * Web service addresses and values shared across the app.
 *
 * The service addresses sit in nested classes, so each is built from IPADDRESSFORWEBSERVICE when
 * its class is first used, after the Application has set the host.
 */
public class Constants {

    /**
     * Host of the web services, ending in "/"; set from R.string.host_uri at start.
     */
    public static String IPADDRESSFORWEBSERVICE;
    /**
     * Used as the title of the base activity's check-in dialog when the response has no header;
     * null until assigned.
     */
    public static String APPLICATION_NAME;
    public static String APPRETAILER_ID_VALUE;
    /**
     * JSON of the dashboard counts shown while nothing is stored for the user.
     */
    public static String USER_COUNT_DEFAULT_VALUE;
    /**
     * An int that starts at 1; it is not final, so it can be changed at run time.
     */
    public static int PUSH_NOTIFICATION_ID = 1;

    /**
     * Mobile pay provider and its Basic-auth credentials; a place's card data replaces them.
     */
    public static String NPC_HOST_URL = "https://api.fuelpay.example/";
    public static String NPC_API_USERNAME = "";
    public static String NPC_API_PASSWORD = "";

    /**
     * Constants named after screens and lists; nothing in this class reads them.
     */
    public enum RESPONSE {
        FeaturedDealsFragment, FavoriteDealsFragment, FeaturedPlacesCategory, FavoritePlaces,
        FavoriteProductByCategory, PlacesByDealID, PlacesByProductID, PlacesByRewardID, ShareItResponse
    }

    /**
     * Endpoints of ComponentsService: with a host of H/, GET_SPLASH_SCREEN becomes
     * H/ComponentsService.svc/GetSplashScreen.
     */
    public static class ComponentsServiceUrls {
        /**
         * Computed once when this class initializes; if IPADDRESSFORWEBSERVICE is still null then,
         * concatenation yields nullComponentsService.svc/ and every URL below starts with it. The
         * same holds for each BASE below.
         */
        private static final String BASE = IPADDRESSFORWEBSERVICE + "ComponentsService.svc/";
        /**
         * These fields are public and not final, so a caller can replace a single endpoint without
         * touching BASE.
         */
        public static String GET_SPLASH_SCREEN = BASE + "GetSplashScreen";
        public static String GET_SIDE_SCREEN = BASE + "GetSideScreen";
        public static String GET_DASHBOARD_INFORMATION = BASE + "GetDashboardInformation";
        public static String GET_DASHBOARD_NOTIFICATIONS = BASE + "GetDashboardNotifications";
        public static String DELETE_NOTIFICATION = BASE + "DeleteNotification";
        public static String GET_FEEDBACK_SCREEN_RESPONSE_URL = BASE + "GetFeedbackScreen";
        public static String SET_PRODUCT_FEEDBACK_URL = BASE + "SetFeedback";
        public static String SET_MEMBER_PLACE_ATTRIBUTES = BASE + "SetMemberPlaceAttributes";
        public static String SET_SMO_ACKNOWLEDGEMENT = BASE + "SetSmoAcknowledgement";
    }

    /**
     * Field names do not always match the endpoint: CONSUMER_LOGOUT ends in Logout and
     * SETTINGS_DATA in GetSettings.
     */
    public static class ConsumerServiceUrls {
        private static final String BASE = IPADDRESSFORWEBSERVICE + "ConsumerService.svc/";
        public static String CREATE_CONSUMER = BASE + "CreateConsumer";
        public static String CHECK_LOGIN = BASE + "CheckLogin";
        public static String FORGOT_PASSWORD = BASE + "ForgotPassword";
        public static String CHANGE_PASSWORD = BASE + "ChangePassword";
        public static String CONSUMER_DETAILS = BASE + "GetConsumerDetails";
        public static String CONSUMER_UPDATE = BASE + "ConsumerUpdate";
        public static String CONSUMER_LOGOUT = BASE + "Logout";
        public static String GET__PROFILE_DETAILS = BASE + "GetProfileDetails";
        public static String GET_RESTRICTED_CATEGORIES = BASE + "GetRestrictedCategories";
        public static String SETTINGS_DATA = BASE + "GetSettings";
        public static String SAVE_SETTINGS_DATA = BASE + "SaveSettings";
        public static String DEAL_CLAIMABILITY = BASE + "GetClaimability";
        public static String SAVE_DEVICE_TOKEN = BASE + "SaveDeviceToken";
    }

    /**
     * GET_MASTER_CATEGORIES here and in PlacesServiceUrls share a name but sit on different
     * services, so the enclosing class must be named when used.
     */
    public static class DealsServiceUrls {
        private static final String BASE = IPADDRESSFORWEBSERVICE + "DealsService.svc/";
        public static String GET_FEATURED_DEALS = BASE + "GetFeaturedDeals";
        public static String GET_FAVORITE_DEALS = BASE + "GetFavoriteDeals";
        public static String GET_MASTER_CATEGORIES = BASE + "GetMasterCategories";
        public static String GET_DEALS_BY_CATEGORY = BASE + "GetDealsByCategory";
        public static String GET_DEALS_BY_PLACEID = BASE + "GetDealsByPlaceId";
        public static String GET_DEALS_BY_PRODUCTID = BASE + "GetDealsByProductId";
        public static String GET_DEAL_DETAILS = BASE + "GetDealDetails";
        public static String GET_CHILD_DEAL_DETAILS = BASE + "GetChildDealDetails";
        public static String SET_DEAL_FAVORITE = BASE + "SetDealFavorite";
        public static String CLAIM_DEAL = BASE + "ClaimDeal";
    }

    public static class PlacesServiceUrls {
        private static final String BASE = IPADDRESSFORWEBSERVICE + "PlacesService.svc/";
        public static String GET_FEATURED_PLACES = BASE + "GetFeaturedPlaces";
        public static String GET_MASTER_CATEGORIES = BASE + "GetMasterCategories";
        public static String GET_SUB_CATEGORIES = BASE + "GetSubCategories";
        public static String GET_PLACELIST_BY_SEARCH = BASE + "GetPlaceListBySearch";
        public static String GET_NEARBY_PLACES = BASE + "GetNearbyPlaces";
        public static String GET_PLACE_DETAILS = BASE + "GetPlaceDetails";
        public static String GET_PLACES_BY_DEALID = BASE + "GetPlacesByDealId";
        public static String GET_PLACES_BY_PRODUCTID = BASE + "GetPlacesByProductId";
        public static String GET_PLACES_BY_REWARD_ID = BASE + "GetPlacesByRewardId";
        public static String CHECKIN_PLACE = BASE + "CheckInPlace";
        /**
         * REMEMBER_ME_URL ends in RegisterNPCCard and NPC_LOG_URL in SaveNPCLog, both on
         * PlacesService rather than NPCService.
         */
        public static String REMEMBER_ME_URL = BASE + "RegisterNPCCard";
        public static String NPC_LOG_URL = BASE + "SaveNPCLog";
    }

    /**
     * The master categories field here is GET_PRODUCT_MASTER_CATEGORY, separate from the two
     * GET_MASTER_CATEGORIES above.
     */
    public static class ProductServiceUrls {
        private static final String BASE = IPADDRESSFORWEBSERVICE + "ProductService.svc/";
        public static String GET_PRODUCT_HOME_SCREEN = BASE + "GetProductHomeScreen";
        public static String GET_FEATURED_PRODUCT_URL = BASE + "GetFeaturedProducts";
        public static String GET_PRODUCT_MASTER_CATEGORY = BASE + "GetMasterCategories";
        public static String GET_PRODUCT_SUB_CATEGORIES = BASE + "GetSubCategories";
        public static String GET_PRODUCT_BRANDS_URL = BASE + "GetProductBrands";
        public static String GET_PRODUCT_BY_CATEGORYID = BASE + "GetProductsByCategoryId";
        public static String GET_PRODUCTS_BY_BRANDID = BASE + "GetProductsByBrandId";
        public static String GET_PRODUCTS_BY_DEALID = BASE + "GetProductsByDealId";
        public static String GET_PRODUCTS_BY_PLACEID = BASE + "GetProductsByPlaceId";
        public static String GET_PRODUCTS_BY_REWARDID = BASE + "GetProductsByRewardId";
        public static String GET_PRODUCT_DETAIL_URL = BASE + "GetProductDetail";
        public static String SET_PRODUCT_RATING_AND_FAVORITES_URL = BASE + "SetProductRatingAndFavorite";
    }

    /**
     * Built from their own BASE on first use, like the classes above.
     */
    public static class RewardsServiceUrls {
        private static final String BASE = IPADDRESSFORWEBSERVICE + "RewardsService.svc/";
        public static String GET_REWARD_SUMMARY = BASE + "GetRewardSummary";
        public static String GET_TYPE_WISE_REWARD_LIST = BASE + "GetTypeWiseRewardList";
        public static String GET_MY_REWARDS = BASE + "GetMyRewards";
        public static String GET_REWARDS_LIST_BY_RETAILERID = BASE + "GetRewardListByRetailerId";
        public static String GET_REWARD_LIST_BY_PLACE_ID = BASE + "GetRewardListByPlaceId";
        public static String GET_REWARD_LIST_BY_PRODUCT_ID = BASE + "GetRewardListByProductId";
        public static String GET_REWARD_DETAILS = BASE + "GetRewardDetails";
        public static String JOIN_REWARD_PROGRAM = BASE + "JoinRewardProgram";
        public static String CLAIM_REWARD = BASE + "ClaimReward";
    }

    /**
     * Unlike the classes above, NPC has no BASE: each URL repeats its prefix, the host plus
     * NPCService.svc/ for the app's services and NPC_HOST_URL for the provider.
     */
    public static class NPC {
        /**
         * Starts false; nothing in this class sets it.
         */
        public static boolean IS_NPC_LIVE;
        // The app's own services for mobile pay
        public static String NPC_PLACE_LIST_URL = IPADDRESSFORWEBSERVICE + "NPCService.svc/GetNPCPlaces";
        public static String NPC_CARD_LIST_URL = IPADDRESSFORWEBSERVICE + "NPCService.svc/GetNPCCards";
        public static String NPC_GET_CARD_PROMOTIONAL_CONTENT_URL = IPADDRESSFORWEBSERVICE + "NPCService.svc/GetCardPromotionalContent";
        public static String NPC_SAVE_TRANSACTION = IPADDRESSFORWEBSERVICE + "NPCService.svc/SaveTransaction";
        // The payment provider
        public static String NPC_GET_AUTHTOKEN_URL = NPC_HOST_URL + "GetAuthToken";
        public static String NPC_ACTIVATE_STORE_PUMP_URL = NPC_HOST_URL + "ActivateStorePump";
        public static String NPC_GET_TRANSACTION_DETAIL_URL = NPC_HOST_URL + "GetTransactionResult";
    }
}
