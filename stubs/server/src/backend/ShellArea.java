/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * ShellArea: what the app shell calls: the settings screen (sections, the user's alert choices,
 * the mailing address), logout, the push token, the share acknowledgement, the tap event of a
 * dashboard notification. (The address form's country list and postal-code lookup are
 * RegistrationArea's.) Sections used (stubs/server/data/shell.json): settings, alertTypes, shares,
 * events; and users, countries, config (SharePoints).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class ShellArea implements Area {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post("/ConsumerService.svc/GetSettings", this::settings);
        router.post("/ConsumerService.svc/SaveSettings", this::saveSettings);
        router.post("/ConsumerService.svc/Logout", this::logout);
        router.post("/ConsumerService.svc/SaveDeviceToken", this::saveDeviceToken);
        router.post("/ComponentsService.svc/SetSmoAcknowledgement", this::smoAcknowledgement);
        router.post("/events/dynamic", this::event);
    }

    /**
     * SettingsResponse: the sections of section "settings", each alert marked "selected" when the
     * caller chose it; OtherCommunication also carries the caller's mailing address.
     */
    private Object settings(Request r) {
        JsonObject user = member(r);
        JsonArray chosen = state.userList("alertTypes", r.loginId());
        JsonObject reply = Json.ok();
        JsonObject sections = state.section("settings");
        for (String name : new String[] {"MyAccount", "Notifications", "LogOut"}) {
            JsonObject section = sections.getAsJsonObject(name).deepCopy();
            mark(section.getAsJsonArray("Settings"), chosen);
            reply.add(name, section);
        }
        JsonObject other = sections.getAsJsonObject("OtherCommunications").deepCopy();
        JsonObject communication = new JsonObject();
        JsonArray alerts = other.remove("OtherAlerts").getAsJsonArray();
        mark(alerts, chosen);
        communication.add("OtherAlerts", alerts);
        communication.addProperty("StreetAddress", Json.str(user, "AddressLine1"));
        communication.addProperty("ZipCode", Json.str(user, "PostalCode"));
        JsonObject country = state.find("countries", "CountryAbbr", Json.str(user, "Country"));
        if (country != null) communication.addProperty("Country", Json.str(country, "CountryName"));
        other.add("OtherCommunication", communication);
        reply.add("OtherCommunications", other);
        return reply;
    }

    private static void mark(JsonArray settings, JsonArray chosen) {
        for (JsonElement e : settings) {
            JsonObject setting = e.getAsJsonObject();
            setting.addProperty("selected", chosen.contains(new JsonPrimitive(Json.str(setting, "AlertTypeId"))));
        }
    }

    /**
     * SaveSettingsRequest: AlertTypeIds "2,4,7" replaces the caller's choices (ids that are not
     * alerts of the settings are refused); StreetAddress, ZipCode and Country (a country name),
     * when sent, replace the mailing address.
     */
    private Object saveSettings(Request r) {
        JsonObject user = member(r);
        JsonArray chosen = new JsonArray();
        for (String id : r.str("AlertTypeIds").split(",")) {
            if (id.isBlank()) continue;
            if (!alertTypeIds().contains(new JsonPrimitive(id.trim()))) {
                throw new Request.Failure("INVALID_ALERT_TYPE", "No alert type " + id);
            }
            chosen.add(id.trim());
        }
        state.section("alertTypes").add(r.loginId(), chosen);
        if (r.body.has("StreetAddress")) user.addProperty("AddressLine1", r.str("StreetAddress"));
        if (r.body.has("ZipCode")) user.addProperty("PostalCode", r.str("ZipCode"));
        if (r.body.has("Country")) {
            JsonObject country = state.find("countries", "CountryName", r.str("Country"));
            user.addProperty("Country", country == null ? "" : Json.str(country, "CountryAbbr"));
        }
        return Json.ok();
    }

    private JsonArray alertTypeIds() {
        JsonArray ids = new JsonArray();
        JsonObject sections = state.section("settings");
        for (String name : sections.keySet()) {
            JsonObject section = sections.getAsJsonObject(name);
            for (JsonElement e : section.has("Settings") ? section.getAsJsonArray("Settings") : section.getAsJsonArray("OtherAlerts")) {
                String id = Json.str(e.getAsJsonObject(), "AlertTypeId");
                if (!id.equals("0")) ids.add(id);
            }
        }
        return ids;
    }

    /** Logout: this device stops getting the user's push messages. */
    private Object logout(Request r) {
        JsonObject user = member(r);
        if (Json.str(user, "DeviceToken").equals(r.str("DeviceToken"))) user.remove("DeviceToken");
        return Json.ok();
    }

    /** The push token of the caller's device, kept on the user record. */
    private Object saveDeviceToken(Request r) {
        JsonObject user = member(r);
        if (r.str("DeviceToken").isEmpty()) throw new Request.Failure("NO_TOKEN", "No DeviceToken given");
        user.addProperty("DeviceToken", r.str("DeviceToken"));
        return Json.ok();
    }

    /**
     * SmoAcknowledgementRequest: records the share. A member's first share of an item on a
     * social medium earns config.SharePoints, added to the user's RewardPoints.
     * CheckInPlaceResponse: RewardPoints earned and CheckInMessage.
     */
    private Object smoAcknowledgement(Request r) {
        String medium = r.str("SocialMediaType");
        if (!medium.equals("Email") && !medium.equals("FaceBook") && !medium.equals("Twitter")) {
            throw new Request.Failure("INVALID_MEDIA", "Unknown SocialMediaType " + medium);
        }
        JsonObject share = Json.obj("ShareFeatureType", r.str("ShareFeatureType"), "DealRewardPlaceId",
                r.str("DealRewardPlaceId"), "PlaceId", r.str("PlaceId"), "SocialMediaType", medium);
        JsonObject user = r.loginId() == null ? null : member(r);
        int points = 0;
        if (user != null) {
            JsonArray shares = state.userList("shares", r.loginId());
            if (!shares.contains(share)) {
                points = Integer.parseInt(Json.str(state.section("config"), "SharePoints"));
                user.addProperty("RewardPoints", Integer.toString(Integer.parseInt(Json.str(user, "RewardPoints")) + points));
            }
            shares.add(share);
        }
        JsonObject reply = Json.ok();
        reply.addProperty("RewardPoints", points);
        reply.addProperty("CheckInMessage", points > 0 ? "Thanks for sharing! You earned " + points + " points."
                : "Thanks for sharing!");
        return reply;
    }

    /** EventsPostBody {Key, InAppNotificationId, Login_Id}: kept in section events. */
    private Object event(Request r) {
        if (r.str("Key").isEmpty()) throw new Request.Failure(400, "NO_KEY", "No event Key given");
        state.list("events").add(Json.obj("Key", r.str("Key"), "InAppNotificationId", r.str("InAppNotificationId"),
                "LoginId", r.str("Login_Id")));
        return Json.ok();
    }

    /** The caller's user record; an error reply when logged out or unknown. */
    private JsonObject member(Request r) {
        if (r.loginId() == null) throw new Request.Failure("NOT_LOGGED_IN", "No LoginId given");
        JsonObject user = state.user(r.loginId());
        if (user == null) throw new Request.Failure("INVALID_LOGIN", "Unknown LoginId " + r.loginId());
        return user;
    }
}
