/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * PlacesArea: places near the caller (featured, by category, by keyword, by deal, reward or
 * product, favourites), place details with their facility rows, favourites and ratings, the
 * check-in (claimability radius, wait time, points), the deals of a place or product, the
 * geofence places and the notification a geofence entry asks for, and the two Google web services
 * the app calls (place autocomplete and reverse geocoding), answered from the same places.
 * Sections used: places (with placeExtras by PlaceId), placeCategories, deals, dealProducts,
 * rewards, products, users, favorites, notifications, config; made at run time: checkIns,
 * placeRatings.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class PlacesArea implements Area {
    private static final String IMAGES = "https://api.rewards-portal.example/images/places/";
    private static final double EARTH_MILES = 3958.8;
    private static final double DEFAULT_RADIUS_FEET = 500;
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post("/PlacesService.svc/GetFeaturedPlaces", this::featured);
        router.post("/PlacesService.svc/GetMasterCategories", this::masterCategories);
        router.post("/PlacesService.svc/GetSubCategories", this::subCategories);
        router.post("/PlacesService.svc/GetPlaceListBySearch", this::search);
        router.post("/PlacesService.svc/GetNearbyPlaces", this::nearby);
        router.post("/PlacesService.svc/GetPlaceDetails", this::details);
        router.post("/PlacesService.svc/GetPlacesByDealId", this::byDeal);
        router.post("/PlacesService.svc/GetPlacesByProductId", this::byProduct);
        router.post("/PlacesService.svc/GetPlacesByRewardId", this::byReward);
        router.post("/PlacesService.svc/CheckInPlace", this::checkIn);
        router.post("/ConsumerService.svc/GetClaimability", this::claimability);
        router.post("/ComponentsService.svc/SetMemberPlaceAttributes", this::setAttributes);
        router.post("/ComponentsService.svc/SendNotification", this::sendNotification);
        router.post("/DealsService.svc/GetDealsByPlaceId", this::dealsByPlace);
        router.post("/DealsService.svc/GetDealsByProductId", this::dealsByProduct);
        router.get("/places/nearby", this::geofencePlaces);
        router.get("/maps/api/place/autocomplete/json", this::autocomplete);
        router.get("/maps/api/geocode/json", r -> r.str("address").isEmpty() ? reverseGeocode(r) : geocode(r));
        router.get("/images/places/pin.png", r -> pinImage());
    }

    // ---- place lists: PlacesResponse {Places, CityCenter} ----

    /** Featured places within the search radius, nearest first. */
    private Object featured(Request r) {
        return placeList(r, center(r), radius(r), p -> isTrue(p, "IsFeatured"),
                "There are no featured places near this location.");
    }

    /**
     * MyFavoritePlaces: the caller's favourites (any distance). Otherwise the places within the
     * radius of the caller's location, or of the location a GooglePlaceReferenceId names, that are
     * in CategoryId (or one of its sub-categories) or match SearchKeyWord by name, category or
     * city; "Places Nearby" or no keyword matches every place.
     */
    private Object search(Request r) {
        String keyword = r.str("SearchKeyWord");
        if (keyword.equals("MyFavoritePlaces")) {
            JsonObject user = member(r, "Sign in to see your favorite places.");
            List<String> favorites = ids(state.userObject("favorites", Json.str(user, "LoginId")).get("places"));
            return placeList(r, optionalCenter(r), Double.MAX_VALUE, p -> favorites.contains(Json.str(p, "PlaceId")),
                    "You have no favorite places yet. Tap the star on a place to add it.");
        }
        String categoryId = r.str("CategoryId");
        String word = keyword.toLowerCase(Locale.US);
        Predicate<JsonObject> match;
        if (!categoryId.isEmpty()) {
            match = p -> categoryId.equals(Json.str(p, "CategoryId")) || categoryId.equals(parentId(Json.str(p, "CategoryId")));
        } else if (word.isEmpty() || word.equals("places nearby")) {
            match = p -> true;
        } else {
            match = p -> (Json.str(p, "PlaceName") + "|" + Json.str(p, "CategoryName") + "|" + Json.str(p, "City") + "|"
                    + categoryName(parentId(Json.str(p, "CategoryId")))).toLowerCase(Locale.US).contains(word);
        }
        return placeList(r, center(r), radius(r), match, keyword.isEmpty()
                ? "No places were found near this location." : "No places matching \"" + keyword + "\" were found near this location.");
    }

    /** Places the caller can check in at: within CheckInMiles (plus the GPS accuracy) of the device. */
    private Object nearby(Request r) {
        double miles = config("CheckInMiles", 1) + number(r.str("GPSAccuracyInFeet"), 0) / 5280;
        return placeList(r, center(r), miles, p -> isTrue(p, "CheckinEnabled") && !isTrue(p, "IsOtherVendor"),
                "There are no places to check in at near you.");
    }

    /** The place of the deal (DealId). */
    private Object byDeal(Request r) {
        JsonObject deal = state.find("deals", "DealId", r.str("DealId"));
        String placeId = deal == null ? null : Json.str(deal, "PlaceId");
        return placeList(r, optionalCenter(r), Double.MAX_VALUE, p -> Json.str(p, "PlaceId").equals(placeId),
                "This deal is not offered at any place now.");
    }

    /** The places that sell the product (ProductId). */
    private Object byProduct(Request r) {
        String productId = r.str("ProductId");
        return placeList(r, optionalCenter(r), Double.MAX_VALUE, p -> ids(p.get("Products")).contains(productId),
                "This product is not sold at any place now.");
    }

    /** The places in PlaceList, or else the places where the reward (RewardId) is offered. */
    private Object byReward(Request r) {
        List<String> listed = ids(r.body.get("PlaceList"));
        JsonObject reward = state.find("rewards", "RewardId", r.str("RewardId"));
        Predicate<JsonObject> match = listed.isEmpty() ? p -> reward != null && offers(reward, p)
                : p -> listed.contains(Json.str(p, "PlaceId"));
        return placeList(r, optionalCenter(r), Double.MAX_VALUE, match, "This reward is not offered at any place now.");
    }

    /**
     * The matching places within the radius of the center (any distance without a center), nearest
     * first, with CityCenter; ERR-001 with the message when there are none.
     */
    private JsonObject placeList(Request r, double[] center, double miles, Predicate<JsonObject> match, String none) {
        JsonObject user = caller(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places()) {
            if (match.test(place) && (center == null || miles(center, place) <= miles)) found.add(place);
        }
        if (center != null) found.sort(Comparator.comparingDouble(p -> miles(center, p)));
        if (found.isEmpty()) throw new Request.Failure("ERR-001", none);
        JsonArray list = new JsonArray();
        for (JsonObject place : found) list.add(summary(place, center, user));
        JsonObject reply = Json.ok();
        reply.add("Places", list);
        if (center != null) reply.add("CityCenter", Json.obj("Latitude", center[0], "Longitude", center[1]));
        return reply;
    }

    // ---- categories ----

    /** MasterCategoriesResponse: the top-level place categories. */
    private Object masterCategories(Request r) {
        JsonArray top = new JsonArray();
        for (JsonElement e : state.list("placeCategories")) {
            if (!e.getAsJsonObject().has("ParentId")) top.add(category(e.getAsJsonObject()));
        }
        JsonObject reply = Json.ok();
        reply.add("Categories", top);
        return reply;
    }

    /** SubCategoryResponse: the sub-categories of CategoryId. */
    private Object subCategories(Request r) {
        String id = r.str("CategoryId");
        JsonArray subs = new JsonArray();
        for (JsonElement e : state.list("placeCategories")) {
            if (id.equals(Json.str(e.getAsJsonObject(), "ParentId"))) subs.add(category(e.getAsJsonObject()));
        }
        if (subs.size() == 0) throw new Request.Failure("ERR-001", "This category has no sub-categories.");
        JsonObject reply = Json.ok();
        reply.addProperty("MasterCategory", categoryName(id));
        reply.add("SubCategory", subs);
        return reply;
    }

    private static JsonObject category(JsonObject c) {
        return Json.obj("CategoryID", Json.str(c, "CategoryID"), "CategoryName", Json.str(c, "CategoryName"),
                "SubCategory", Json.str(c, "SubCategory"));
    }

    private String parentId(String categoryId) {
        JsonObject c = state.find("placeCategories", "CategoryID", categoryId);
        return c == null ? "" : Json.str(c, "ParentId");
    }

    private String categoryName(String categoryId) {
        JsonObject c = state.find("placeCategories", "CategoryID", categoryId);
        return c == null ? "" : Json.str(c, "CategoryName");
    }

    // ---- one place ----

    /**
     * PlaceDetails of PlaceId: the list fields plus the facility rows (deals, rewards, products,
     * feedback, information, mobile pay) and the payment locations.
     */
    private Object details(Request r) {
        JsonObject place = place(r.str("PlaceId"));
        if (place == null) throw new Request.Failure("ERR-001", "This place is no longer available.");
        JsonObject reply = summary(place, optionalCenter(r), caller(r));
        reply.addProperty("ErrorCode", "");
        reply.addProperty("ErrorMessage", "");
        String id = Json.str(place, "PlaceId");
        JsonArray rows = new JsonArray();
        if (!deals(d -> id.equals(Json.str(d, "PlaceId"))).isEmpty()) rows.add(row("Deals", "GetDealsByPlaceID", "99999900"));
        boolean rewards = false;
        for (JsonElement e : state.list("rewards")) rewards |= offers(e.getAsJsonObject(), place);
        if (rewards) rows.add(row("Rewards", "GetRewardListByPlaceId", "99999900"));
        if (!ids(place.get("Products")).isEmpty()) rows.add(row("Products", "GetProductsByPlaceId", "99999900"));
        if (!isTrue(place, "IsOtherVendor")) rows.add(row("Feedback", "SubmitFeedback", "99999901"));
        if (place.has("InfoRows")) {
            for (JsonElement e : place.getAsJsonArray("InfoRows")) {
                rows.add(row(Json.str(e.getAsJsonObject(), "Name"), Json.str(e.getAsJsonObject(), "Information"), "99999902"));
            }
        }
        if (place.has("PaymentLocation")) {
            rows.add(row("Mobile Pay", "GetMobilePayCards", "99999904"));
            reply.add("PaymentLocation", place.get("PaymentLocation"));
        }
        reply.add("PlaceDetailCategories", rows);
        return reply;
    }

    private static JsonObject row(String name, String information, String groupId) {
        return Json.obj("Name", name, "Information", information, "GroupId", groupId);
    }

    /** A place as the app's PlaceDetails reads it, for this caller. */
    private JsonObject summary(JsonObject p, double[] center, JsonObject user) {
        String id = Json.str(p, "PlaceId");
        JsonObject s = new JsonObject();
        s.addProperty("PlaceID", id);
        for (String key : new String[] {"PlaceName", "City", "State", "Phone", "CategoryId", "CategoryName",
                "GooglePlaceId", "GooglePlaceUrl", "FuelPrice", "FuelType", "LocationRadiusFeet"}) {
            if (p.has(key)) s.addProperty(key, Json.str(p, key));
        }
        s.addProperty("Address1", Json.str(p, "Address"));
        s.addProperty("Latitude", number(Json.str(p, "Latitude"), 0));
        s.addProperty("Longitude", number(Json.str(p, "Longitude"), 0));
        double miles = center == null ? -1 : miles(center, p);
        s.addProperty("Distance", miles < 0 ? "-1" : miles > 99 ? "99+" : String.format(Locale.US, "%.2f", miles));
        s.addProperty("GooglePlaceReferenceId", "place:" + id);
        s.addProperty("IsOtherVendor", Boolean.toString(isTrue(p, "IsOtherVendor")));
        s.addProperty("CheckinEnabled", Boolean.toString(isTrue(p, "CheckinEnabled")));
        s.addProperty("MapImageUrl", IMAGES + "pin.png");
        String login = user == null ? null : Json.str(user, "LoginId");
        s.addProperty("IsFavorite", Boolean.toString(login != null
                && ids(state.userObject("favorites", login).get("places")).contains(id)));
        JsonElement rating = login == null ? null : state.userObject("placeRatings", login).get(id);
        if (rating != null) s.add("UserRating", rating);
        s.addProperty("WaitSecondsToCheckin", login == null ? 0 : secondsToNextCheckIn(login, id));
        return s;
    }

    /** Saves the caller's favourite (IsFavorite) and rating (Rating above 0) of PlaceId. */
    private Object setAttributes(Request r) {
        JsonObject user = member(r, "Sign in to save your favorite places.");
        String id = r.str("PlaceId");
        if (place(id) == null) throw new Request.Failure("ERR-001", "This place is no longer available.");
        String login = Json.str(user, "LoginId");
        JsonObject favorites = state.userObject("favorites", login);
        if (!favorites.has("places")) favorites.add("places", new JsonArray());
        JsonArray list = favorites.getAsJsonArray("places");
        for (int i = list.size() - 1; i >= 0; i--) {
            if (id.equals(list.get(i).getAsString())) list.remove(i);
        }
        if (r.str("IsFavorite").equalsIgnoreCase("true")) list.add(id);
        int rating = (int) number(r.str("Rating"), 0);
        if (rating > 0) state.userObject("placeRatings", login).addProperty(id, rating);
        return Json.ok();
    }

    // ---- check-in ----

    /**
     * GetClaimability: whether the device (DeviceLatitude/DeviceLongitude) is within the radius of
     * the store at Latitude/Longitude: for EntityType PLACE the place's LocationRadiusFeet (500
     * feet if it has none), widened by the GPS accuracy; deals and rewards go by the claim radius.
     * Outside, the reply says where the caller has to be.
     */
    private Object claimability(Request r) {
        if (!r.str("EntityType").equalsIgnoreCase("PLACE")) return claimabilityByClaimRadius(r);
        double deviceLat = number(r.str("DeviceLatitude"), 0), deviceLng = number(r.str("DeviceLongitude"), 0);
        if (deviceLat == 0 && deviceLng == 0) throw new Request.Failure("ERR-002", "Your location is not known yet. Please try again.");
        JsonObject place = r.str("EntityType").equalsIgnoreCase("PLACE") ? place(r.str("EntityId")) : null;
        double radius = place == null ? DEFAULT_RADIUS_FEET : number(Json.str(place, "LocationRadiusFeet"), DEFAULT_RADIUS_FEET);
        double[] store = {number(r.str("Latitude"), 0), number(r.str("Longitude"), 0)};
        double miles = miles(store, deviceLat, deviceLng);
        boolean within = miles * 5280 <= radius + number(r.str("GPSAccuracyInFeet"), 0);
        JsonObject reply = within ? Json.ok() : Json.error("", String.format(Locale.US, "You need to be at %s for this. You are %.1f miles away.",
                place == null ? "the store" : Json.str(place, "PlaceName"), miles));
        reply.addProperty("IsDeviceWithinStoreRadius", within);
        return reply;
    }

    /**
     * GetClaimability of a deal or reward: within the program's claim radius (dealsConfig
     * ClaimRadiusMiles) of the store; a deal's store is its place.
     */
    private Object claimabilityByClaimRadius(Request r) {
        double[] store = {number(r.str("Latitude"), Double.NaN), number(r.str("Longitude"), Double.NaN)};
        JsonObject deal = "DEAL".equalsIgnoreCase(r.str("EntityType")) ? state.find("deals", "DealId", r.str("EntityId")) : null;
        if (deal != null) {
            JsonObject place = place(Json.str(deal, "PlaceId"));
            store = new double[] {number(Json.str(place, "Latitude"), Double.NaN), number(Json.str(place, "Longitude"), Double.NaN)};
        }
        double device = miles(store, number(r.str("DeviceLatitude"), Double.NaN), number(r.str("DeviceLongitude"), Double.NaN));
        if (Double.isNaN(device)) throw new Request.Failure("NO_LOCATION", "We could not find your location. Please try again.");
        double radius = number(Json.str(state.section("dealsConfig"), "ClaimRadiusMiles"), 0);
        JsonObject reply = device <= radius ? Json.ok() : Json.error("OUT_OF_RADIUS",
                String.format(Locale.US, "You need to be at the store to claim this. You are %.1f mi away.", device));
        reply.addProperty("IsDeviceWithinStoreRadius", device <= radius);
        return reply;
    }

    /**
     * CheckInPlace: a check-in of the caller at PlaceId earns CheckInPoints, once every
     * CheckInWaitSeconds. A refusal has ErrorCode "True" and says why in CheckInMessage.
     */
    private Object checkIn(Request r) {
        JsonObject user = caller(r);
        JsonObject place = place(r.str("PlaceId"));
        JsonObject reply = Json.ok();
        if (user == null || place == null || !isTrue(place, "CheckinEnabled")) {
            reply.addProperty("ErrorCode", "True");
            reply.addProperty("CheckInMessage", user == null ? "Sign in to check in." : "Check-in is not available at this place.");
            return reply;
        }
        String login = Json.str(user, "LoginId"), name = Json.str(place, "PlaceName");
        int wait = secondsToNextCheckIn(login, r.str("PlaceId"));
        if (wait > 0) {
            reply.addProperty("ErrorCode", "True");
            reply.addProperty("CheckInMessage", String.format(Locale.US,
                    "You have already checked in at %s. You can check in again in %d h %d min.", name, wait / 3600, wait % 3600 / 60));
            reply.addProperty("SecondsToNextCheckIn", wait);
            return reply;
        }
        state.userObject("checkIns", login).addProperty(r.str("PlaceId"), System.currentTimeMillis());
        int points = (int) config("CheckInPoints", 10);
        long total = (long) number(Json.str(user, "RewardPoints"), 0) + points;
        user.addProperty("RewardPoints", Long.toString(total));
        reply.addProperty("MessageHeader", "Checked in at " + name);
        reply.addProperty("CheckInMessage", "You earned " + points + " points. You now have " + total + " points.");
        reply.addProperty("RewardPoints", points);
        reply.addProperty("SecondsToNextCheckIn", (int) config("CheckInWaitSeconds", 14400));
        return reply;
    }

    private int secondsToNextCheckIn(String login, String placeId) {
        JsonElement last = state.userObject("checkIns", login).get(placeId);
        if (last == null) return 0;
        long elapsed = (System.currentTimeMillis() - last.getAsLong()) / 1000;
        return (int) Math.max(0, config("CheckInWaitSeconds", 14400) - elapsed);
    }

    // ---- deals of a place or product: DealsResponse {Deals} ----

    private Object dealsByPlace(Request r) {
        String id = r.str("PlaceId");
        return dealList(r, deals(d -> id.equals(Json.str(d, "PlaceId"))), "There are no deals at this place right now.");
    }

    /** The deals that dealProducts links to ProductId. */
    private Object dealsByProduct(Request r) {
        String id = r.str("ProductId");
        JsonObject links = state.section("dealProducts");
        return dealList(r, deals(d -> ids(links.get(Json.str(d, "DealId"))).contains(id)), "There are no deals for this product right now.");
    }

    private JsonObject dealList(Request r, List<JsonObject> deals, String none) {
        if (deals.isEmpty()) throw new Request.Failure("ERR-001", none);
        JsonObject user = caller(r);
        List<String> favorites = user == null ? List.of() : ids(state.userObject("favorites", Json.str(user, "LoginId")).get("deals"));
        double[] center = optionalCenter(r);
        JsonArray list = new JsonArray();
        for (JsonObject d : deals) {
            JsonObject deal = d.deepCopy();
            deal.addProperty("FeatureBox", Json.str(d, "DisplayName"));
            deal.addProperty("IsFavorite", favorites.contains(Json.str(d, "DealId")));
            JsonObject place = place(Json.str(d, "PlaceId"));
            if (center != null && place != null) deal.addProperty("Distance", String.format(Locale.US, "%.2f", miles(center, place)));
            list.add(deal);
        }
        JsonObject reply = Json.ok();
        reply.add("Deals", list);
        return reply;
    }

    private List<JsonObject> deals(Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.list("deals")) {
            if (match.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** A reward is offered at the place named as its retailer, or at every place when no place has that name. */
    private boolean offers(JsonObject reward, JsonObject place) {
        String retailer = Json.str(reward, "RetailerName");
        for (JsonObject p : places()) {
            if (Json.str(p, "PlaceName").equals(retailer)) return Json.str(place, "PlaceName").equals(retailer);
        }
        return !isTrue(place, "IsOtherVendor");
    }

    // ---- geofencing ----

    /**
     * GET places/nearby (api2): the own places within radius miles of latitude/longitude, nearest
     * first, at most limit, as [{id, name, latitude, longitude, radius (mi), distance (mi)}].
     */
    private Object geofencePlaces(Request r) {
        double[] center = {number(r.str("latitude"), 0), number(r.str("longitude"), 0)};
        double radius = number(r.str("radius"), 100);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : places()) {
            if (!isTrue(p, "IsOtherVendor") && miles(center, p) <= radius) found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> miles(center, p)));
        JsonArray list = new JsonArray();
        for (JsonObject p : found.subList(0, Math.min(found.size(), (int) number(r.str("limit"), 100)))) {
            list.add(Json.obj("id", Long.parseLong(Json.str(p, "PlaceId")), "name", Json.str(p, "PlaceName"),
                    "latitude", number(Json.str(p, "Latitude"), 0), "longitude", number(Json.str(p, "Longitude"), 0),
                    "radius", number(Json.str(p, "LocationRadiusFeet"), DEFAULT_RADIUS_FEET) / 5280, "distance", miles(center, p)));
        }
        return list;
    }

    /**
     * SendNotification: a geofence entry at PlaceId gives the caller an in-app notification about
     * the place; the reply tells the app how long to wait (NotificationDebounceSeconds) before
     * asking again.
     */
    private Object sendNotification(Request r) {
        JsonObject user = member(r, "No LoginId given");
        JsonObject place = place(r.str("PlaceId"));
        if (place == null) throw new Request.Failure("ERR-001", "No place " + r.str("PlaceId"));
        String id = Json.str(place, "PlaceId");
        int deals = deals(d -> id.equals(Json.str(d, "PlaceId"))).size();
        state.userList("notifications", Json.str(user, "LoginId")).add(Json.obj("InAppNotificationId", state.newId(),
                "HeaderText", "You are at " + Json.str(place, "PlaceName"),
                "InfoText", deals == 0 ? "Check in to earn points." : deals + (deals == 1 ? " deal is" : " deals are") + " waiting for you here.",
                "NotificationType", "Geofence", "Action", "PlaceDetails", "EntityId", id, "RewardInfoId", "0"));
        return Json.obj("DebounceSeconds", Long.toString((long) config("NotificationDebounceSeconds", 300)));
    }

    // ---- Google web services, answered from the places ----

    /**
     * Place autocomplete: the cities (geocode), street addresses (geocode) and place names
     * (establishment) that start with input; reference names the city or place for a search.
     */
    private Object autocomplete(Request r) {
        String input = r.str("input").toLowerCase(Locale.US);
        Map<String, JsonObject> predictions = new LinkedHashMap<>();
        for (JsonObject p : places()) {
            String city = Json.str(p, "City") + ", " + Json.str(p, "State");
            String address = Json.str(p, "Address") + ", " + city;
            if (city.toLowerCase(Locale.US).startsWith(input)) {
                predictions.put(city, prediction(city + ", USA", "city:" + city, "locality", "political", "geocode"));
            }
            if (address.toLowerCase(Locale.US).startsWith(input)) {
                predictions.put(address, prediction(address + ", USA", "place:" + Json.str(p, "PlaceId"), "street_address", "geocode"));
            }
            if (Json.str(p, "PlaceName").toLowerCase(Locale.US).startsWith(input)) {
                predictions.put(Json.str(p, "PlaceName"), prediction(Json.str(p, "PlaceName") + ", " + address,
                        "place:" + Json.str(p, "PlaceId"), "establishment"));
            }
        }
        JsonArray list = new JsonArray();
        predictions.values().stream().limit(5).forEach(list::add);
        return Json.obj("status", list.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", list);
    }

    private static JsonObject prediction(String description, String reference, String... types) {
        return Json.obj("description", description, "reference", reference, "types", types);
    }

    /** Reverse geocoding of latlng: the address of the nearest place within 30 miles. */
    private Object reverseGeocode(Request r) {
        String[] latLng = r.str("latlng").split(",");
        JsonArray results = new JsonArray();
        if (latLng.length == 2) {
            double[] point = {number(latLng[0], 0), number(latLng[1], 0)};
            JsonObject nearest = null;
            for (JsonObject p : places()) {
                if (miles(point, p) <= 30 && (nearest == null || miles(point, p) < miles(point, nearest))) nearest = p;
            }
            if (nearest != null) {
                results.add(Json.obj("formatted_address", Json.str(nearest, "Address") + ", " + Json.str(nearest, "City") + ", "
                        + Json.str(nearest, "State") + " " + Json.str(nearest, "ZipCode") + ", USA"));
            }
        }
        return Json.obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /** Google's geocode shape for ?address=<zip>: the city and state of the places with that zip code. */
    private Object geocode(Request r) {
        String zip = r.str("address");
        JsonObject place = state.find("places", "ZipCode", zip);
        if (place == null) return Json.obj("status", "ZERO_RESULTS", "results", new JsonArray());
        JsonArray components = new JsonArray();
        components.add(Json.obj("long_name", zip, "short_name", zip, "types", new String[] {"postal_code"}));
        components.add(Json.obj("long_name", Json.str(place, "City"), "short_name", Json.str(place, "City"),
                "types", new String[] {"locality", "political"}));
        components.add(Json.obj("long_name", Json.str(place, "State"), "short_name", Json.str(place, "State"),
                "types", new String[] {"administrative_area_level_1", "political"}));
        JsonArray results = new JsonArray();
        results.add(Json.obj("address_components", components, "formatted_address",
                Json.str(place, "City") + ", " + Json.str(place, "State") + " " + zip, "types", new String[] {"postal_code"}));
        return Json.obj("status", "OK", "results", results);
    }

    /** The map pin that MapImageUrl names: the app's own map_pin art (the server runs in the project folder). */
    private static byte[] pinImage() throws IOException {
        return Files.readAllBytes(Paths.get("src/main/res/drawable/map_pin.png"));
    }

    // ---- helpers ----

    /** Every place record with its placeExtras merged in. */
    private List<JsonObject> places() {
        List<JsonObject> all = new ArrayList<>();
        JsonObject extras = state.section("placeExtras");
        for (JsonElement e : state.list("places")) {
            JsonObject place = e.getAsJsonObject().deepCopy();
            JsonObject more = extras.getAsJsonObject(Json.str(place, "PlaceId"));
            if (more != null) {
                for (String key : more.keySet()) place.add(key, more.get(key));
            }
            all.add(place);
        }
        return all;
    }

    private JsonObject place(String id) {
        for (JsonObject p : places()) {
            if (Json.str(p, "PlaceId").equals(id)) return p;
        }
        return null;
    }

    /** The point to search around: the place or city a GooglePlaceReferenceId names, or else the caller's location. */
    private double[] center(Request r) {
        String reference = r.str("GooglePlaceReferenceId");
        if (!reference.isEmpty()) {
            double lat = 0, lng = 0;
            int n = 0;
            for (JsonObject p : places()) {
                if (reference.equals("place:" + Json.str(p, "PlaceId")) || reference.equals("city:" + Json.str(p, "City") + ", " + Json.str(p, "State"))) {
                    lat += number(Json.str(p, "Latitude"), 0);
                    lng += number(Json.str(p, "Longitude"), 0);
                    n++;
                }
            }
            if (n == 0) throw new Request.Failure("ERR-002", "That location could not be found.");
            return new double[] {lat / n, lng / n};
        }
        double[] center = optionalCenter(r);
        if (center == null) throw new Request.Failure("ERR-002", "Your location is not known yet. Turn on location services or search for a city.");
        return center;
    }

    private static double[] optionalCenter(Request r) {
        return r.str("Latitude").isEmpty() || r.str("Longitude").isEmpty() ? null
                : new double[] {number(r.str("Latitude"), 0), number(r.str("Longitude"), 0)};
    }

    private double radius(Request r) {
        double miles = number(r.str("Miles"), 0);
        return miles > 0 ? miles : config("PlaceSearchMiles", 25);
    }

    private static double miles(double[] from, JsonObject place) {
        return miles(from, number(Json.str(place, "Latitude"), 0), number(Json.str(place, "Longitude"), 0));
    }

    /** Great-circle distance in miles. */
    private static double miles(double[] from, double lat, double lng) {
        double dLat = Math.toRadians(lat - from[0]), dLng = Math.toRadians(lng - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_MILES * Math.asin(Math.sqrt(a));
    }

    /** The caller's user record, null when logged out; an unknown LoginId is an error. */
    private JsonObject caller(Request r) {
        String login = r.loginId();
        if (login == null) return null;
        JsonObject user = state.user(login);
        if (user == null) throw new Request.Failure("INVALID_LOGIN", "Unknown LoginId " + login);
        return user;
    }

    private JsonObject member(Request r, String loggedOutMessage) {
        JsonObject user = caller(r);
        if (user == null) throw new Request.Failure("NOT_LOGGED_IN", loggedOutMessage);
        return user;
    }

    private double config(String key, double fallback) {
        return number(Json.str(state.section("config"), key), fallback);
    }

    private static boolean isTrue(JsonObject o, String key) {
        return Json.str(o, key).equalsIgnoreCase("true");
    }

    /** The strings of a JSON list (empty when absent). */
    private static List<String> ids(JsonElement list) {
        List<String> ids = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) ids.add(e.getAsString());
        }
        return ids;
    }

    private static double number(String s, double fallback) {
        try {
            return s.isEmpty() ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
