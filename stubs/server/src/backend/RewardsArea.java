/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * RewardsArea: reward programs and rewards. The Volley services (RewardsService.svc: summary,
 * type-wise lists, my rewards, lists by place/product/retailer, details, join page), the Retrofit
 * API of api2 (rewards/{id} with its catalog items, their claims, deal claims, a read of the events
 * the app sent). (The claimability check and the zip-code geocode the catalog claim shows are
 * PlacesArea's, the profile and rewards/{id}/details RegistrationArea's, the posting of events
 * ShellArea's.)
 * Sections used: rewards, users, places, deals, earnedRewards, rewardLegalInfo, events (seed and
 * other areas); rewardPrograms, loyaltyIds {LoginId: {RetailerId: LoyaltyRFID}}, rewardInfo
 * {RewardId: extra fields}, rewardProgress {LoginId: {RewardId: count}}, catalogItems {RewardId:
 * [item]} (data/rewards.json); made at run time: rewardClaims {LoginId: [claim]}.
 * A member of a program is a user with a loyalty ID for its retailer. A reward is earned (InfoId 1,
 * claimable) when it is in the user's earnedRewards, in progress (3) with a count in
 * rewardProgress, otherwise not started (4).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class RewardsArea implements Area {
    /** How near a participating place a device must be to claim, in miles. */
    static final double CLAIM_RADIUS_MILES = 0.5;
    private static final String CATALOG = "BTE Catalog Reward";
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        String svc = "/RewardsService.svc/";
        router.post(svc + "GetRewardSummary", this::summary);
        router.post(svc + "GetTypeWiseRewardList", r -> typeWise(r, r.str("AppRetailerId"), r.str("InfoId")));
        router.post(svc + "GetRewardListByRetailerId", r -> typeWise(r, r.str("AppRetailerId"), "4"));
        router.post(svc + "GetRewardListByPlaceId", r -> byList(r, "PlaceIds", r.str("PlaceId")));
        router.post(svc + "GetRewardListByProductId", r -> byList(r, "ProductIds", r.str("ProductId")));
        router.post(svc + "GetMyRewards", this::myRewards);
        router.post(svc + "GetRewardDetails", this::details);
        router.post(svc + "JoinRewardProgram", this::join);
        router.get("/events/dynamic", this::events);
        // The Router matches whole paths, so each reward, catalog item and deal gets its own.
        for (JsonElement e : state.list("rewards")) {
            String id = Json.str(e.getAsJsonObject(), "RewardId");
            router.get("/rewards/" + id, r -> rewardsData(r, id));
            for (JsonElement item : catalog(id)) {
                String itemId = Json.str(item.getAsJsonObject(), "id");
                router.post("/rewards/" + id + "/items/" + itemId + "/claims", r -> catalogClaim(r, id, itemId));
            }
        }
        for (JsonElement e : state.list("deals")) {
            String id = Json.str(e.getAsJsonObject(), "DealId");
            router.post("/deals/" + id + "/claims", r -> dealClaim(r, id));
        }
    }

    // ---- Volley services (RewardsService.svc) ----

    /** RewardSummaryResponse: one entry per program the caller has a loyalty ID for. */
    private Object summary(Request r) {
        String login = member(r.loginId());
        JsonObject ids = state.userObject("loyaltyIds", login);
        JsonArray summary = new JsonArray();
        for (JsonElement e : state.list("rewardPrograms")) {
            JsonObject program = e.getAsJsonObject();
            String retailer = Json.str(program, "RetailerId");
            if (!ids.has(retailer)) continue;
            int[] counts = new int[5];
            for (JsonObject reward : rewardsOf(retailer)) counts[infoId(login, reward)]++;
            JsonArray info = new JsonArray();
            info.add(Json.obj("InfoId", "1", "Text", "Earned", "Count", counts[1]));
            info.add(Json.obj("InfoId", "3", "Text", "In progress", "Count", counts[3]));
            info.add(Json.obj("InfoId", "4", "Text", "All rewards", "Count", counts[1] + counts[3] + counts[4]));
            summary.add(Json.obj("RetailerId", retailer, "RetailerName", Json.str(program, "RetailerName"),
                    "TagImageURL", Json.str(program, "TagImageURL"), "LoyaltyRFID", Json.str(ids, retailer),
                    "EarnedRewardCount", counts[1], "Info", info));
        }
        JsonObject reply = Json.ok();
        reply.addProperty("IsLoyaltyIDAdded", ids.size() > 0);
        reply.addProperty("IsLoyaltyProgramPresent", state.list("rewardPrograms").size() > 0);
        reply.add("RewardSummary", summary);
        return reply;
    }

    /** RewardListResponse of one retailer's rewards: InfoId "1" earned, "3" in progress, else all. */
    private Object typeWise(Request r, String retailer, String infoId) {
        String login = r.loginId();
        if (program(retailer) == null) throw new Request.Failure("ERR-001", "This reward program is not available.");
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject reward : rewardsOf(retailer)) {
            int status = infoId(login, reward);
            if ((infoId.equals("1") || infoId.equals("3")) && !infoId.equals(String.valueOf(status))) continue;
            groups.computeIfAbsent(Json.str(reward, "RewardType"), k -> new JsonArray()).add(listEntry(login, reward));
        }
        if (groups.isEmpty()) throw new Request.Failure("MyErr001", "There are no rewards here yet. Check back soon!");
        return listReply(groups);
    }

    /** RewardListResponse of the rewards whose rewardInfo list field (PlaceIds, ProductIds) holds id. */
    private Object byList(Request r, String field, String id) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : state.list("rewards")) {
            JsonObject reward = e.getAsJsonObject();
            JsonElement ids = info(Json.str(reward, "RewardId")).get(field);
            if (ids != null && ids.getAsJsonArray().contains(Json.GSON.toJsonTree(id))) {
                groups.computeIfAbsent(Json.str(reward, "RewardType"), k -> new JsonArray()).add(listEntry(r.loginId(), reward));
            }
        }
        if (groups.isEmpty()) throw new Request.Failure("ERR-002", "No rewards are offered here yet.");
        return listReply(groups);
    }

    private static JsonObject listReply(Map<String, JsonArray> groups) {
        JsonArray types = new JsonArray();
        int typeId = 1;
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            types.add(Json.obj("TypeName", g.getKey(), "RewardTypeId", String.valueOf(typeId++),
                    "RewardList", Json.obj("RewardDetails", g.getValue())));
        }
        JsonObject reply = Json.ok();
        reply.add("RewardsType", types);
        return reply;
    }

    /** A RewardDetails of a list: what a row shows and what its tap passes on. */
    private JsonObject listEntry(String login, JsonObject reward) {
        String id = Json.str(reward, "RewardId");
        int status = infoId(login, reward);
        JsonObject earned = earned(login, id);
        return Json.obj("RewardId", id, "RewardTitle", Json.str(reward, "RewardTitle"),
                "RewardOffer", Json.str(reward, "RewardOffer"), "RewardImageURL", Json.str(reward, "RewardImageURL"),
                "RewardType", Json.str(reward, "RewardType"), "InfoId", status, "IsClaimable", String.valueOf(status == 1),
                "LoyaltyConsumerId", loyaltyId(login, reward), "RewardEarnedId", Json.str(earned, "RewardEarnedId"),
                "RewardSubType", info(id, "RewardSubType"), "Service", info(id, "Service"));
    }

    /** MyRewardResponse: the caller's earned and started rewards of a program (all programs when none is given). */
    private Object myRewards(Request r) {
        String login = member(r.loginId());
        String retailer = r.str("ProgramRetailerId");
        JsonArray items = new JsonArray();
        for (JsonElement e : state.list("rewards")) {
            JsonObject reward = e.getAsJsonObject();
            String rewardRetailer = Json.str(reward, "RetailerId");
            if (!retailer.isEmpty() && !retailer.equals(rewardRetailer)) continue;
            if (!state.userObject("loyaltyIds", login).has(rewardRetailer)) continue;
            String id = Json.str(reward, "RewardId");
            boolean catalog = CATALOG.equals(info(id, "RewardSubType"));
            int status = catalog ? 2 : infoId(login, reward);
            if (status == 4) continue;
            String message = status == 1 ? "Reward earned! Tap to claim it."
                    : status == 2 ? points(login) + " points to spend"
                    : progress(login, id) + " of " + Json.str(reward, "PointsNeeded");
            items.add(Json.obj("EarnStatus", status, "EarnStatusMessage", message,
                    "EarnedRewardId", num(Json.str(earned(login, id), "RewardEarnedId")), "LoyaltyConsumerId", loyaltyId(login, reward),
                    "RewardId", num(id), "RewardTitle", Json.str(reward, "RewardTitle"), "RewardTypeName", info(id, "RewardSubType"),
                    "RewardOffer", Json.str(reward, "RewardOffer"), "RewardImage", Json.str(reward, "RewardImageURL"),
                    "Service", info(id, "Service")));
        }
        if (items.size() == 0) {
            throw new Request.Failure("MyErr002", "You have not started earning rewards here yet. See All Rewards for what you can earn.");
        }
        JsonObject reply = Json.ok();
        reply.add("RewardItems", items);
        return reply;
    }

    /** model.RewardDetails of one reward for the caller, with the participating place nearest the request. */
    private Object details(Request r) {
        String id = r.str("RewardId");
        JsonObject reward = state.find("rewards", "RewardId", id);
        if (reward == null) throw new Request.Failure("ERR-001", "This reward is no longer available.");
        String login = r.loginId();
        int status = infoId(login, reward);
        JsonObject earned = earned(login, id);
        JsonObject reply = listEntry(login, reward);
        reply.addProperty("ErrorCode", "");
        reply.addProperty("ErrorMessage", "");
        reply.addProperty("InfoId", status);
        reply.addProperty("MoreInfo", legal(id, "moreInfo"));
        reply.addProperty("FinePrint", legal(id, "finePrint"));
        reply.addProperty("VariableButtonText", "Claim it");
        reply.addProperty("InfoText", "Show this screen to the cashier to redeem: " + Json.str(reward, "RewardTitle") + ".");
        reply.addProperty("IsLoyaltyReward", !loyaltyId(login, reward).isEmpty());
        reply.addProperty("RewardStausMessage", status == 1 ? "Earned on " + Json.str(earned, "EarnedDate")
                : status == 3 ? "Keep going!" : "Start earning: " + Json.str(reward, "RewardOffer"));
        reply.addProperty("OutOfMessage", progress(login, id) + " out of " + Json.str(reward, "PointsNeeded"));
        if (status == 1) reply.addProperty("RewardExpiryDate", info(id, "ValidUntil"));
        JsonObject place = nearestPlace(id, lat(r), lon(r));
        reply.addProperty("Distance", place == null || lat(r) == null ? "-1"
                : String.format(Locale.US, "%.1f", miles(place, lat(r), lon(r))));
        if (place != null) {
            reply.addProperty("Latitude", Double.parseDouble(Json.str(place, "Latitude")));
            reply.addProperty("Longitude", Double.parseDouble(Json.str(place, "Longitude")));
        }
        JsonElement places = info(id).get("PlaceIds");
        reply.add("PlaceList", places == null ? new JsonArray() : places);
        JsonArray contents = new JsonArray();
        contents.add(Json.obj("ContentType", "RewardImages", "Url", Json.str(reward, "RewardImageURL")));
        reply.add("RewardContents", contents);
        // Places last: the app hides its fixed places row again for each other row it adds.
        JsonArray categories = new JsonArray();
        if (info(id).has("ProductIds")) {
            categories.add(Json.obj("GroupId", "99999900", "Information", "GetProductsByRewardId", "Name", "Products"));
        }
        categories.add(Json.obj("GroupId", "99999900", "Information", "GetPlacesByRewardId", "Name", "Places"));
        categories.add(Json.obj("GroupId", "99999901", "Information", "Feedback", "Name", "Feedback"));
        reply.add("RewardDetailCategories", categories);
        return reply;
    }

    /** JoinProgrammResponse: the program's join page. */
    private Object join(Request r) {
        JsonObject program = program(r.str("AppRetailerId"));
        if (program == null) throw new Request.Failure("ERR-001", "This reward program is not available.");
        JsonObject reply = Json.ok();
        reply.addProperty("Html", Json.str(program, "JoinHtml"));
        return reply;
    }

    // ---- api2 (Retrofit) ----

    /** RewardsData of one reward for the X-LoginId caller, located at the query's latitude/longitude. */
    private Object rewardsData(Request r, String id) {
        JsonObject reward = state.find("rewards", "RewardId", id);
        String login = loggedIn(r);
        JsonObject user = login == null ? null : state.user(login);
        JsonObject info = info(id);
        Double lat = number(r.str("latitude")), lon = number(r.str("longitude"));
        JsonObject place = nearestPlace(id, lat, lon);
        Double distance = place == null || lat == null ? null : miles(place, lat, lon);
        int points = points(login);
        JsonArray items = new JsonArray();
        for (JsonElement e : catalog(id)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            double required = item.get("pointsRequired").getAsDouble();
            double needed = Math.max(0, required - points);
            item.addProperty("isAvailable", true);
            item.addProperty("pointsRequiredMessage", (int) required + " points");
            item.addProperty("pointsNeeded", needed);
            item.addProperty("pointsNeededMessage", needed == 0 ? "You have enough points" : (int) needed + " more points needed");
            item.addProperty("unavailableMessage", "Currently unavailable");
            items.add(item);
        }
        JsonObject barcode = user == null
                ? Json.obj("type", "EAN-13", "display", false, "availabilityMessage", "Sign in to see your member barcode")
                : Json.obj("type", "EAN-13", "value", ean13("20" + String.format("%010d", Long.parseLong(Json.str(user, "ConsumerId")))),
                        "description", "Scan at checkout to collect points", "display", true);
        JsonObject reply = Json.obj("id", num(id), "retailerId", num(Json.str(reward, "RetailerId")),
                "title", Json.str(reward, "RewardTitle"), "description", Json.str(info, "Description"),
                "isAgeRestricted", false, "status", "Active", "pointsAccrued", points,
                "pointsAccruedMessage", user == null ? "Sign in to collect points" : "You have " + points + " points",
                "expiration", Json.str(info, "EndDate"), "withinClaimRadius", distance != null && distance <= CLAIM_RADIUS_MILES,
                "barcodeItem", barcode, "rewardItems", items);
        if (distance != null) reply.addProperty("closestPlaceDistanceInMiles", distance);
        for (String key : new String[] {"links", "media"}) {
            if (info.has(key)) reply.add(key, info.get(key));
        }
        return reply;
    }

    /** ClaimData of a catalog item: its points are spent; an in-store item must be claimed near a place. */
    private Object catalogClaim(Request r, String rewardId, String itemId) {
        String login = member(loggedIn(r));
        JsonObject item = null;
        for (JsonElement e : catalog(rewardId)) {
            if (itemId.equals(Json.str(e.getAsJsonObject(), "id"))) item = e.getAsJsonObject();
        }
        int required = item.get("pointsRequired").getAsInt();
        if (points(login) < required) throw new Request.Failure(409, "NOT_ENOUGH_POINTS", "Not enough points");
        boolean inStore = "InStoreBarcode".equals(Json.str(item, "fulfillmentConfigType"));
        if (inStore) {
            JsonObject place = nearestPlace(rewardId, number(r.str("latitude")), number(r.str("longitude")));
            if (place == null || number(r.str("latitude")) == null
                    || miles(place, number(r.str("latitude")), number(r.str("longitude"))) > CLAIM_RADIUS_MILES) {
                throw new Request.Failure(403, "OUT_OF_RADIUS", "Claim in store");
            }
        }
        JsonObject user = state.user(login);
        user.addProperty("RewardPoints", String.valueOf(points(login) - required));
        JsonObject reply = claim(login, "Catalog", rewardId + "/" + itemId, Json.str(item, "title"), Json.str(item, "description"),
                Json.str(item, "image"), item.has("claimTimeMinutes") ? item.get("claimTimeMinutes").getAsDouble() : 5, inStore);
        reply.addProperty("cashierInstructions", Json.str(item, "cashierInstructions"));
        reply.add("details", Json.obj("moreInfo", legal(rewardId, "moreInfo"), "finePrint", legal(rewardId, "finePrint")));
        reply.addProperty("showCustomDialog", !inStore);
        if (!inStore) {
            reply.add("confirmationDialog", Json.obj("title", "Your reward is on its way",
                    "message", Json.str(item, "title") + " will be mailed to " + Json.str(user, "AddressLine1") + ", "
                            + Json.str(user, "PostalCode") + " within 2 weeks."));
        }
        return reply;
    }

    /** ClaimData of a deal, with its barcodes for the cashier. */
    private Object dealClaim(Request r, String dealId) {
        String login = member(loggedIn(r));
        JsonObject deal = state.find("deals", "DealId", dealId);
        JsonObject reply = claim(login, "Deal", dealId, Json.str(deal, "DisplayName"), Json.str(deal, "DealName"),
                Json.str(deal, "ImageUrl"), 5, true);
        reply.addProperty("cashierInstructions", "Scan the barcode, or key in the PLU, to take <b>$"
                + Json.str(deal, "DealValue") + "</b> off.");
        reply.add("details", Json.obj("moreInfo", "Valid at " + Json.str(state.find("places", "PlaceId", Json.str(deal, "PlaceId")), "PlaceName") + ".",
                "finePrint", "One per member. Ends " + Json.str(deal, "EndDate") + "."));
        return reply;
    }

    /** Records a claim (rewardClaims, with its expiry) and gives the ClaimData common to both kinds. */
    private JsonObject claim(String login, String kind, String of, String title, String description, String image,
                             double minutes, boolean withBarcodes) {
        String claimId = state.newId();
        long now = System.currentTimeMillis();
        String code = ean13("29" + String.format("%010d", Long.parseLong(claimId)));
        state.userList("rewardClaims", login).add(Json.obj("ClaimId", claimId, "Kind", kind, "Of", of, "Barcode", code,
                "ClaimedAt", utc(now), "ExpiresAt", utc(now + (long) (minutes * 60000))));
        JsonArray barcodes = new JsonArray();
        if (withBarcodes) {
            barcodes.add(Json.obj("id", 1, "type", "EAN-13", "value", code, "humanReadableValue", code,
                    "description", "Scan at the register"));
            barcodes.add(Json.obj("id", 2, "type", "PLU", "value", String.valueOf(4000 + Long.parseLong(claimId) % 1000),
                    "description", "Or key in this PLU"));
        }
        return Json.obj("name", kind, "image", Json.obj("label", title, "type", "image", "url", image), "title", title,
                "description", description, "barcodeItems", barcodes, "serverTime", utc(now), "claimTimeMinutes", minutes,
                "confirmProfile", false);
    }

    /** The X-LoginId caller's app events, as ShellArea keeps them (section events): what the app sent. */
    private Object events(Request r) {
        Double login = number(member(loggedIn(r)));
        JsonArray mine = new JsonArray();
        for (JsonElement e : state.list("events")) {
            if (login.equals(number(Json.str(e.getAsJsonObject(), "LoginId")))) mine.add(e);
        }
        return mine;
    }

    // ---- helpers ----

    private String member(String login) {
        if (login == null) throw new Request.Failure(401, "NOT_LOGGED_IN", "Please sign in.");
        if (state.user(login) == null) throw new Request.Failure("INVALID_LOGIN", "Unknown LoginId " + login);
        return login;
    }

    /** The X-LoginId header's user, or null (Retrofit leaves the header out when logged out). */
    private static String loggedIn(Request r) {
        String id = r.header("X-LoginId");
        return id.isEmpty() || id.equals("null") ? null : id;
    }

    private JsonObject program(String retailer) {
        return state.find("rewardPrograms", "RetailerId", retailer);
    }

    private Iterable<JsonObject> rewardsOf(String retailer) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : state.list("rewards")) {
            if (retailer.equals(Json.str(e.getAsJsonObject(), "RetailerId"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject info(String rewardId) {
        JsonElement info = state.section("rewardInfo").get(rewardId);
        return info == null ? new JsonObject() : info.getAsJsonObject();
    }

    private String info(String rewardId, String field) {
        return Json.str(info(rewardId), field);
    }

    /** More info and fine print of a reward, as RegistrationArea serves them (section rewardLegalInfo). */
    private String legal(String rewardId, String field) {
        JsonElement legal = state.section("rewardLegalInfo").get(rewardId);
        return legal == null ? "" : Json.str(legal.getAsJsonObject(), field);
    }

    private JsonArray catalog(String rewardId) {
        JsonElement items = state.section("catalogItems").get(rewardId);
        return items == null ? new JsonArray() : items.getAsJsonArray();
    }

    /** 1 earned, 3 in progress, 4 not started (always 4 when logged out). */
    private int infoId(String login, JsonObject reward) {
        String id = Json.str(reward, "RewardId");
        return earned(login, id) != null ? 1 : progress(login, id) > 0 ? 3 : 4;
    }

    private JsonObject earned(String login, String rewardId) {
        if (login == null) return null;
        for (JsonElement e : state.userList("earnedRewards", login)) {
            if (rewardId.equals(Json.str(e.getAsJsonObject(), "RewardId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private int progress(String login, String rewardId) {
        String count = login == null ? "" : Json.str(state.userObject("rewardProgress", login), rewardId);
        return count.isEmpty() ? 0 : Integer.parseInt(count);
    }

    private int points(String login) {
        String points = login == null ? "" : Json.str(state.user(login), "RewardPoints");
        return points.isEmpty() ? 0 : Integer.parseInt(points);
    }

    private String loyaltyId(String login, JsonObject reward) {
        return login == null ? "" : Json.str(state.userObject("loyaltyIds", login), Json.str(reward, "RetailerId"));
    }

    /** The reward's participating place nearest (lat, lon); its first one without a position; null if none. */
    private JsonObject nearestPlace(String rewardId, Double lat, Double lon) {
        JsonElement ids = info(rewardId).get("PlaceIds");
        JsonObject best = null;
        for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject place = state.find("places", "PlaceId", id.getAsString());
            if (place != null && (best == null || lat != null && miles(place, lat, lon) < miles(best, lat, lon))) best = place;
        }
        return best;
    }

    private static Double lat(Request r) {
        return number(r.str(r.str("DeviceLatitude").isEmpty() ? "Latitude" : "DeviceLatitude"));
    }

    private static Double lon(Request r) {
        return number(r.str(r.str("DeviceLongitude").isEmpty() ? "Longitude" : "DeviceLongitude"));
    }

    private static Double number(String s) {
        try {
            return s.isEmpty() || s.equals("null") ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double miles(JsonObject place, double lat, double lon) {
        return miles(Double.parseDouble(Json.str(place, "Latitude")), Double.parseDouble(Json.str(place, "Longitude")), lat, lon);
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The 13-digit EAN of 12 digits: their check digit appended. */
    static String ean13(String twelve) {
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return twelve + (10 - sum % 10) % 10;
    }

    private static Object num(String s) {
        return s.isEmpty() ? null : Long.valueOf(s);
    }

    /** "yyyy-MM-dd HH:mm:ss'Z'" in UTC, as the api2 models read times. */
    private static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
