/*
 * Builds PlacesRequest payloads and sends them as POST calls to the places endpoints through
 * APIHandler, queuing each on the application's request queue, mostly under a tag. Every request
 * builder starts from getCommonPlacesRequest, which stamps the current location, device id and
 * login id, and then adds the fields for one call. Each download method serialises its request
 * with Utility.getRequestJson and returns at once. Results arrive later on the default EventBus,
 * posted as the raw response, wrapped in a screen-specific UI event, or tagged with a
 * Constants.RESPONSE kind. Failures post either a new bare Throwable or the VolleyError itself,
 * depending on the method.
 */
package com.evrovia.allpointsrewards.manager;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.FavoritePlacesUIEvent;
import com.evrovia.allpointsrewards.core.common.PlacesFragmentScreenUIEvent;
import com.evrovia.allpointsrewards.core.common.PlacesMasterCategoryUIEvent;
import com.evrovia.allpointsrewards.core.common.PlacesScreenUIEvent;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.location.LocationsUtility;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.PlacesRequest;
import com.evrovia.allpointsrewards.model.PlacesResponse;
import com.evrovia.allpointsrewards.model.SubCategoryResponse;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Has no fields, so every method depends only on its arguments and on application-wide statics.
 * The instances that some download methods create with new PlacesManager() behave exactly like
 * this one.
 */
public class PlacesManager {

    /**
     * Master-category requests need only the common fields, so the base request is returned with
     * nothing added.
     */
    public PlacesRequest getPlaceCategoryData() {
        PlacesRequest placeRequest = getCommonPlacesRequest();
        return placeRequest;
    }

    /**
     * Adds the three place identifiers to the common fields. Null values are passed through as
     * given, so the server decides which identifier it uses.
     */
    public PlacesRequest getPlaceDetailDataRequest(
            String placeId, String googlePlaceId, String googlePlaceReferenceId) {

        PlacesRequest placesRequest = getCommonPlacesRequest();
        placesRequest.setPlaceId(placeId);
        placesRequest.setGooglePlaceId(googlePlaceId);
        placesRequest.setGooglePlaceReferenceId(googlePlaceReferenceId);

        return placesRequest;
    }

    /**
     * Shared by every search-based download method in this class. The reference id argument goes
     * into the Google place reference field, and the category and sub-category strings are copied
     * unchanged.
     */
    public PlacesRequest getPlacesBYSearchDataRequest(String searchKeyWord, String googleRefrenceId, String categoryID, String subCategory) {
        PlacesRequest placesRequest = getCommonPlacesRequest();
        placesRequest.setSearchKeyWord(searchKeyWord);
        placesRequest.setGooglePlaceReferenceId(googleRefrenceId);
        placesRequest.setCategoryId(categoryID);
        placesRequest.setSubCategory(subCategory);
        return placesRequest;
    }


    /**
     * Only the category id is added, which is the one input the sub-category endpoint gets beyond
     * the common fields.
     */
    public PlacesRequest getPlacesSubCategoryRequest(String categoryID) {
        PlacesRequest placesRequest = getCommonPlacesRequest();
        placesRequest.setCategoryId(categoryID);
        return placesRequest;
    }


    /**
     * Base for every request built here. The location is read when this is called, so a request
     * reflects where the device was when it was built, not when it is sent. If no location is
     * available, latitude and longitude are simply left unset rather than zeroed. Coordinates
     * become decimal strings through String.valueOf(double), so 43.65 becomes "43.65".
     */
    public PlacesRequest getCommonPlacesRequest() {
        PlacesRequest placeRequest = new PlacesRequest();
        Location currLocation = LocationsUtility.getCurrentApplicationLocation();
        if (currLocation != null) {
            placeRequest.setLatitude(String.valueOf(currLocation.getLatitude()));
            placeRequest.setLongitude(String.valueOf(currLocation.getLongitude()));
        }
        // Device and login ids are read from static fields on the application at build time. A
        // request built before these are assigned carries whatever values they hold at that
        // moment.
        placeRequest.setDeviceId(AllPointRewardsApplication.deviceID);
        placeRequest.setLoginId(AllPointRewardsApplication.loginID);
        return placeRequest;
    }

    /**
     * Adds the deal id and the partner retailer name for the places-by-deal endpoint.
     */
    public PlacesRequest getPlacesByDealIDRequest(String dealId, String partnerRetailerName) {
        PlacesRequest placeRequest = getCommonPlacesRequest();
        placeRequest.setDealId(dealId);
        placeRequest.setPartnerRetailerName(partnerRetailerName);
        return placeRequest;
    }

    /**
     * The list object is handed to the request as it was passed in, alongside the reward id.
     */
    public PlacesRequest getPlacesByRewardID(String rewardId, ArrayList<String> placeList) {
        PlacesRequest placeRequest = getCommonPlacesRequest();
        placeRequest.setRewardId(rewardId);
        placeRequest.setListOfPlace(placeList);
        return placeRequest;
    }

    /**
     * Reads the location a second time, after the base builder has already read it, so the
     * accuracy value comes from this second read.
     */
    public PlacesRequest getNearByPlacesRequest() {
        PlacesRequest placeRequest = getCommonPlacesRequest();
        Location currLocation = LocationsUtility.getCurrentApplicationLocation();
        String accuracy = null;
        if (currLocation != null) {
            // metres to feet
            accuracy = String.valueOf(currLocation.getAccuracy() * 3.28f);
        }
        // Runs even when there is no location, so the accuracy field is explicitly set to null in
        // that case.
        placeRequest.setGpsAccuracyInFeet(accuracy);
        return placeRequest;
    }

    /**
     * Adds only the product id to the common fields.
     */
    public PlacesRequest getPlacesByProductID(String productId) {
        PlacesRequest placeRequest = getCommonPlacesRequest();
        placeRequest.setProductId(productId);
        return placeRequest;
    }
    /**
     * Featured places need only the common location and identity fields.
     */
    public PlacesRequest getFeaturedPlaceRequest() {
        return getCommonPlacesRequest();
    }
    /**
     * The favorites download methods call this with the keyword "MyFavoritePlaces" and a null
     * reference id. That lets the general search endpoint return the user's favorites.
     */
    public PlacesRequest getFavoritePlacesDataRequest(String searchKeyword,String googlePlaceReferenceId) {
        PlacesRequest placesRequest = getCommonPlacesRequest();
        placesRequest.setGooglePlaceReferenceId(googlePlaceReferenceId);
        placesRequest.setSearchKeyWord(searchKeyword);
        return  placesRequest;
    }

    /**
     * Carries rating and the favorite flag as strings, along with the three place identifiers. No
     * conversion or validation is done here.
     */
    public PlacesRequest getFavoriteDataRequest(
            String placeId, String googlePlaceId, String googlePlaceReferenceId,String rating,
            String isFavorite) {

        PlacesRequest placesRequest = getCommonPlacesRequest();
        placesRequest.setPlaceId(placeId);
        placesRequest.setGooglePlaceId(googlePlaceId);
        placesRequest.setGooglePlaceReferenceId(googlePlaceReferenceId);
        placesRequest.setRating(rating);
        placesRequest.setIsFavorite(isFavorite);

        return placesRequest;
    }

    /**
     * Check-in requests identify the place only by its own id.
     */
    public PlacesRequest getCheckInDataRequest(String placeId) {

        PlacesRequest placesRequest = getCommonPlacesRequest();
        placesRequest.setPlaceId(placeId);
        return placesRequest;
    }

    /**
     * Post PlacesResponse event.
     * If PlacesResponse is null, a response with error message "NULL" is posted instead.
     *
     * @param placesResponse
     */
    private void postPlaceResponseEvent(PlacesResponse placesResponse) {
        if (placesResponse == null) {
            placesResponse = new PlacesResponse();
            placesResponse.setErrorMessage("NULL");

        }
        // Because of the substitution above, subscribers to PlacesResponse always receive an
        // object. They can tell an empty reply apart by the "NULL" error message instead of
        // null-checking.
        EventBus.getDefault().post(placesResponse);
    }

    /**
     * Same pattern as for PlacesResponse. A null detail reply is replaced by an empty PlaceDetails
     * with error message "NULL", so subscribers to PlaceDetails always get a non-null event.
     */
    private void postPlaceDetailsEvent(PlaceDetails placesResponse) {
        PlaceDetails placeDetailsEvent = placesResponse;
         if (placesResponse == null) {
            placeDetailsEvent = new PlaceDetails();
             placeDetailsEvent.setErrorMessage("NULL");

        }
        EventBus.getDefault().post(placeDetailsEvent);
    }


    /**
     * Unlike the two helpers above, the "NULL" marker here goes into the error code, not the error
     * message. Subscribers must check that field to detect an empty sub-category reply.
     */
    private void postSubCategoryResponseEvent(SubCategoryResponse response) {
        SubCategoryResponse subCategoryResponse = response;
         if (response == null) {
            subCategoryResponse = new SubCategoryResponse();
             subCategoryResponse.setErrorCode("NULL");

        }
        EventBus.getDefault().post(subCategoryResponse);
    }


    /**
     * Pulls the three identifiers from the given object and sends the same detail request as the
     * string overload. A null argument throws NullPointerException from the getter calls before
     * anything is queued.
     */
    public void downloadPlaceDetailData(PlaceDetails oniStore) {
        APIHandler<PlaceDetails> request = new APIHandler<PlaceDetails>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACE_DETAILS, Utility.getRequestJson(getPlaceDetailDataRequest(oniStore.getPlaceID(), oniStore.getGooglePlaceId(), oniStore.getGooglePlaceReferenceId())), PlaceDetails.class, new Response.Listener<PlaceDetails>() {
            @Override
            public void onResponse(PlaceDetails response) {
                    postPlaceDetailsEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                      // Posts a new, empty Throwable instead of the VolleyError. Subscribers
                      // listening for Throwable are notified, but nothing in the event identifies
                      // this request or the failure cause.
                      EventBus.getDefault().post(new Throwable());
             }
        });
        // Both detail overloads use this same tag, so anything acting on requests by this tag
        // affects calls from either one.
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_detail_screen_request");
    }

    /**
     * String form of the detail download. The reply goes through postPlaceDetailsEvent, so a null
     * body still produces a PlaceDetails event.
     */
    public void downloadPlaceDetailData(String placeID, String googlePlaceID, String googlePlaceRefrenceID) {
        APIHandler<PlaceDetails> request = new APIHandler<PlaceDetails>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACE_DETAILS, Utility.getRequestJson(getPlaceDetailDataRequest(placeID, googlePlaceID, googlePlaceRefrenceID)), PlaceDetails.class, new Response.Listener<PlaceDetails>() {
            @Override
            public void onResponse(PlaceDetails response) {
                postPlaceDetailsEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               EventBus.getDefault().post(new Throwable());
             }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_detail_screen_request");
    }
    /**
     * Asks the search endpoint for the "MyFavoritePlaces" keyword and wraps the reply in
     * FavoritePlacesUIEvent. A null reply posts nothing at all, whereas
     * downloadMyFavoritePlacesData posts a substitute.
     */
    public void downloadFavoritePlacesData() {
        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH, Utility.getRequestJson(getFavoritePlacesDataRequest("MyFavoritePlaces", null)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                if (response != null) {
                    // Marks the reply as FavoritePlaces before wrapping it, so code reading the
                    // response kind can tell it apart from other PlacesResponse results.
                    response.setResponse(Constants.RESPONSE.FavoritePlaces);
                    FavoritePlacesUIEvent favoritePlacesUIEvent = new FavoritePlacesUIEvent(response);
                    EventBus.getDefault().post(favoritePlacesUIEvent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_fragment_activity_request");
    }

    public void downloadPlaceCategoryData() {
        // Any exception thrown while building, serialising or queuing the request is only printed.
        // In that case no event is posted, and subscribers waiting for categories receive nothing.
        try {
            APIHandler<MasterCategoriesResponse> request = new APIHandler<MasterCategoriesResponse>(Request.Method.POST,
                    Constants.PlacesServiceUrls.GET_MASTER_CATEGORIES, Utility.getRequestJson(getPlaceCategoryData()), MasterCategoriesResponse.class, new Response.Listener<MasterCategoriesResponse>() {
                @Override
                public void onResponse(MasterCategoriesResponse response) {
                    // The reply is wrapped even when it is null, so subscribers to
                    // PlacesMasterCategoryUIEvent must handle an event holding no response.
                    PlacesMasterCategoryUIEvent placesUIEvent = new PlacesMasterCategoryUIEvent(response);
                    EventBus.getDefault().post(placesUIEvent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    EventBus.getDefault().post(new Throwable());
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_fragment_activity_request");
        } catch (Exception ex) {
            ex.printStackTrace();
         }
    }

    /**
     * Fetches sub-categories for one category. The reply goes through
     * postSubCategoryResponseEvent, so a null body becomes a SubCategoryResponse with error code
     * "NULL".
     */
    public void downloadPlacesSubCategoryData(String categoryID) {

        APIHandler<SubCategoryResponse> request = new APIHandler<SubCategoryResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_SUB_CATEGORIES, Utility.getRequestJson(getPlacesSubCategoryRequest(categoryID)), SubCategoryResponse.class, new Response.Listener<SubCategoryResponse>() {
            @Override
            public void onResponse(SubCategoryResponse response) {
                     postSubCategoryResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        // This tag is shared with downloadPlacesBYSearchData and downloadPlacesData, so the three
        // calls are grouped together on the queue.
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_subfragment_activity_request");

    }

    /**
     * Sends the common search request, but delivers the reply inside PlacesScreenUIEvent. A null
     * reply is wrapped as is, not replaced.
     */
    public void downloadPlacesScreenData(String searchKeyWord, String refreceId, String categoryID, String subCategory) {

        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH, Utility.getRequestJson(getPlacesBYSearchDataRequest(searchKeyWord, refreceId, categoryID, subCategory)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                PlacesScreenUIEvent placesScreenUIEvent = new PlacesScreenUIEvent(response);
                EventBus.getDefault().post(placesScreenUIEvent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_screen_requests");

    }

    /**
     * Same endpoint and request as downloadPlacesScreenData, but the wrapper is
     * PlacesFragmentScreenUIEvent. Each screen therefore subscribes to its own event class even
     * though the data source is the same. Construction errors are caught and printed, and then
     * nothing is posted.
     */
    public void downloadPlacesBYSearchData(String searchKeyWord, String refrenceId, String categoryID, String subCategory) {
        try {
            APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                    Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH, Utility.getRequestJson(getPlacesBYSearchDataRequest(searchKeyWord, refrenceId, categoryID, subCategory)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
                @Override
                public void onResponse(PlacesResponse response) {
                    PlacesFragmentScreenUIEvent placesScreenUIEvent = new PlacesFragmentScreenUIEvent(response);
                    EventBus.getDefault().post(placesScreenUIEvent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    EventBus.getDefault().post(new Throwable());
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_subfragment_activity_request");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Queries places for a deal and retailer name. A non-null reply is marked PlacesByDealID. A
     * null reply still reaches postPlaceResponseEvent, which posts the "NULL" substitute without
     * that marker.
     */
    public void downloadPlacesByDealID(String dealId, String partnerRetailerName) {
        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACES_BY_DEALID, Utility.getRequestJson(getPlacesByDealIDRequest(dealId, partnerRetailerName)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                if (response != null) {
                    response.setResponse(Constants.RESPONSE.PlacesByDealID);
                }
                postPlaceResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_handler_by_deal_id_request");
    }

    /**
     * Fetches featured places, but the post sits inside the null check. An empty reply therefore
     * produces no event, unlike downloadFeaturedPlacesData, which posts the substitute.
     */
    public void downloadFeaturedData() {

        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_FEATURED_PLACES, Utility.getRequestJson(getFeaturedPlaceRequest()), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                if (response != null) {
                    response.setResponse(Constants.RESPONSE.FeaturedPlacesCategory);
                    postPlaceResponseEvent(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_fragment_activity_request");
    }

    /**
     * Posts the search reply as a plain PlacesResponse with no response kind set. Subscribers
     * cannot tell it apart from other unmarked PlacesResponse events by that field.
     */
    public void downloadPlacesData(String searchKeyWord, String refreceId, String categoryID, String subCategory) {

        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH, Utility.getRequestJson(getPlacesBYSearchDataRequest(searchKeyWord, refreceId, categoryID, subCategory)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            // Has no @Override annotation, but it still implements Response.Listener.onResponse.
            // The annotation is optional and only adds a compile-time check.
            public void onResponse(PlacesResponse response) {
                postPlaceResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                  EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_subfragment_activity_request");
    }

    public void downloadPlacesDataBySearchData(String searchKeyWord, String refreceId, String categoryID, String subCategory) {
        // Cancels pending requests under the same tag the new request is about to be queued with.
        // Cancelling before adding matters, because cancelling afterwards would also target the
        // request just created.
        AllPointRewardsApplication.getInstance().cancelPendingRequests("places_map_search_by_data_request");
        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH, Utility.getRequestJson(new PlacesManager().getPlacesBYSearchDataRequest(searchKeyWord, refreceId, categoryID, subCategory)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            public void onResponse(PlacesResponse response) {
                postPlaceResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_map_search_by_data_request");
    }

    /**
     * Featured-places variant for a different tag. A non-null reply is marked
     * FeaturedPlacesCategory, and a null reply still posts the "NULL" substitute.
     */
    public void downloadFeaturedPlacesData() {

        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_FEATURED_PLACES, Utility.getRequestJson(new PlacesManager().getFeaturedPlaceRequest()), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                if (response != null) {
                    response.setResponse(Constants.RESPONSE.FeaturedPlacesCategory);
                }
                postPlaceResponseEvent(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "get_featured_places");
    }

    /**
     * Same favorites query as downloadFavoritePlacesData, but the reply goes out as a plain
     * PlacesResponse marked FavoritePlaces, not wrapped. A null reply posts the "NULL" substitute.
     */
    public void downloadMyFavoritePlacesData() {

        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH, Utility.getRequestJson(new PlacesManager().getFavoritePlacesDataRequest("MyFavoritePlaces", null)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                if (response != null) {
                    response.setResponse(Constants.RESPONSE.FavoritePlaces);
                }
                postPlaceResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "get_favorite_places");
    }

    /**
     * Unlike downloadPlaceCategoryData, the raw MasterCategoriesResponse is posted without a
     * UI-event wrapper. On failure, the VolleyError itself is posted.
     */
    public void downloadPlaceCategoryScreenData() {
        try {
            APIHandler<MasterCategoriesResponse> request = new APIHandler<MasterCategoriesResponse>(Request.Method.POST,
                    Constants.PlacesServiceUrls.GET_MASTER_CATEGORIES, Utility.getRequestJson(new PlacesManager().getPlaceCategoryData()), MasterCategoriesResponse.class, new Response.Listener<MasterCategoriesResponse>() {
                @Override
                public void onResponse(MasterCategoriesResponse response) {
                    EventBus.getDefault().post(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // VolleyError is a Throwable subclass, and posting it keeps the network
                    // failure details such as any response the error carries.
                    EventBus.getDefault().post(error);
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(request, "get_places_catagories");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the common fields plus GPS accuracy in feet to the nearby endpoint. The reply goes
     * through postPlaceResponseEvent without a response kind, and failures post the VolleyError.
     */
    public void downloadNearByPlaces() {

        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_NEARBY_PLACES, Utility.getRequestJson(new PlacesManager().getNearByPlacesRequest()), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                postPlaceResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(error);
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "check_in_screen_request");
    }

    /**
     * The first argument goes into the reward id field, and the list into the place list. A
     * non-null reply is marked PlacesByRewardID before posting.
     */
    public void downloadPlacesByRewardID(String dealId, ArrayList<String> placeList) {
        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACES_BY_REWARD_ID, Utility.getRequestJson(new PlacesManager().getPlacesByRewardID(dealId, placeList)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                if (response != null) {
                    response.setResponse(Constants.RESPONSE.PlacesByRewardID);
                }
                postPlaceResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_list_screen_request");
    }

    /**
     * The argument goes into the product id field, and a non-null reply is marked
     * PlacesByProductID. This shares its queue tag with downloadPlacesByRewardID.
     */
    public void downloadPlacesByProductID(String dealId) {
        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACES_BY_PRODUCTID, Utility.getRequestJson(new PlacesManager().getPlacesByProductID(dealId)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                if (response != null) {
                    response.setResponse(Constants.RESPONSE.PlacesByProductID);
                }
                postPlaceResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new Throwable());
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request, "places_list_screen_request");
    }


    /**
     * Same search and posting as downloadPlacesData, except that failures post the VolleyError.
     * The request is also queued through the addToRequestQueue overload that takes no tag.
     */
    public void downloadPlacesDataBySearch(String searchKeyWord, String refreceId, String categoryID, String subCategory) {

        APIHandler<PlacesResponse> request = new APIHandler<PlacesResponse>(Request.Method.POST,
                Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH, Utility.getRequestJson(new PlacesManager().getPlacesBYSearchDataRequest(searchKeyWord, refreceId, categoryID, subCategory)), PlacesResponse.class, new Response.Listener<PlacesResponse>() {
            public void onResponse(PlacesResponse response) {
                postPlaceResponseEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(error);
            }
        });
        AllPointRewardsApplication.getInstance().addToRequestQueue(request);
    }

}
