/*
 * Holds cross-screen state as public static fields with no accessors or locking: one screen writes
 * a value and another reads it later. Values live only as long as the process, so they are back at
 * their starting values after the system restarts it. Fields without an initializer start at
 * Java's defaults: false, 0 or null.
 */
package com.evrovia.allpointsrewards.core.common;

import android.location.Location;

import com.evrovia.allpointsrewards.model.PlaceDetails;

import java.util.ArrayList;

/**
 * Values shared between screens for the life of the process.
 */
public class Globals {

    public static String RETAILER_ID;
    /**
     * The only string with a starting value; it stays MDPI until something assigns another density
     * name.
     */
    public static String SCREEN_DENSITY = "MDPI";
    /**
     * The claim position values are strings, so numbers must be formatted on write and parsed on
     * read; timeOfLocationForClaim is a long with no unit fixed here.
     */
    public static String accuracyForClaim;
    public static String categoryId;
    public static String currentLocation;
    public static boolean dashboardFlag;
    public static String dashboardImageUrl;
    public static String dealRewardPlaceId;
    public static boolean finishApp;
    public static boolean fromNotificationClick;
    public static boolean hasCategoryClicked;
    public static boolean hasRefreshPlacesSubCategory;
    public static boolean hasRefreshPlacesSubCategoryPlace;
    public static boolean hasUserLoggedIn;
    public static boolean hasUserLoggedOut;
    public static boolean hasUserRegisterd;
    public static boolean hasUserSearched;
    public static boolean hasUserSearchedInCategory;
    public static boolean hasUserSearchedOnMapsScreen;
    public static boolean hasUserSearchedWithNullLocation;
    public static boolean hasUserSettedLocationPrefrences;
    public static boolean isAppLocationChanged;
    public static boolean isBackButtonPressed;
    public static boolean isClaimActionAttempted;
    public static boolean isClaimItScreenCurrentActivity;
    public static boolean isClickonCheckInButton;
    public static boolean isClickonClaimButton;
    public static boolean isDealFavoriteStatusChanged;
    public static boolean isDealSetAsFav;
    public static boolean isFeaturedDealFavoriteStatusChanged;
    public static boolean isFeaturedStoreFavoriteStatusChanged;
    public static boolean isFeaturedStoreRatingStatusChanged;
    public static boolean isFromTutorialScreen;
    public static boolean isLocationRefreshed;
    public static boolean isLocationRefreshedForRewards;
    public static boolean isLoggedForAppFeedback;
    public static boolean isNavigatedFromSplashScreen;
    public static boolean isNavigatedToSettingsScreen;
    public static boolean isProductFavoriteStatusChanged;
    public static boolean isProductRatingStatusChanged;
    public static boolean isProductSetAsFav;
    public static boolean isProfileUpdated;
    public static boolean isRegistrationScreenLaunched;
    public static boolean isReturnFromMap;
    public static boolean isSearchModeOn;
    public static boolean isSplashDataObtained;
    public static boolean isStoreFavoriteStatusChanged;
    public static boolean isStoreRatingStatusChanged;
    public static boolean isStoreSetAsFav;
    public static boolean isUserLoggedIn;
    public static String latitudeForClaim;
    public static String longitudeForClaim;
    public static int myRewardsCount;
    public static String placeId;
    /**
     * A shared reference: adding to or clearing the list through one screen changes what every
     * other screen sees.
     */
    public static ArrayList<PlaceDetails> placesArrayList;
    /**
     * Location objects have setters, so changing one held here changes it for every reader; the
     * same goes for providerLocation.
     */
    public static Location previousLocation;
    public static int productUserRating;
    public static Location providerLocation;
    public static String registrationID;
    public static boolean restartApp;
    public static String screenTitleForSearchTerm;
    public static String searchKeyWord;
    public static String searchedLocation;
    /**
     * Starts at -1, which matches no list position, until assigned.
     */
    public static int selectedCategoryIndex = -1;
    public static String shareType;
    public static boolean shouldClosePlacesScreen;
    public static boolean shouldGetRewardsWithObtainedLocation;
    public static boolean shouldRefreshDealWithoutLocation;
    public static boolean shouldRefreshLocationForDetail;
    public static boolean shouldResetDataOnPlacesScreen;
    public static String sidebarImageUrl;
    /**
     * Also starts at -1, so no side-bar row matches before one is assigned.
     */
    public static int sidebar_current_selected_position = -1;
    /**
     * Starts at -1 like the two indexes above, rather than the int default 0.
     */
    public static int stackLevel = -1;
    public static long timeOfLocationForClaim;
    public static int userRating;
    public static String welcomeImageUrl;
}
