package com.evrovia.allpointsrewards.core.utility;

import com.evrovia.allpointsrewards.model.AnalyticsEventsTrackingData;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.ProductDetail;
import com.evrovia.allpointsrewards.model.RewardDetails;

/**
 * Builds the analytics event for a viewed or claimed reward, deal, place or product: the category
 * is the kind of item, the action is the caller's ("Click", "Claim"), and the label is the item's
 * title with its id, for example "Free Coffee (1234)". A null item gives a null event, which
 * Utility.SendEvent skips.
 */
public class AnalyticsEventsDataHelper {

    public static AnalyticsEventsTrackingData getConstructedEventData(RewardDetails rewardDetails, String action) {
        if (rewardDetails == null) {
            return null;
        }
        return constructEventData("Reward", action, rewardDetails.getRewardTitle(), rewardDetails.getRewardId());
    }

    public static AnalyticsEventsTrackingData getConstructedEventData(DealDetails dealDetails, String action) {
        if (dealDetails == null) {
            return null;
        }
        return constructEventData("Deal", action, dealDetails.getDealName(), dealDetails.getDealId());
    }

    public static AnalyticsEventsTrackingData getConstructEventData(PlaceDetails placeDetails, String action) {
        if (placeDetails == null) {
            return null;
        }
        return constructEventData("Place", action, placeDetails.getPlaceName(), placeDetails.getPlaceID());
    }

    public static AnalyticsEventsTrackingData getConstructEventData(ProductDetail productDetail, String action) {
        if (productDetail == null) {
            return null;
        }
        return constructEventData("Product", action, productDetail.getProductName(), productDetail.getProductId());
    }

    private static AnalyticsEventsTrackingData constructEventData(String category, String action, String title, String id) {
        AnalyticsEventsTrackingData eventData = new AnalyticsEventsTrackingData();
        eventData.setCategory(category);
        eventData.setAction(action);
        eventData.setLabel(title == null ? id : title + " (" + id + ")");
        return eventData;
    }
}
