/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * NpcArea: mobile pay (fuel pump payment), both sides of it:
 * - the app's own mobile-pay services: the MobilePay stations near the caller with their payment
 *   locations and cards, the card list, the cards' promotional content, remember-me cards, the
 *   saved fuel transactions and the transaction logs;
 * - the payment provider (an outside server, played here at the host that the cards' NPCApIUrl
 *   names): sign-in with email and PIN under Basic auth, giving a numeric token; pump activation;
 *   the transaction, which stays in progress for a few polls and then completes.
 * Sections of the seed (data/npc.json): npcStations (by PlaceId of section places), npcCards,
 * npcPromotions, npcProvider (credentials, merchants with their stores, accounts),
 * npcRememberedCards, npcSavedTransactions, npcLogs; npcSessions is made at run time.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class NpcArea implements Area {
    // The provider's error numbers, as the app's NPCErrorCode reads them.
    private static final int OK = 0, UNAUTHORIZED = 1, INPUT_NULL = 2, INVALID_MERCHANT = 5,
            NO_SESSION = 7, STORE_NOT_CONF = 9, INVALID_TOKEN = 10, INVALID_EMAIL_PIN = 101,
            LOCKED = 103, NOT_ACTIVE = 105, INVALID_PUMP = 201, SESSION_NOT_VALID = 202;
    // TransactionStatus values.
    private static final int NOT_FOUND = 0, IN_PROGRESS = 1, FUEL_COMPLETE = 2;

    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post("/NPCService.svc/GetNPCPlaces", this::places);
        router.post("/NPCService.svc/GetNPCCards", this::cards);
        router.post("/NPCService.svc/GetCardPromotionalContent", this::promotionalContent);
        router.post("/NPCService.svc/SaveTransaction", this::saveTransaction);
        router.post("/PlacesService.svc/RegisterNPCCard", this::registerCard);
        router.post("/PlacesService.svc/SaveNPCLog", this::saveLog);
        router.post("/GetAuthToken", this::authToken);
        router.post("/ActivateStorePump", this::activatePump);
        router.post("/GetTransactionResult", this::transactionResult);
        // For tests: what the app has sent to the backend.
        router.get("/backend/npc", r -> Json.obj("npcSavedTransactions", state.section("npcSavedTransactions"),
                "npcLogs", state.list("npcLogs"), "npcRememberedCards", state.section("npcRememberedCards")));
    }

    // ---- the app's mobile-pay services ----

    /** PlacesResponse: the stations within Miles of Latitude/Longitude, nearest first; ERR-001 when none. */
    private Object places(Request r) {
        if (r.str("Latitude").isEmpty() || r.str("Longitude").isEmpty()) {
            throw new Request.Failure("LOCATION_REQUIRED", "Your location is needed to find MobilePay stations near you.");
        }
        double lat = Double.parseDouble(r.str("Latitude")), lng = Double.parseDouble(r.str("Longitude"));
        String milesText = r.str("Miles").isEmpty() ? "3" : r.str("Miles");
        double miles = Double.parseDouble(milesText);
        JsonObject favorites = r.loginId() == null ? null : state.section("favorites").getAsJsonObject(r.loginId());
        JsonArray favoritePlaces = favorites == null ? null : favorites.getAsJsonArray("places");
        List<JsonObject> found = new ArrayList<>();
        for (String placeId : state.section("npcStations").keySet()) {
            JsonObject place = state.find("places", "PlaceId", placeId);
            if (place == null) continue;
            JsonObject station = state.section("npcStations").getAsJsonObject(placeId);
            double distance = miles(lat, lng, Double.parseDouble(Json.str(place, "Latitude")), Double.parseDouble(Json.str(place, "Longitude")));
            if (distance > miles) continue;
            JsonObject p = Json.obj("PlaceID", placeId, "PlaceName", Json.str(place, "PlaceName"),
                    "Address1", Json.str(place, "Address"), "City", Json.str(place, "City"), "State", Json.str(place, "State"),
                    "Phone", Json.str(place, "Phone"), "Latitude", Json.str(place, "Latitude"), "Longitude", Json.str(place, "Longitude"),
                    "CategoryId", Json.str(place, "CategoryId"), "CategoryName", Json.str(place, "CategoryName"),
                    "Distance", String.format("%.2f", distance), "StoreId", Json.str(station, "StoreId"),
                    "FuelPrice", Json.str(station, "FuelPrice"), "FuelType", Json.str(station, "FuelType"),
                    "IsFavorite", String.valueOf(favoritePlaces != null && favoritePlaces.contains(place.get("PlaceId"))),
                    "PaymentLocation", station.get("PaymentLocation"));
            JsonArray cards = new JsonArray();
            cards.add(card(Json.str(station, "CardId"), r.loginId()));
            p.add("Card", cards);
            found.add(p);
        }
        if (found.isEmpty()) {
            throw new Request.Failure("ERR-001", "There are no MobilePay stations within " + milesText + " miles of you.");
        }
        found.sort(Comparator.comparingDouble(p -> Double.parseDouble(Json.str(p, "Distance"))));
        JsonObject reply = Json.ok();
        reply.add("Places", Json.GSON.toJsonTree(found));
        return reply;
    }

    /** NPCCardListResponse: every mobile-pay card, with the email the caller asked to be remembered. */
    private Object cards(Request r) {
        JsonArray cards = new JsonArray();
        for (JsonElement c : state.list("npcCards")) cards.add(card(Json.str(c.getAsJsonObject(), "CardId"), r.loginId()));
        if (cards.isEmpty()) throw new Request.Failure("ERR-001", "There are no MobilePay cards yet.");
        JsonObject reply = Json.ok();
        reply.add("Card", cards);
        return reply;
    }

    /** NPCPromotionalContentResponse of CardId. */
    private Object promotionalContent(Request r) {
        JsonObject promotion = state.find("npcPromotions", "CardId", r.str("CardId"));
        if (promotion == null) throw new Request.Failure("NOT_FOUND", "No promotional content for card " + r.str("CardId"));
        JsonObject reply = promotion.deepCopy();
        reply.remove("CardId");
        Json.ok().entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        return reply;
    }

    /** Keeps a finished fuel transaction among the caller's. */
    private Object saveTransaction(Request r) {
        String loginId = member(r);
        card(r.str("CardId"), loginId);
        if (r.str("Amount").isEmpty()) throw new Request.Failure(400, "400", "No Amount");
        JsonObject saved = r.body.deepCopy();
        saved.addProperty("TransactionId", state.newId());
        state.userList("npcSavedTransactions", loginId).add(saved);
        return Json.ok();
    }

    /** Remembers (RememberMe true) or forgets the Email the caller signed in to CardId with. */
    private Object registerCard(Request r) {
        String loginId = member(r);
        card(r.str("CardId"), loginId);
        JsonObject remembered = state.userObject("npcRememberedCards", loginId);
        if (Boolean.parseBoolean(r.str("RememberMe"))) remembered.addProperty(r.str("CardId"), r.str("Email"));
        else remembered.remove(r.str("CardId"));
        return Json.ok();
    }

    /** Keeps one REQUEST or RESPONSE log line of a provider call. */
    private Object saveLog(Request r) {
        String type = r.str("LogType");
        if (!type.equals("REQUEST") && !type.equals("RESPONSE")) throw new Request.Failure(400, "400", "LogType " + type);
        state.list("npcLogs").add(Json.obj("LoginId", String.valueOf(r.loginId()), "Email", r.str("Email"),
                "LogType", type, "NpcObject", r.str("NpcObject")));
        return Json.ok();
    }

    private String member(Request r) {
        String loginId = r.loginId();
        if (loginId == null || state.user(loginId) == null) throw new Request.Failure("NOT_LOGGED_IN", "Please sign in first.");
        return loginId;
    }

    /** The card CardId as the app reads it, with the Email the caller had remembered ("" when none). */
    private JsonObject card(String cardId, String loginId) {
        JsonObject card = state.find("npcCards", "CardId", cardId);
        if (card == null) throw new Request.Failure("NOT_FOUND", "No card " + cardId);
        JsonObject copy = card.deepCopy();
        copy.addProperty("Email", loginId == null ? "" : Json.str(state.section("npcRememberedCards").getAsJsonObject(loginId), cardId));
        return copy;
    }

    // ---- the payment provider ----

    /** {Token, SessionID, Error}: a new session for the account of Email and Pin at MerchantID. */
    private Object authToken(Request r) {
        int denied = provider(r);
        if (denied != OK) return error(denied);
        String email = r.str("Email"), pin = r.str("Pin"), merchantId = r.str("MerchantID");
        if (email.isEmpty() || pin.isEmpty() || merchantId.isEmpty()) return error(INPUT_NULL);
        if (merchant(merchantId) == null) return error(INVALID_MERCHANT);
        JsonObject account = null;
        for (JsonElement e : providerData().getAsJsonArray("Accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (email.equalsIgnoreCase(Json.str(a, "Email")) && merchantId.equals(Json.str(a, "MerchantID"))) account = a;
        }
        if (account == null) return error(INVALID_EMAIL_PIN);
        int failed = account.has("FailedSignIns") ? account.get("FailedSignIns").getAsInt() : 0;
        int allowed = providerData().get("MaxFailedSignIns").getAsInt();
        if (failed >= allowed) return error(LOCKED);
        if (!pin.equals(Json.str(account, "Pin"))) {
            account.addProperty("FailedSignIns", failed + 1);
            return error(failed + 1 >= allowed ? LOCKED : INVALID_EMAIL_PIN);
        }
        account.addProperty("FailedSignIns", 0);
        if (!account.get("Active").getAsBoolean()) return error(NOT_ACTIVE);
        long sessionId = Long.parseLong(state.newId());
        String token = Long.toString(ThreadLocalRandom.current().nextLong(100000000L, 1000000000L));
        state.list("npcSessions").add(Json.obj("SessionID", sessionId, "Token", token, "Email", email, "MerchantID", merchantId));
        JsonObject reply = error(OK);
        reply.addProperty("Token", token);
        reply.addProperty("SessionID", sessionId);
        return reply;
    }

    /** {DisplayMessage, Error}: reserves pump Store.PumpID of store Store.StoreID for the session of Token. */
    private Object activatePump(Request r) {
        int denied = provider(r);
        if (denied != OK) return error(denied);
        JsonObject session = state.find("npcSessions", "Token", r.str("Token"));
        if (session == null) return error(INVALID_TOKEN);
        if (!Json.str(session, "MerchantID").equals(r.str("MerchantID"))) return error(INVALID_MERCHANT);
        JsonObject store = r.body.getAsJsonObject("Store");
        if (store == null) return error(INPUT_NULL);
        String storeId = Json.str(store, "StoreID");
        JsonObject configured = null;
        for (JsonElement e : merchant(r.str("MerchantID")).getAsJsonArray("Stores")) {
            if (storeId.equals(Json.str(e.getAsJsonObject(), "StoreID"))) configured = e.getAsJsonObject();
        }
        if (configured == null) return error(STORE_NOT_CONF);
        if (session.has("PumpID")) return error(SESSION_NOT_VALID);
        int pump = store.has("PumpID") ? store.get("PumpID").getAsInt() : 0;
        if (pump < 1 || pump > configured.get("Pumps").getAsInt()) return error(INVALID_PUMP);
        session.addProperty("StoreID", storeId);
        session.addProperty("PumpID", pump);
        session.addProperty("PollsLeft", providerData().get("PollsInProgress").getAsInt());
        JsonObject reply = error(OK);
        reply.addProperty("DisplayMessage", "Pump " + pump + " is ready. You may begin fueling.");
        return reply;
    }

    /**
     * {TransactionResult, Error} of Query.SessionID and Query.Token: not found before a pump is
     * activated, in progress for PollsInProgress polls, then complete with the fuel sale.
     */
    private Object transactionResult(Request r) {
        JsonObject query = r.body.has("Query") ? r.body.getAsJsonObject("Query") : new JsonObject();
        String sessionId = Json.str(query, "SessionID");
        int denied = provider(r);
        JsonObject session = state.find("npcSessions", "SessionID", sessionId);
        if (denied == OK && (session == null || !Json.str(session, "Token").equals(Json.str(query, "Token")))) {
            denied = NO_SESSION;
        }
        JsonObject reply = error(denied);
        JsonObject result = Json.obj("SessionID", sessionId.isEmpty() ? 0 : Long.parseLong(sessionId), "TransactionStatus", NOT_FOUND);
        reply.add("TransactionResult", result);
        if (denied != OK || !session.has("PumpID")) return reply;
        int pollsLeft = session.get("PollsLeft").getAsInt();
        session.addProperty("PollsLeft", Math.max(0, pollsLeft - 1));
        if (pollsLeft > 0) {
            result.addProperty("TransactionStatus", IN_PROGRESS);
            return reply;
        }
        if (!session.has("Sale")) session.add("Sale", sale(session));
        result.addProperty("TransactionStatus", FUEL_COMPLETE);
        result.add("FuelTransactionResult", session.get("Sale"));
        return reply;
    }

    /** The fuel sale of a session: the store's fill at its price, less the merchant's discount a gallon. */
    private JsonObject sale(JsonObject session) {
        JsonObject merchant = merchant(Json.str(session, "MerchantID"));
        JsonObject store = null;
        for (JsonElement e : merchant.getAsJsonArray("Stores")) {
            if (Json.str(session, "StoreID").equals(Json.str(e.getAsJsonObject(), "StoreID"))) store = e.getAsJsonObject();
        }
        BigDecimal gallons = new BigDecimal(Json.str(store, "GallonsPerFill"));
        BigDecimal price = new BigDecimal(Json.str(store, "FuelPrice"));
        BigDecimal discount = new BigDecimal(Json.str(merchant, "DiscountPerGallon"));
        BigDecimal fuel = gallons.multiply(price).setScale(2, RoundingMode.HALF_UP);
        BigDecimal off = gallons.multiply(discount).setScale(2, RoundingMode.HALF_UP).negate();
        JsonArray items = new JsonArray();
        items.add(Json.obj("Description", Json.str(store, "FuelType") + " " + gallons + " gal @ $" + price, "Amount", fuel.toPlainString()));
        items.add(Json.obj("Description", Json.str(merchant, "DiscountText"), "Amount", off.toPlainString()));
        return Json.obj("Amount", fuel.add(off).toPlainString(),
                "TransactionDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                "StoreID", Json.str(session, "StoreID"), "PumpID", session.get("PumpID").getAsInt(),
                "FuelType", Json.str(store, "FuelType"), "FuelPrice", price, "Quantity", gallons, "UnitsOfMeasure", "gal",
                "NpcApprovalCode", "A" + Json.str(session, "SessionID"), "SalesItems", items);
    }

    /** OK when the call came to the provider's host with its Basic credentials, else UNAUTHORIZED (or a 404). */
    private int provider(Request r) {
        boolean providerHost = false;
        for (JsonElement c : state.list("npcCards")) {
            providerHost |= r.host.equals(URI.create(Json.str(c.getAsJsonObject(), "NPCApIUrl")).getHost());
        }
        if (!providerHost) throw new Request.Failure(404, "404", "No endpoint for " + r.method + " " + r.path);
        String expected = Json.str(providerData(), "APIUserName") + ":" + Json.str(providerData(), "APIPassword");
        String sent = "Basic " + Base64.getEncoder().encodeToString(expected.getBytes(StandardCharsets.UTF_8));
        return sent.equals(r.authorization) ? OK : UNAUTHORIZED;
    }

    private JsonObject providerData() {
        return state.section("npcProvider");
    }

    private JsonObject merchant(String merchantId) {
        for (JsonElement e : providerData().getAsJsonArray("Merchants")) {
            if (merchantId.equals(Json.str(e.getAsJsonObject(), "MerchantID"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject error(int number) {
        return Json.obj("Error", Json.obj("ErrorNumber", number));
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }
}
