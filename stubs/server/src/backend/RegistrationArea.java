/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * RegistrationArea: the consumer account calls of ConsumerService.svc (log in, create, profile
 * form and details, update, forgot and change password, restricted categories), the geo calls
 * (countries, postal code lookup) and a reward's legal info (More Info, Fine Print).
 * Sections of the seed used: users, profiles (per LoginId: LoyaltyRFId, AlertType, City, State,
 * Restricted {category name: flag}), registration (IsLoyaltyProgramPresent,
 * TermsAndConditionText, RestrictedInfoText), countries, postalCodes (country abbreviation ->
 * postal code -> {placeName, stateName}), rewardLegalInfo (RewardId -> {moreInfo, finePrint}).
 * The seed adds user 1201 (lee.chen@mail.test / Ocean*88): the new flow's email check takes only
 * top-level domains of 2 to 4 letters.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

public final class RegistrationArea implements Area {
    private static final String SVC = "/ConsumerService.svc/";
    private static final String[] CATEGORIES = {"Alcohol", "Tobacco", "Lottery"};
    private static final String[] ALERTS = {"SMS", "Email", "Notification", "Special Offers"};
    /** Request (ConsumerRequest) key -> user record key. */
    private static final String[][] USER_FIELDS = {{"EmailId", "Email"}, {"FirstName", "FirstName"},
            {"LastName", "LastName"}, {"CellNumber", "CellNumber"}, {"BirthDate", "DateOfBirth"}, {"Sex", "Sex"},
            {"AddressLine1", "AddressLine1"}, {"PostalCode", "PostalCode"}};
    /** Keys kept in the user's profile, the same in requests and replies. */
    private static final String[] PROFILE_FIELDS = {"City", "State", "AlertType", "LoyaltyRFId"};
    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(SVC + "CheckLogin", this::checkLogin);
        router.post(SVC + "CreateConsumer", this::createConsumer);
        router.post(SVC + "GetProfileDetails", this::profileDetails);
        router.post(SVC + "GetRestrictedCategories", this::restrictedCategories);
        router.post(SVC + "ConsumerUpdate", this::consumerUpdate);
        router.post(SVC + "GetConsumerDetails", this::consumerDetails);
        router.post(SVC + "ConsumerDetails", this::consumerDetails);
        router.post(SVC + "ForgotPassword", this::forgotPassword);
        router.post(SVC + "ChangePassword", this::changePassword);
        router.get("/geo/v1/getcountries", r -> Json.obj("content", state.list("countries")));
        router.get("/geo/v1/getaddress", this::address);
        // Exact paths only (Router), so one a reward of the seed.
        for (String rewardId : state.section("rewardLegalInfo").keySet()) {
            router.get("/rewards/" + rewardId + "/details", r -> legalInfo(rewardId));
        }
    }

    /** CheckLoginResponse: LoginStatus "false" when the email/password pair is unknown. */
    private Object checkLogin(Request r) {
        JsonObject user = byEmail(r.str("EmailId"));
        JsonObject reply = Json.ok();
        if (user == null || !Json.str(user, "Password").equals(r.str("Password"))) {
            reply.addProperty("LoginStatus", "false");
            return reply;
        }
        reply.addProperty("LoginStatus", "true");
        reply.addProperty("Email", Json.str(user, "Email"));
        return withIds(reply, user);
    }

    /** CreateConsumerResponse: a new user and profile, unless the email is taken. */
    private Object createConsumer(Request r) {
        for (String key : new String[] {"EmailId", "Password", "FirstName", "LastName", "BirthDate"}) {
            if (r.str(key).isEmpty()) throw new Request.Failure(400, "MISSING_FIELD", key + " is required");
        }
        if (byEmail(r.str("EmailId")) != null) {
            return result(false, "An account already exists for " + r.str("EmailId") + ". Log in or reset your password.");
        }
        JsonObject user = Json.obj("LoginId", state.newId(), "ConsumerId", state.newId(), "Password", r.str("Password"),
                "RewardPoints", "0");
        state.list("users").add(user);
        JsonObject profile = state.userObject("profiles", Json.str(user, "LoginId"));
        profile.addProperty("AlertType", "1,2,3");
        apply(r.body, user, profile);
        JsonObject reply = result(true, "");
        reply.addProperty("EmailId", Json.str(user, "Email"));
        reply.addProperty("IsLoyaltyProgramPresent", state.section("registration").get("IsLoyaltyProgramPresent").getAsBoolean());
        return withIds(reply, user);
    }

    /**
     * ProfileDetailResponse: the sign-up / profile form, one entry a field (group 1 the person,
     * group 2 the mailing address), filled in for a logged-in caller.
     */
    private Object profileDetails(Request r) {
        JsonObject user = member(r, false);
        JsonObject profile = user == null ? new JsonObject() : profile(user);
        LocalDate born = user == null ? null : LocalDate.parse(Json.str(user, "DateOfBirth"), STORED);
        JsonArray fields = new JsonArray();
        Object[][] form = {
                {1, 1, "Email", "Email"}, {1, 2, "First Name", "FirstName"}, {1, 3, "Last Name", "LastName"},
                {1, 4, "Mobile #", "CellNumber"}, {1, 5, "Birthday", null}, {1, 6, "Gender", "Sex"},
                {1, 10, "Password", ""}, {2, 7, "Street", "AddressLine1"}, {2, 8, "Zip Code", "PostalCode"},
                {2, 9, "Country", null}};
        for (Object[] f : form) {
            String label = (String) f[2];
            String value = label.equals("Birthday") ? (born == null ? "" : born.format(SHOWN))
                    : label.equals("Country") ? countryName(Json.str(user, "Country")) : Json.str(user, (String) f[3]);
            fields.add(Json.obj("GroupId", f[0], "SortOrder", f[1], "FieldLabel", f[2], "FieldValue", value,
                    "HeaderTitle", (int) f[0] == 2 ? "Mailing Address" : "Profile"));
        }
        JsonObject config = state.section("registration");
        JsonObject reply = Json.ok();
        reply.add("ProfileDetailList", fields);
        reply.addProperty("LoyaltyRFId", Json.str(profile, "LoyaltyRFId"));
        reply.addProperty("AlertType", Json.str(profile, "AlertType"));
        reply.addProperty("TermsAndConditionText", Json.str(config, "TermsAndConditionText"));
        reply.addProperty("IsLoyaltyProgramPresent", config.get("IsLoyaltyProgramPresent").getAsBoolean());
        if (user != null) {
            reply.add("RestrictedContents", categories(born, profile));
            withIds(reply, user);
        }
        // The portal host's caller (the catalog claim's ProfileData) reads ErrorCode as a number.
        if (r.host.equals("ws.portal.example")) {
            reply.remove("ErrorCode");
            if (reply.has("RestrictedContents")) reply.getAsJsonObject("RestrictedContents").remove("ErrorCode");
        }
        return reply;
    }

    /** RestrictedCategoryResponse for a date of birth "yyyy-MM-dd": none under 21. */
    private Object restrictedCategories(Request r) {
        try {
            JsonObject user = member(r, false);
            return categories(LocalDate.parse(r.str("DateOfBirth")), user == null ? new JsonObject() : profile(user));
        } catch (DateTimeParseException e) {
            throw new Request.Failure("INVALID_DATE", "The date of birth is not a date");
        }
    }

    /** ConsumerResponse: the caller's fields present in the body replace the stored ones. */
    private Object consumerUpdate(Request r) {
        JsonObject user = member(r, true);
        JsonObject other = byEmail(r.str("EmailId"));
        if (other != null && other != user) {
            return result(false, r.str("EmailId") + " is already used by another account.");
        }
        for (String id : r.str("LoyaltyRFId").split(",")) {
            if (!id.isEmpty() && !id.matches("[cC][0-9]+[xX][0-9]+|[0-9]{10}")) {
                return result(false, id + " is not a valid reward ID.");
            }
        }
        JsonObject profile = profile(user);
        apply(r.body, user, profile);
        // The reward ID screen sends no LoyaltyRFId once every ID is deleted.
        if (r.str("IsLoyaltyRewardId").equals("true") && !present(r.body, "LoyaltyRFId")) profile.addProperty("LoyaltyRFId", "");
        return result(true, "Your profile has been updated.");
    }

    /** ConsumerDetailResponse: the caller's stored account, alerts and reward IDs. */
    private Object consumerDetails(Request r) {
        JsonObject user = member(r, true);
        JsonObject profile = profile(user);
        JsonObject reply = Json.ok();
        withIds(reply, user);
        for (String[] k : USER_FIELDS) {
            reply.addProperty(k[0], Json.str(user, k[1]));
        }
        reply.addProperty("Country", countryName(Json.str(user, "Country")));
        for (String key : PROFILE_FIELDS) {
            reply.addProperty(key, Json.str(profile, key));
        }
        JsonArray alerts = new JsonArray();
        String chosen = "," + Json.str(profile, "AlertType") + ",";
        for (int i = 0; i < ALERTS.length; i++) {
            String id = Integer.toString(i + 1);
            alerts.add(Json.obj("AlertTypeId", id, "AlertName", ALERTS[i], "AlertValue", Boolean.toString(chosen.contains("," + id + ","))));
        }
        reply.add("AlertTypeList", alerts);
        return reply;
    }

    /** ForgotPasswordResponse: only a known email gets reset instructions. */
    private Object forgotPassword(Request r) {
        JsonObject user = byEmail(r.str("EmailId"));
        if (user == null) return result(false, "No account uses " + r.str("EmailId") + ".");
        return result(true, "We have emailed instructions to reset your password to " + Json.str(user, "Email") + ".");
    }

    /** ConsumerResponse: the old password must be the stored one. */
    private Object changePassword(Request r) {
        JsonObject user = member(r, true);
        if (!Json.str(user, "Password").equals(r.str("OldPassword"))) {
            return result(false, "Your current password is not correct.");
        }
        user.addProperty("Password", r.str("NewPassword"));
        return result(true, "");
    }

    /** PostalCodeSearch: the place of a postal code of a country (ZIP+4 by its first part). */
    private Object address(Request r) {
        JsonElement country = state.section("postalCodes").get(r.str("countrycode").toUpperCase(Locale.US));
        JsonElement place = country == null ? null : country.getAsJsonObject().get(r.str("postalcode").split("-")[0].trim());
        JsonArray content = new JsonArray();
        if (place != null) content.add(place);
        return Json.obj("isSuccess", place != null, "content", content);
    }

    /** RewardsDetails of the reward legal info screen. */
    private Object legalInfo(String rewardId) {
        JsonObject details = state.section("rewardLegalInfo").getAsJsonObject(rewardId).deepCopy();
        details.addProperty("id", Double.parseDouble(rewardId));
        return details;
    }

    /** Copies the request fields present (ConsumerRequest keys) into the user record and profile. */
    private void apply(JsonObject body, JsonObject user, JsonObject profile) {
        for (String[] k : USER_FIELDS) {
            if (present(body, k[0])) user.addProperty(k[1], Json.str(body, k[0]));
        }
        if (present(body, "Country")) user.addProperty("Country", countryAbbr(Json.str(body, "Country")));
        for (String key : PROFILE_FIELDS) {
            if (present(body, key)) profile.addProperty(key, Json.str(body, key));
        }
        JsonObject contents = body.has("RestrictedContents") && body.get("RestrictedContents").isJsonObject()
                ? body.getAsJsonObject("RestrictedContents") : null;
        if (contents != null && contents.has("RestrictedCategories")) {
            JsonObject restricted = new JsonObject();
            for (JsonElement e : contents.getAsJsonArray("RestrictedCategories")) {
                JsonObject c = e.getAsJsonObject();
                restricted.addProperty(Json.str(c, "Name"), c.has("IsRestricted") && c.get("IsRestricted").getAsBoolean());
            }
            profile.add("Restricted", restricted);
        }
    }

    /** RestrictedContents: the age-restricted categories with the profile's flags, none under 21. */
    private JsonObject categories(LocalDate birthDate, JsonObject profile) {
        JsonArray list = new JsonArray();
        JsonObject restricted = profile.has("Restricted") ? profile.getAsJsonObject("Restricted") : new JsonObject();
        if (Period.between(birthDate, LocalDate.now()).getYears() >= 21) {
            for (int i = 0; i < CATEGORIES.length; i++) {
                JsonElement flag = restricted.get(CATEGORIES[i]);
                list.add(Json.obj("CategoryId", i + 1, "Name", CATEGORIES[i], "IsRestricted", flag != null && flag.getAsBoolean()));
            }
        }
        JsonObject reply = Json.ok();
        reply.add("RestrictedCategories", list);
        reply.addProperty("InfoText", Json.str(state.section("registration"), "RestrictedInfoText"));
        return reply;
    }

    private static boolean present(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    /** The caller's user record; null when logged out unless required (then an error reply). */
    private JsonObject member(Request r, boolean required) {
        String loginId = r.loginId();
        if (loginId == null) {
            if (required) throw new Request.Failure("NOT_LOGGED_IN", "Log in to see or change your account.");
            return null;
        }
        JsonObject user = state.user(loginId);
        if (user == null) throw new Request.Failure("INVALID_LOGIN", "Unknown LoginId " + loginId);
        return user;
    }

    private JsonObject profile(JsonObject user) {
        return state.userObject("profiles", Json.str(user, "LoginId"));
    }

    private JsonObject byEmail(String email) {
        for (JsonElement e : state.list("users")) {
            if (Json.str(e.getAsJsonObject(), "Email").equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject withIds(JsonObject reply, JsonObject user) {
        for (String key : new String[] {"LoginId", "ConsumerId", "DateOfBirth", "FirstName"}) {
            reply.addProperty(key, Json.str(user, key));
        }
        reply.addProperty("Role", "Consumer");
        return reply;
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject reply = Json.ok();
        reply.addProperty("Success", Boolean.toString(success));
        reply.addProperty("Message", message);
        return reply;
    }

    /** A country's name from its abbreviation ("US" -> "United States"); unknown ones as given. */
    private String countryName(String abbr) {
        for (JsonElement e : state.list("countries")) {
            if (Json.str(e.getAsJsonObject(), "CountryAbbr").equalsIgnoreCase(abbr)) return Json.str(e.getAsJsonObject(), "CountryName");
        }
        return abbr;
    }

    /** The abbreviation of a country given by name or abbreviation; unknown ones as given. */
    private String countryAbbr(String country) {
        for (JsonElement e : state.list("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.str(c, "CountryName").equalsIgnoreCase(country) || Json.str(c, "CountryAbbr").equalsIgnoreCase(country)) {
                return Json.str(c, "CountryAbbr");
            }
        }
        return country;
    }
}
