/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * State: the backend's in-memory data, read once from the seed file (stubs/server/data.json) and
 * changed by the endpoints while the server runs. The Router runs every endpoint while holding
 * this object's lock.
 *
 * The seed is stubs/server/data.json and the files of stubs/server/data/ (one an area), each one
 * JSON object of sections. A section is either a list of records with an id field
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
import java.util.Arrays;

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

    /**
     * Back to the seed data, as when the server started (tests start from it): the seed file, then
     * each file of the data folder beside it (one an area), merged in name order.
     */
    void reset() throws IOException {
        for (String key : data.keySet().toArray(new String[0])) data.remove(key);
        merge(data, read(seed));
        File[] more = new File(seed.getParentFile(), "data").listFiles((dir, name) -> name.endsWith(".json"));
        if (more != null) {
            Arrays.sort(more);
            for (File file : more) merge(data, read(file));
        }
        lastId = 900000;
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Objects merge key by key, lists are joined, any other value is replaced. */
    private static void merge(JsonObject into, JsonObject from) {
        for (String key : from.keySet()) {
            JsonElement mine = into.get(key), theirs = from.get(key);
            if (mine != null && mine.isJsonObject() && theirs.isJsonObject()) merge(mine.getAsJsonObject(), theirs.getAsJsonObject());
            else if (mine != null && mine.isJsonArray() && theirs.isJsonArray()) mine.getAsJsonArray().addAll(theirs.getAsJsonArray());
            else into.add(key, theirs);
        }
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
