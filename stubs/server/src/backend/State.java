/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * State: the backend's in-memory data, read once from the seed file (stubs/server/data.json) and
 * changed by the endpoints while the server runs. The Router runs every endpoint while holding
 * this object's lock.
 *
 * The seed is one JSON object of sections. A section is either a list of records with an id field
 * ("users" by LoginId, "places" by PlaceId, ...) or an object keyed by LoginId holding one user's
 * data ("favorites", "notifications", ...). Each area adds its own sections.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class State {
    public final JsonObject data = new JsonObject();
    private final File seed;
    private long lastId;

    private State(File seed) {
        this.seed = seed;
    }

    static State load(File file) throws IOException {
        State state = new State(file);
        state.reset();
        return state;
    }

    /** Back to the seed data, as when the server started (tests start from it). */
    void reset() throws IOException {
        for (String key : data.keySet().toArray(new String[0])) data.remove(key);
        JsonParser.parseString(Files.readString(seed.toPath(), StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        lastId = 900000;
    }

    /** A section that is an object (made empty if the seed has none). */
    public JsonObject section(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** A section that is a list (made empty if the seed has none). */
    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The record of list section listName whose field idKey equals id, or null. */
    public JsonObject find(String listName, String idKey, String id) {
        if (id == null) return null;
        for (JsonElement e : list(listName)) {
            if (id.equals(Json.str(e.getAsJsonObject(), idKey))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user record with this LoginId, or null. */
    public JsonObject user(String loginId) {
        return find("users", "LoginId", loginId);
    }

    /** One user's list in a per-user section, e.g. userList("notifications", "1001") (made empty if absent). */
    public JsonArray userList(String section, String loginId) {
        JsonObject byUser = section(section);
        if (!byUser.has(loginId)) byUser.add(loginId, new JsonArray());
        return byUser.getAsJsonArray(loginId);
    }

    /** One user's object in a per-user section, e.g. userObject("favorites", "1001") (made empty if absent). */
    public JsonObject userObject(String section, String loginId) {
        JsonObject byUser = section(section);
        if (!byUser.has(loginId)) byUser.add(loginId, new JsonObject());
        return byUser.getAsJsonObject(loginId);
    }

    /** A new id for a record made at run time (above the seed's ids). */
    public String newId() {
        return Long.toString(++lastId);
    }
}
