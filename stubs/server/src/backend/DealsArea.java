/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * DealsArea: the deals hub (featured by distance, categories, favourites), deal details (parent
 * and child deals), favouriting, deal and reward claims, the feedback
 * forms of the newer feedback screen (SendConsumerFeedback; FeedbackArea serves the legacy form
 * with the questions of this seed's feedbackForms); its seed also holds the
 * in-store card's promotional content, which NpcArea serves, and the claim radius (dealsConfig),
 * which PlacesArea's claimability check reads.
 * Sections used: deals, dealExtras (DealId -> the detail fields a deal record lacks), dealCategories,
 * dealsConfig, places, rewards, earnedRewards, favorites, feedbackForms, feedback (made at run
 * time), dealClaims (made at run time).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Each handler reads the seed through the shared State, answers with a Gson object, and turns bad
 * input into a thrown Request.Failure carrying a code and the message the app shows. The list
 * handlers and dealDetails build each deal through row, which joins the deal with its dealExtras
 * entry and its place and works out the caller's distance in miles, by the haversine formula, from
 * the request's Latitude and Longitude. A missing or unparsable coordinate gives a distance of
 * "-1", which nearestFirst sorts last; favourites are not sorted and keep their stored order. An
 * empty list is answered as an error with the handler's message, still carrying an empty Deals
 * array. Calls that need a member go through member, which throws unless the request's login id
 * names a known user; the handlers then add to or remove from the lists that State gives for that
 * member. Category membership walks ParentId links upward, so a deal counts toward its own
 * category and each category above it.
 */
public final class DealsArea implements Area {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post("/DealsService.svc/GetFeaturedDeals", this::featuredDeals);
        router.post("/DealsService.svc/GetFavoriteDeals", this::favoriteDeals);
        router.post("/DealsService.svc/GetMasterCategories", this::masterCategories);
        router.post("/DealsService.svc/GetDealsByCategory", this::dealsByCategory);
        router.post("/DealsService.svc/GetDealDetails", r -> dealDetails(r, r.str("DealId")));
        router.post("/DealsService.svc/GetChildDealDetails", this::childDealDetails);
        router.post("/DealsService.svc/SetDealFavorite", this::setDealFavorite);
        router.post("/DealsService.svc/ClaimDeal", this::claimDeal);
        router.post("/ComponentsService.svc/SendConsumerFeedback", this::sendConsumerFeedback);
        // Also called by the rewards screens.
        router.post("/RewardsService.svc/ClaimReward", this::claimReward);
    }

    /** DealsResponse: the featured deals, nearest first. */
    private Object featuredDeals(Request r) {
        JsonArray deals = new JsonArray();
        for (JsonObject deal : deals()) {
            if (deal.has("IsFeaturedDeal") && deal.get("IsFeaturedDeal").getAsBoolean()) deals.add(row(deal, r));
        }
        return dealsReply(nearestFirst(deals), "There are no featured deals near you.");
    }

    /** DealsResponse: the caller's favourite deals; logged out is an error. */
    private Object favoriteDeals(Request r) {
        String loginId = member(r);
        JsonArray deals = new JsonArray();
        for (JsonElement id : favorites(loginId)) {
            JsonObject deal = state.find("deals", "DealId", id.getAsString());
            if (deal != null) deals.add(row(deal, r));
        }
        return dealsReply(deals, "You have no favorite deals yet. Tap the star on a deal to add it here.");
    }

    /** MasterCategoriesResponse: the top categories with their deal counts. */
    private Object masterCategories(Request r) {
        JsonObject reply = Json.ok();
        reply.add("Categories", categories(""));
        return reply;
    }

    /**
     * One reply read two ways: SubCategoryResponse (MasterCategory, SubCategory: the child
     * categories) and DealsResponse (Deals: the deals of the category and its children).
     */
    private Object dealsByCategory(Request r) {
        String id = r.str("CategoryId");
        JsonObject category = state.find("dealCategories", "CategoryID", id);
        if (category == null) throw new Request.Failure("ERR-001", "This category is no longer available.");
        JsonArray deals = new JsonArray();
        for (JsonObject deal : deals()) {
            if (inCategory(extras(deal), id)) deals.add(row(deal, r));
        }
        JsonObject reply = (JsonObject) dealsReply(nearestFirst(deals), "There are no deals in this category yet.");
        reply.addProperty("MasterCategory", Json.str(category, "CategoryName"));
        reply.add("SubCategory", categories(id));
        return reply;
    }

    /** DealDetails of one deal, as the detail screen reads it. */
    private Object dealDetails(Request r, String dealId) {
        JsonObject deal = state.find("deals", "DealId", dealId);
        if (deal == null) throw new Request.Failure("ERR-001", "This deal is no longer available.");
        JsonObject extras = extras(deal);
        JsonObject place = state.find("places", "PlaceId", Json.str(deal, "PlaceId"));
        JsonObject d = row(deal, r);
        for (String key : new String[] {"DealType", "UserAction", "VariableButtonText", "InfoText", "MoreInfo", "FinePrint", "RedirectionUrl"}) {
            d.addProperty(key, Json.str(extras, key));
        }
        d.addProperty("Available", extras.has("Available") ? Json.str(extras, "Available") : "-1");
        d.addProperty("IsParent", flag(extras, "IsParent"));
        d.addProperty("LoginRequired", flag(extras, "LoginRequired"));
        d.addProperty("IsClaimable", !"Sweeps".equals(Json.str(extras, "DealType")));
        d.addProperty("HasClaimButton", true);
        d.addProperty("CanFavorite", true);
        d.addProperty("CanShare", true);
        d.addProperty("PushToPrint", false);
        d.addProperty("IsDiscountable", false);
        d.addProperty("IsPrinted", false);
        d.addProperty("Latitude", Json.str(place, "Latitude"));
        d.addProperty("Longitude", Json.str(place, "Longitude"));
        d.addProperty("PartnerRetailerName", Json.str(place, "PlaceName"));
        JsonArray contents = new JsonArray();
        if (extras.has("Images")) {
            for (JsonElement url : extras.getAsJsonArray("Images")) contents.add(Json.obj("ContentType", "DealImages", "Url", url.getAsString()));
        }
        if (extras.has("VideoUniqueId")) contents.add(Json.obj("ContentType", "DealVideos", "VideoUniqueId", Json.str(extras, "VideoUniqueId")));
        d.add("DealContents", contents);
        JsonArray rows = new JsonArray();
        rows.add(Json.obj("Name", "Places", "Information", "GetPlacesByDealId", "GroupId", dealId + "99999900"));
        if (extras.has("ProductIds") && extras.getAsJsonArray("ProductIds").size() > 0) {
            rows.add(Json.obj("Name", "Products", "Information", "GetProductsByDealId", "GroupId", dealId + "99999900"));
        }
        rows.add(Json.obj("Name", "Feedback", "Information", "SubmitFeedback", "GroupId", dealId + "99999901"));
        d.add("DealDetailCategories", rows);
        return d;
    }

    /** The child deal that a parent deal reveals (the request names the parent). */
    private Object childDealDetails(Request r) {
        JsonObject parent = state.find("deals", "DealId", r.str("DealId"));
        String child = Json.str(extras(parent), "ChildDealId");
        if (child.isEmpty()) throw new Request.Failure("ERR-001", "This deal has nothing to reveal.");
        return dealDetails(r, child);
    }

    /** Adds the deal to, or takes it from, the caller's favourites (Favorite "true"/"false"). */
    private Object setDealFavorite(Request r) {
        JsonArray favorites = favorites(member(r));
        String dealId = r.str("DealId");
        if (state.find("deals", "DealId", dealId) == null) throw new Request.Failure("ERR-001", "No deal " + dealId);
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getAsString().equals(dealId)) favorites.remove(i);
        }
        if (Boolean.parseBoolean(r.str("Favorite"))) favorites.add(dealId);
        return Json.ok();
    }

    /** ClaimResponse for a deal: recorded once per member and deal. */
    private Object claimDeal(Request r) {
        String loginId = member(r);
        JsonObject deal = state.find("deals", "DealId", r.str("DealId"));
        if (deal == null) throw new Request.Failure("ERR-001", "This deal is no longer available.");
        JsonArray claims = state.userList("dealClaims", loginId);
        for (JsonElement claimed : claims) {
            if (claimed.getAsString().equals(Json.str(deal, "DealId"))) throw new Request.Failure("ALREADY_CLAIMED", "You have already claimed this deal.");
        }
        claims.add(Json.str(deal, "DealId"));
        return claimReply(Json.str(deal, "DealName"));
    }

    /** ClaimResponse for an earned reward: the earned reward is used up. */
    private Object claimReward(Request r) {
        JsonArray earned = state.userList("earnedRewards", member(r));
        for (int i = 0; i < earned.size(); i++) {
            JsonObject e = earned.get(i).getAsJsonObject();
            if (Json.str(e, "RewardEarnedId").equals(r.str("RewardEarnedId")) && Json.str(e, "RewardId").equals(r.str("RewardId"))) {
                earned.remove(i);
                return claimReply(Json.str(state.find("rewards", "RewardId", r.str("RewardId")), "RewardTitle"));
            }
        }
        throw new Request.Failure("NOT_EARNED", "This reward has already been claimed or has not been earned yet.");
    }

    private JsonObject claimReply(String name) {
        String code = state.newId();
        JsonObject reply = Json.ok();
        reply.addProperty("ReturnCode", 0);
        reply.addProperty("ClaimedId", code);
        reply.addProperty("ClaimedText", "<p>Claimed: <b>" + name + "</b></p>");
        reply.addProperty("BarcodeDetailText", "<p>Show this code at the register: <span>" + code + "</span></p>");
        reply.addProperty("CountdownInSeconds", Integer.parseInt(Json.str(state.section("dealsConfig"), "ClaimCountdownSeconds")));
        return reply;
    }

    /** FeedBackFormResponse: checks every answer against the form's questions and options, then keeps it. */
    private Object saveFeedback(Request r, String entityId) {
        JsonArray questions = form(r.str("FeedbackFormType"));
        JsonArray answers = r.body.has("FeedbackQuestionAnswers") ? r.body.getAsJsonArray("FeedbackQuestionAnswers") : new JsonArray();
        if (answers.size() == 0) throw new Request.Failure("NO_ANSWERS", "Please answer at least one question.");
        for (JsonElement a : answers) {
            JsonObject answer = a.getAsJsonObject();
            if (!hasOption(questions, Json.str(answer, "QuestionId"), Json.str(answer, "OptionIds"))) {
                throw new Request.Failure("INVALID_ANSWER", "Unknown answer " + answer);
            }
        }
        state.list("feedback").add(Json.obj("LoginId", r.loginId(), "FeedbackFormType", r.str("FeedbackFormType"),
                "EntityId", entityId, "Answers", answers));
        JsonObject reply = Json.ok();
        reply.addProperty("Success", true);
        reply.addProperty("Message", "Thank you for your feedback!");
        return reply;
    }

    /** ConsumerFeedbackData: the same as SetFeedback, for the newer feedback screen. */
    private Object sendConsumerFeedback(Request r) {
        return saveFeedback(r, r.str("Entity_Id"));
    }

    // ---- helpers ----

    private String member(Request r) {
        String loginId = r.loginId();
        if (loginId == null || state.user(loginId) == null) throw new Request.Failure("NOT_LOGGED_IN", "Please log in first.");
        return loginId;
    }

    private JsonArray favorites(String loginId) {
        JsonObject mine = state.userObject("favorites", loginId);
        if (!mine.has("deals")) mine.add("deals", new JsonArray());
        return mine.getAsJsonArray("deals");
    }

    private Iterable<JsonObject> deals() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : state.list("deals")) all.add(e.getAsJsonObject());
        return all;
    }

    private JsonObject extras(JsonObject deal) {
        JsonElement e = state.section("dealExtras").get(Json.str(deal, "DealId"));
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    /** Whether the deal's category is this one or below it. */
    private boolean inCategory(JsonObject extras, String categoryId) {
        String id = Json.str(extras, "CategoryId");
        while (!id.isEmpty()) {
            if (id.equals(categoryId)) return true;
            id = Json.str(state.find("dealCategories", "CategoryID", id), "ParentId");
        }
        return false;
    }

    /** The categories under parentId, each with its deal count and whether it has children. */
    private JsonArray categories(String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.list("dealCategories")) {
            JsonObject c = e.getAsJsonObject();
            if (!Json.str(c, "ParentId").equals(parentId)) continue;
            String id = Json.str(c, "CategoryID");
            int count = 0;
            for (JsonObject deal : deals()) if (inCategory(extras(deal), id)) count++;
            boolean hasChildren = state.find("dealCategories", "ParentId", id) != null;
            list.add(Json.obj("CategoryID", id, "CategoryName", Json.str(c, "CategoryName"), "Count", count,
                    "SubCategory", String.valueOf(hasChildren), "ImageUrl", Json.str(c, "ImageUrl")));
        }
        return list;
    }

    /** A deal as the lists show it: names, value, image, favourite flag and distance ("-1" when unknown). */
    private JsonObject row(JsonObject deal, Request r) {
        JsonObject extras = extras(deal);
        JsonObject place = state.find("places", "PlaceId", Json.str(deal, "PlaceId"));
        JsonObject d = new JsonObject();
        for (String key : new String[] {"DealId", "DealName", "DisplayName", "DealValue", "RetailValue", "EndDate", "ImageUrl"}) {
            d.addProperty(key, Json.str(deal, key));
        }
        d.addProperty("IsFeaturedDeal", deal.has("IsFeaturedDeal") && deal.get("IsFeaturedDeal").getAsBoolean());
        d.addProperty("FeatureBox", Json.str(extras, "FeatureBox"));
        String loginId = r.loginId();
        d.addProperty("IsFavorite", loginId != null && favorites(loginId).contains(deal.get("DealId")));
        double distance = miles(number(r.str("Latitude")), number(r.str("Longitude")),
                number(Json.str(place, "Latitude")), number(Json.str(place, "Longitude")));
        d.addProperty("Distance", Double.isNaN(distance) ? "-1" : String.format("%.1f", distance));
        return d;
    }

    private static Object dealsReply(JsonArray deals, String emptyMessage) {
        JsonObject reply = deals.size() == 0 ? Json.error("ERR-001", emptyMessage) : Json.ok();
        reply.add("Deals", deals);
        return reply;
    }

    private static JsonArray nearestFirst(JsonArray deals) {
        List<JsonElement> sorted = new ArrayList<>();
        deals.forEach(sorted::add);
        sorted.sort(Comparator.comparingDouble(e -> {
            double d = number(Json.str(e.getAsJsonObject(), "Distance"));
            return d < 0 ? Double.MAX_VALUE : d;
        }));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    private JsonArray form(String type) {
        JsonElement form = state.section("feedbackForms").get(type);
        if (form == null) throw new Request.Failure("INVALID_FORM", "Please log in to send feedback.");
        return form.getAsJsonArray();
    }

    private static boolean hasOption(JsonArray questions, String questionId, String optionId) {
        for (JsonElement q : questions) {
            if (!Json.str(q.getAsJsonObject(), "QuestionId").equals(questionId)) continue;
            for (JsonElement o : q.getAsJsonObject().getAsJsonArray("FeedbackQuestionOptions")) {
                if (Json.str(o.getAsJsonObject(), "OptionId").equals(optionId)) return true;
            }
        }
        return false;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static double number(String s) {
        try {
            return s.isEmpty() ? Double.NaN : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in miles; NaN when a coordinate is missing. */
    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
