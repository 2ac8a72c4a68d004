/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * ProductsArea: the app's ProductService: the products home (promo images and tiles), categories
 * and sub-categories, brands, product lists (by category, brand, deal, reward, place; featured),
 * product detail, and each user's rating and favourite of a product.
 * Sections used: products, productCategories, productSpecialCategories, productBrands,
 * productSettings (ItemsPerPage, VideoUrl, VideoUniqueId), productRatings ({LoginId: {ProductId:
 * stars}}), favorites (products), feedbackAnswers (whether the user has sent a product's feedback).
 *
 * A product record: ProductId, ProductName, ProductOffer, BrandName (the brand of productBrands with
 * that name), CategoryId, IsFeatured, IsNew, ImageName, PlaceIds, DealIds, RewardIds, SoldToday,
 * Information (HTML), IngredientNutritionFacts (a URL), Images (URLs), VideoUniqueId. A category:
 * CategoryID, CategoryName, ParentId ("" at the top), ImageUrl. Product lists are paged:
 * CurrentPage counts from 0, ItemsPerPage products a page; a page past the end is an ERR-001 reply.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class ProductsArea implements Area {
    private static final String BASE = "/ProductService.svc/";
    /** Special categories of the home tiles (0, "view all", is a tile only). */
    private static final String WITH_DEALS = "401", WITH_REWARDS = "402", FAVORITES = "403", NEW = "404";

    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(BASE + "GetProductHomeScreen", this::homeScreen);
        router.post(BASE + "GetMasterCategories", this::masterCategories);
        router.post(BASE + "GetSubCategories", this::subCategories);
        router.post(BASE + "GetProductBrands", this::brands);
        router.post(BASE + "GetFeaturedProducts", r -> page(r, byCategory(r, r.str("CategoryId")).and(p -> bool(p, "IsFeatured"))));
        router.post(BASE + "GetProductsByCategoryId", r -> page(r, byCategory(r, r.str("CategoryId"))));
        router.post(BASE + "GetProductsByBrandId", this::byBrand);
        router.post(BASE + "GetProductsByDealId", r -> linked(r, "DealIds", "DealId"));
        router.post(BASE + "GetProductsByRewardId", r -> linked(r, "RewardIds", "RewardId"));
        router.post(BASE + "GetProductsByPlaceId", r -> linked(r, "PlaceIds", "PlaceId"));
        router.post(BASE + "GetProductDetail", this::detail);
        router.post(BASE + "SetProductRatingAndFavorite", this::rateAndFavorite);
    }

    /** HomeScreenResponse: the promo video and one promo image a featured product. */
    private Object homeScreen(Request r) {
        JsonObject settings = state.section("productSettings");
        JsonArray images = new JsonArray();
        for (JsonObject p : products(p -> bool(p, "IsFeatured"))) {
            images.add(Json.obj("ProductId", Json.str(p, "ProductId"), "ImageUrl", Json.str(p, "ImageName"), "IsNew", bool(p, "IsNew")));
        }
        JsonObject reply = Json.ok();
        reply.addProperty("VideoUrl", Json.str(settings, "VideoUrl"));
        reply.addProperty("VideoUniqueId", Json.str(settings, "VideoUniqueId"));
        reply.add("ProductImageList", images);
        return reply;
    }

    /**
     * MasterCategoriesResponse: the top categories that have products (at PlaceId, when given);
     * DisplayType HOME puts the special tiles first.
     */
    private Object masterCategories(Request r) {
        JsonArray list = new JsonArray();
        if (r.str("DisplayType").equalsIgnoreCase("HOME")) {
            for (JsonElement e : state.list("productSpecialCategories")) list.add(e.deepCopy());
        }
        for (JsonObject c : categories(c -> Json.str(c, "ParentId").isEmpty())) {
            JsonObject shown = category(r, c);
            if (shown != null) list.add(shown);
        }
        if (list.size() == 0) throw new Request.Failure("ERR-001", "No product categories found.");
        JsonObject reply = Json.ok();
        reply.add("Categories", list);
        return reply;
    }

    /** SubCategoryResponse: the sub-categories of CategoryId that have products (at PlaceId). */
    private Object subCategories(Request r) {
        JsonObject parent = categoryRecord(required(r, "CategoryId"));
        JsonArray list = new JsonArray();
        for (JsonObject c : categories(c -> Json.str(c, "ParentId").equals(Json.str(parent, "CategoryID")))) {
            JsonObject shown = category(r, c);
            if (shown != null) list.add(shown);
        }
        if (list.size() == 0) throw new Request.Failure("ERR-001", "No sub-categories found.");
        JsonObject reply = Json.ok();
        reply.addProperty("MasterCategory", Json.str(parent, "CategoryName"));
        reply.add("SubCategory", list);
        return reply;
    }

    /** ProductBrandResponse: the brands of the products in CategoryId (any, when blank) at PlaceId. */
    private Object brands(Request r) {
        List<JsonObject> products = products(byCategory(r, r.str("CategoryId")));
        JsonArray list = new JsonArray();
        for (JsonElement e : state.list("productBrands")) {
            JsonObject brand = e.getAsJsonObject();
            if (products.stream().anyMatch(p -> Json.str(p, "BrandName").equals(Json.str(brand, "BrandName")))) list.add(brand.deepCopy());
        }
        if (list.size() == 0) throw new Request.Failure("ERR-001", "No brands found.");
        JsonObject reply = Json.ok();
        reply.add("ProductBrandList", list);
        return reply;
    }

    /** ProductDetail of ProductId for the caller, with its media, settings and detail rows. */
    private Object detail(Request r) {
        JsonObject p = productRecord(required(r, "ProductId"));
        String loginId = member(r);
        JsonObject reply = Json.ok();
        reply.add("ProductId", p.get("ProductId"));
        listed(reply, p, loginId, "");
        for (String key : new String[] {"Information", "IngredientNutritionFacts"}) reply.addProperty(key, Json.str(p, key));
        reply.addProperty("SoldValue", Json.str(p, "SoldToday"));
        reply.addProperty("IsFeedBackSaved", loginId != null
                && state.userObject("feedbackAnswers", loginId).has("Product:" + Json.str(p, "ProductId")));
        JsonArray config = new JsonArray();
        config.add(Json.obj("Key", "SoldToday", "IsVisible", !Json.str(p, "SoldToday").isEmpty()));
        config.add(Json.obj("Key", "IngredientNutritionFacts", "IsVisible", !Json.str(p, "IngredientNutritionFacts").isEmpty()));
        config.add(Json.obj("Key", "Information", "IsVisible", !Json.str(p, "Information").isEmpty()));
        reply.add("ProductConfig", config);
        JsonArray media = new JsonArray();
        if (p.has("Images")) {
            for (JsonElement url : p.getAsJsonArray("Images")) media.add(Json.obj("ContentType", "UPC_LargeImages", "Url", url.getAsString()));
        }
        if (!Json.str(p, "VideoUniqueId").isEmpty()) {
            media.add(Json.obj("ContentType", "UPC_Videos", "Url", "", "VideoUniqueId", Json.str(p, "VideoUniqueId")));
        }
        reply.add("ProductMediaInfo", media);
        // Rows to the product's places, deals and rewards (group ...99999900), and the feedback row (...99999901).
        JsonArray rows = new JsonArray();
        String id = Json.str(p, "ProductId");
        if (count(p, "PlaceIds") > 0) rows.add(row("Places", "GetPlacesByProductID", id + "99999900"));
        if (count(p, "DealIds") > 0) rows.add(row("Deals", "GetDealsByProductId", id + "99999900"));
        if (count(p, "RewardIds") > 0) rows.add(row("Rewards", "GetRewardListByProductId", id + "99999900"));
        rows.add(row("Feedback", "SubmitFeedback", id + "99999901"));
        reply.add("ProductDetailCategories", rows);
        return reply;
    }

    /** Stores the caller's Rating ("0" takes the rating back) and Favorite ("true"/"false") of ProductId. */
    private Object rateAndFavorite(Request r) {
        String loginId = member(r);
        if (loginId == null) throw new Request.Failure("ERR-002", "Please sign in to rate or favorite a product.");
        String id = Json.str(productRecord(required(r, "ProductId")), "ProductId");
        int rating;
        try {
            rating = Integer.parseInt(r.str("Rating").isEmpty() ? "0" : r.str("Rating"));
        } catch (NumberFormatException e) {
            throw new Request.Failure(400, "400", "Rating must be a whole number");
        }
        if (rating < 0 || rating > 5) throw new Request.Failure(400, "400", "Rating must be 0 to 5");
        JsonObject ratings = state.userObject("productRatings", loginId);
        if (rating == 0) ratings.remove(id);
        else ratings.addProperty(id, rating);
        JsonObject favorites = state.userObject("favorites", loginId);
        if (!favorites.has("products")) favorites.add("products", new JsonArray());
        JsonArray favs = favorites.getAsJsonArray("products");
        favs.remove(new JsonPrimitive(id));
        if (r.str("Favorite").equalsIgnoreCase("true")) favs.add(id);
        return Json.ok();
    }

    // ---- product lists ----

    private Object byBrand(Request r) {
        String brandId = required(r, "BrandId");
        return page(r, atPlace(r).and(p -> brandIdOf(p).equals(brandId)));
    }

    /** ProductResponse with all the products whose list listKey holds the request's idKey. */
    private Object linked(Request r, String listKey, String idKey) {
        String id = required(r, idKey);
        return all(r, p -> has(p, listKey, id));
    }

    /** ProductResponse with page CurrentPage of the products that match. */
    private Object page(Request r, Predicate<JsonObject> filter) {
        int perPage = Integer.parseInt(Json.str(state.section("productSettings"), "ItemsPerPage"));
        int page = r.str("CurrentPage").isEmpty() ? 0 : Integer.parseInt(r.str("CurrentPage"));
        if (page < 0) throw new Request.Failure(400, "400", "CurrentPage must not be negative");
        List<JsonObject> all = products(filter);
        if (page * perPage >= all.size()) {
            throw new Request.Failure("ERR-001", page == 0 ? "No products found." : "No more products.");
        }
        return reply(r, all.subList(page * perPage, Math.min(all.size(), (page + 1) * perPage)), perPage);
    }

    /** ProductResponse with all the products that match (the unpaged lists). */
    private Object all(Request r, Predicate<JsonObject> filter) {
        List<JsonObject> all = products(filter);
        if (all.isEmpty()) throw new Request.Failure("ERR-001", "No products found.");
        return reply(r, all, all.size());
    }

    private JsonObject reply(Request r, List<JsonObject> products, int perPage) {
        String loginId = member(r);
        JsonArray list = new JsonArray();
        for (JsonObject p : products) {
            JsonObject shown = Json.obj("ProductId", Json.str(p, "ProductId"));
            listed(shown, p, loginId, r.str("PlaceId"));
            list.add(shown);
        }
        JsonObject reply = Json.ok();
        reply.addProperty("ItemsPerPage", perPage);
        reply.add("Product", list);
        return reply;
    }

    /** The fields a product row shows: name, offer, brand, image, new, favourite and ratings for this user. */
    private void listed(JsonObject into, JsonObject p, String loginId, String placeId) {
        for (String key : new String[] {"ProductName", "ProductOffer", "BrandName", "ImageName"}) into.addProperty(key, Json.str(p, key));
        into.addProperty("IsNew", bool(p, "IsNew"));
        String id = Json.str(p, "ProductId");
        into.addProperty("IsFavorite", loginId != null && favorites(loginId).contains(id));
        JsonElement mine = loginId == null ? null : state.userObject("productRatings", loginId).get(id);
        into.addProperty("UserRating", mine == null ? 0 : mine.getAsFloat());
        float sum = 0;
        int n = 0;
        for (String user : state.section("productRatings").keySet()) {
            JsonElement stars = state.section("productRatings").getAsJsonObject(user).get(id);
            if (stars != null) {
                sum += stars.getAsFloat();
                n++;
            }
        }
        into.addProperty("AvgRating", n == 0 ? 0 : sum / n);
        into.addProperty("PlaceId", !placeId.isEmpty() ? placeId : count(p, "PlaceIds") > 0 ? p.getAsJsonArray("PlaceIds").get(0).getAsString() : "");
    }

    /**
     * The products of category id and all its sub-categories (every product when blank), or of
     * a special category, at the request's PlaceId when one is given.
     */
    private Predicate<JsonObject> byCategory(Request r, String id) {
        Predicate<JsonObject> inCategory;
        switch (id) {
            case "":
            case "0":
                inCategory = p -> true;
                break;
            case WITH_DEALS:
                inCategory = p -> count(p, "DealIds") > 0;
                break;
            case WITH_REWARDS:
                inCategory = p -> count(p, "RewardIds") > 0;
                break;
            case FAVORITES:
                String loginId = member(r);
                if (loginId == null) throw new Request.Failure("ERR-002", "Please sign in to see your favorite products.");
                List<String> favs = favorites(loginId);
                if (favs.isEmpty()) throw new Request.Failure("ERR-001", "You have no favorite products yet.");
                inCategory = p -> favs.contains(Json.str(p, "ProductId"));
                break;
            case NEW:
                inCategory = p -> bool(p, "IsNew");
                break;
            default:
                categoryRecord(id);
                inCategory = p -> within(Json.str(p, "CategoryId"), id);
        }
        return atPlace(r).and(inCategory);
    }

    private Predicate<JsonObject> atPlace(Request r) {
        String placeId = r.str("PlaceId");
        return p -> placeId.isEmpty() || has(p, "PlaceIds", placeId);
    }

    /** Whether category id is ancestor or lies under it (by ParentId links). */
    private boolean within(String id, String ancestor) {
        for (int depth = 0; !id.isEmpty() && depth < 20; depth++) {
            if (id.equals(ancestor)) return true;
            JsonObject c = state.find("productCategories", "CategoryID", id);
            id = c == null ? "" : Json.str(c, "ParentId");
        }
        return false;
    }

    /** A category as the app reads it, with its product count (at PlaceId), or null when it has none. */
    private JsonObject category(Request r, JsonObject c) {
        String id = Json.str(c, "CategoryID");
        int products = products(byCategory(r, id)).size();
        if (products == 0) return null;
        boolean hasSubCategories = !categories(s -> Json.str(s, "ParentId").equals(id)).isEmpty();
        return Json.obj("CategoryID", id, "CategoryName", Json.str(c, "CategoryName"), "Count", products,
                "SubCategory", Boolean.toString(hasSubCategories), "ImageUrl", Json.str(c, "ImageUrl"));
    }

    // ---- records ----

    private List<JsonObject> products(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.list("products")) {
            if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> categories(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.list("productCategories")) {
            if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject productRecord(String id) {
        JsonObject p = state.find("products", "ProductId", id);
        if (p == null) throw new Request.Failure("ERR-001", "This product is no longer available.");
        return p;
    }

    private JsonObject categoryRecord(String id) {
        JsonObject c = state.find("productCategories", "CategoryID", id);
        if (c == null) throw new Request.Failure("ERR-001", "No product category " + id + ".");
        return c;
    }

    private String brandIdOf(JsonObject p) {
        JsonObject brand = state.find("productBrands", "BrandName", Json.str(p, "BrandName"));
        return brand == null ? "" : Json.str(brand, "BrandId");
    }

    private List<String> favorites(String loginId) {
        List<String> ids = new ArrayList<>();
        JsonElement favs = state.userObject("favorites", loginId).get("products");
        if (favs != null) favs.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /** The caller's LoginId (null when logged out); an unknown one is an error reply. */
    private String member(Request r) {
        String loginId = r.loginId();
        if (loginId != null && state.user(loginId) == null) throw new Request.Failure("INVALID_LOGIN", "Unknown LoginId " + loginId);
        return loginId;
    }

    private static String required(Request r, String key) {
        String value = r.str(key);
        if (value.isEmpty() || value.equals("null")) throw new Request.Failure(400, "400", key + " is required");
        return value;
    }

    private static JsonObject row(String name, String information, String groupId) {
        return Json.obj("Name", name, "Information", information, "ImageUrl", "", "GroupId", groupId);
    }

    private static boolean bool(JsonObject o, String key) {
        return Json.str(o, key).equals("true");
    }

    private static int count(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key).size() : 0;
    }

    private static boolean has(JsonObject o, String key, String id) {
        if (!o.has(key)) return false;
        for (JsonElement e : o.getAsJsonArray(key)) {
            if (e.getAsString().equals(id)) return true;
        }
        return false;
    }
}
