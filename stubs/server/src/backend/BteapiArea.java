/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * BteapiArea: the services the tap-beacon library (com.evrovia.bteapi) and FailedBeaconTaps call:
 * the tap lookup (a beacon or NFC sticker by MAC or tag id and its actions, logged as a tap; the
 * resend host api2.loyalty-hub.example takes the same paths), purchases by UPC for the member of
 * the "email" header, the analytics events, and the message queue (cloud tap and purchase
 * messages, each checked against its shared access signature and kept). GET /backend/bteapi shows
 * what was kept, for tests. Seed: data/bteapi.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BteapiArea implements Area {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get("/beacons/NFC/*", r -> beaconActions(r, "tag"));
        router.get("/beacons/MAC/*", r -> beaconActions(r, "macAddress"));
        router.post("/purchase/*", this::purchase);
        router.post("/mpitrans/messages", this::queueMessage);
        router.post("/events", this::event);
        router.get("/backend/bteapi", r -> Json.obj("queue", state.list("tapQueue"), "purchases",
                state.list("tapPurchases"), "events", state.list("tapEvents"), "taps", state.list("tapLog")));
    }

    /** GET /beacons/{NFC|MAC}/{id}/actions: the beacon's record ({"beacon": ...}); the tap is logged. */
    private Object beaconActions(Request r, String idKey) {
        String[] parts = r.path.split("/");
        if (parts.length != 5 || !parts[4].equals("actions")) {
            throw new Request.Failure(404, "404", "No endpoint for GET " + r.path);
        }
        if (!state.list("tapApiKeys").contains(new JsonPrimitive(r.header("ONI-ApiKey")))) {
            throw new Request.Failure(401, "401", "Unknown API key");
        }
        JsonObject beacon = null;
        for (JsonElement e : state.list("tapBeacons")) {
            if (Json.str(e.getAsJsonObject(), idKey).replace(":", "").equalsIgnoreCase(parts[3].replace(":", ""))) {
                beacon = e.getAsJsonObject().deepCopy();
            }
        }
        if (beacon == null) throw new Request.Failure(404, "404", "No beacon " + parts[3]);
        state.list("tapLog").add(Json.obj("technology", parts[2], "address", parts[3], "loginId", r.header("LoginId"),
                "tappedAt", r.header("ONI-InitialUTCDateTime"), "host", r.host));
        JsonObject place = state.find("places", "PlaceId", Json.str(beacon, "placeID"));
        if (place != null) {
            beacon.add("latitude", place.get("Latitude"));
            beacon.add("longitude", place.get("Longitude"));
        }
        return Json.obj("beacon", beacon);
    }

    /** POST /purchase/{upc} for the member named by the "email" header: kept; answers the product's actions. */
    private Object purchase(Request r) {
        String upc = r.path.substring("/purchase/".length());
        JsonObject member = state.find("users", "Email", r.header("email"));
        if (member == null) throw new Request.Failure(401, "401", "Unknown member " + r.header("email"));
        JsonObject product = state.find("tapProducts", "upc", upc);
        if (product == null) throw new Request.Failure(404, "404", "No product " + upc);
        JsonObject reply = product.deepCopy();
        reply.addProperty("purchaseID", state.newId());
        state.list("tapPurchases").add(Json.obj("purchaseID", Json.str(reply, "purchaseID"), "upc", upc,
                "loginId", Json.str(member, "LoginId")));
        return reply;
    }

    /** POST /mpitrans/messages: a tap or purchase message, sent with a valid signature, is kept once. */
    private Object queueMessage(Request r) throws Exception {
        checkSignature(r, "Send");
        String type = Json.str(r.body, "messageType"), id = Json.str(r.body, "messageID");
        if (!(type.equals("tapEvent") || type.equals("mpiUpcTrans")) || id.isEmpty()) {
            throw new Request.Failure(400, "400", "Not a tap or purchase message");
        }
        JsonArray queue = state.list("tapQueue");
        for (JsonElement e : queue) {
            if (id.equals(Json.str(e.getAsJsonObject(), "messageID"))) return Json.obj("messageID", id); // duplicate
        }
        queue.add(r.body);
        return Json.obj("messageID", id);
    }

    /**
     * The Authorization header "SharedAccessSignature sig=..&se=..&skn=..&sr=..": a policy of the
     * seed with this right, the queue's own resource, not expired, and sig the Base64 HMAC-SHA256
     * of "sr\nse" under the policy's key.
     */
    private void checkSignature(Request r, String right) throws Exception {
        String auth = r.header("Authorization");
        Map<String, String> f = new HashMap<>();
        if (auth.startsWith("SharedAccessSignature ")) {
            for (String pair : auth.substring(22).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) f.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JsonObject policy = state.find("tapQueuePolicies", "keyName", f.get("skn"));
        String queue = "https://" + r.host + r.path.substring(0, r.path.lastIndexOf('/'));
        boolean valid = policy != null && Json.str(policy, "rights").contains(right) && f.containsKey("sig")
                && f.containsKey("sr") && queue.equalsIgnoreCase(URLDecoder.decode(f.get("sr"), StandardCharsets.UTF_8))
                && f.getOrDefault("se", "").matches("\\d{1,18}") && Long.parseLong(f.get("se")) > System.currentTimeMillis() / 1000;
        if (valid) {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(Json.str(policy, "key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(
                    hmac.doFinal((f.get("sr") + "\n" + f.get("se")).getBytes(StandardCharsets.UTF_8)));
            valid = expected.equals(URLDecoder.decode(f.get("sig"), StandardCharsets.UTF_8));
        }
        if (!valid) throw new Request.Failure(401, "401", "Invalid shared access signature");
    }

    /** POST /events: an analytics event ({deviceId, eventType, eventData, timestamp, ...}) is kept. */
    private Object event(Request r) {
        if (Json.str(r.body, "deviceId").isEmpty() || Json.str(r.body, "eventType").isEmpty()
                || Json.str(r.body, "timestamp").isEmpty()) {
            throw new Request.Failure(400, "400", "An event needs deviceId, eventType and timestamp");
        }
        state.list("tapEvents").add(r.body);
        return Json.ok();
    }
}
