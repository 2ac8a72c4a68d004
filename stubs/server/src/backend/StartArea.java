/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * StartArea: what the app calls when it starts and on its home screen: feature toggles, splash
 * configuration, side menu, dashboard tiles and the user's in-app notifications.
 * Sections of data.json used: config, featureToggles, sideMenu, dashboardTiles, users,
 * notifications, and whatever the tiles' CountOf paths name (favorites, earnedRewards, ...).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class StartArea implements Area {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get("/featuretoggles/mobile", this::featureToggles);
        router.post("/ComponentsService.svc/GetSplashScreen", this::splashScreen);
        router.post("/ComponentsService.svc/GetSideScreen", this::sideScreen);
        router.post("/ComponentsService.svc/GetDashboardInformation", this::dashboardInformation);
        router.post("/ComponentsService.svc/GetDashboardNotifications", this::dashboardNotifications);
        router.post("/ComponentsService.svc/DeleteNotification", this::deleteNotification);
    }

    /** [{"featureName": ..., "isActive": ...}] */
    private Object featureToggles(Request r) {
        return state.list("featureToggles");
    }

    /**
     * SplashScreenResponse. An AppVersion below config.MinimumAppVersion must quit (QuitApp), one
     * below config.MarketVersion is offered the upgrade (ShowMessage only).
     */
    private Object splashScreen(Request r) {
        JsonObject config = state.section("config");
        String appVersion = r.str("AppVersion");
        boolean quit = olderThan(appVersion, Json.str(config, "MinimumAppVersion"));
        boolean upgrade = olderThan(appVersion, Json.str(config, "MarketVersion"));
        JsonObject reply = Json.ok();
        for (String key : new String[] {"Environment", "MarketVersion", "GenDashboardImg", "GenSidebarImg", "GenWelcomeImg"}) {
            reply.addProperty(key, Json.str(config, key));
        }
        reply.addProperty("ShowMessage", quit || upgrade);
        reply.addProperty("QuitApp", quit);
        reply.addProperty("MessageToUser",
                quit ? Json.str(config, "QuitMessage") : upgrade ? Json.str(config, "UpgradeMessage") : "");
        return reply;
    }

    /** SplashScreenResponse with CountInfo [{Key, Text, DisplayType, Count}]: the side menu. */
    private Object sideScreen(Request r) {
        String loginId = r.loginId();
        JsonObject reply = Json.ok();
        reply.addProperty("Environment", Json.str(state.section("config"), "Environment"));
        reply.add("CountInfo", entries("sideMenu", loginId, member(loginId)));
        return reply;
    }

    /** DashboardInformationResponse: settings from config and the tiles (DashBoardCounts) for the caller. */
    private Object dashboardInformation(Request r) {
        String loginId = r.loginId();
        JsonObject user = member(loginId);
        JsonObject config = state.section("config");
        JsonObject reply = Json.ok();
        reply.addProperty("Environment", Json.str(config, "Environment"));
        for (String key : new String[] {"IsPushNotificationOn", "IsHighAccuracyOn", "IsBatterySavingOn"}) {
            reply.addProperty(key, config.has(key) && config.get(key).getAsBoolean());
        }
        reply.add("DashBoardCounts", entries("dashboardTiles", loginId, user));
        return reply;
    }

    /** DashBoardNotifications: {"InAppNotification": [...]}, empty when logged out. */
    private Object dashboardNotifications(Request r) {
        String loginId = r.loginId();
        member(loginId);
        return Json.obj("InAppNotification", loginId == null ? new JsonArray() : state.userList("notifications", loginId));
    }

    /** Removes the caller's notification InAppNotificationId. */
    private Object deleteNotification(Request r) {
        String loginId = r.loginId();
        if (member(loginId) == null) throw new Request.Failure("NOT_LOGGED_IN", "No LoginId given");
        String id = r.str("InAppNotificationId");
        JsonArray list = state.userList("notifications", loginId);
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(Json.str(list.get(i).getAsJsonObject(), "InAppNotificationId"))) {
                list.remove(i);
                return Json.ok();
            }
        }
        throw new Request.Failure("NOT_FOUND", "No notification " + id + " for " + loginId);
    }

    /** The user of this LoginId; null when logged out; an error reply for an unknown id. */
    private JsonObject member(String loginId) {
        if (loginId == null) return null;
        JsonObject user = state.user(loginId);
        if (user == null) throw new Request.Failure("INVALID_LOGIN", "Unknown LoginId " + loginId);
        return user;
    }

    /**
     * The entries of a menu section (sideMenu, dashboardTiles) shown to this caller: ShowTo "all"
     * (the default), "member" or "guest". An entry's CountOf / TextOf path fills its Count / Text
     * from the state; the other fields are copied as they are.
     */
    private JsonArray entries(String section, String loginId, JsonObject user) {
        JsonArray shown = new JsonArray();
        for (JsonElement e : state.list(section)) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            String showTo = Json.str(entry, "ShowTo");
            if (showTo.equals("member") && user == null || showTo.equals("guest") && user != null) continue;
            String countOf = Json.str(entry, "CountOf");
            String textOf = Json.str(entry, "TextOf");
            entry.remove("ShowTo");
            entry.remove("CountOf");
            entry.remove("TextOf");
            if (!countOf.isEmpty()) entry.addProperty("Count", valueOf(countOf, loginId, user, "0"));
            if (!textOf.isEmpty()) entry.addProperty("Text", valueOf(textOf, loginId, user, ""));
            shown.add(entry);
        }
        return shown;
    }

    /**
     * A value from the state by path: "user/RewardPoints" is a field of the caller's user record;
     * "favorites/deals" is the caller's entry of per-user section favorites, then its field deals.
     * A list gives its size; nothing found (or logged out) gives the fallback.
     */
    private String valueOf(String path, String loginId, JsonObject user, String fallback) {
        String[] parts = path.split("/");
        JsonElement e = parts[0].equals("user") ? user : loginId == null ? null : state.section(parts[0]).get(loginId);
        for (int i = 1; i < parts.length && e != null; i++) {
            e = e.isJsonObject() ? e.getAsJsonObject().get(parts[i]) : null;
        }
        if (e == null || e.isJsonNull()) return fallback;
        if (e.isJsonArray()) return Integer.toString(e.getAsJsonArray().size());
        return e.isJsonPrimitive() ? e.getAsString() : fallback;
    }

    /** Whether dotted version a is below b ("5.4.9" < "5.5.1"); blank versions are never below. */
    private static boolean olderThan(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
