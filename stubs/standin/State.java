// Stand-in for the app's own server: its in-memory state for one run, seeded from seed.json beside it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class State {

    /** The seed data: countries, cities, warehouses, lines, goods types, articles, options ... */
    public JsonObject seed;
    /** Accounts (one JsonObject per user, with its HeroUser/UserInfo keys, its password and balance). */
    public final List<JsonObject> accounts = new ArrayList<>();
    /** token -> account. */
    public final Map<String, JsonObject> sessions = new HashMap<>();
    /** mobile or e-mail -> the last code sent to it. */
    public final Map<String, String> codes = new HashMap<>();
    /** Named lists that the endpoint groups keep (addresses, orders, messages ...), each row with its owner. */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    State() {
        reset();
    }

    /** Forgets everything and reads the seed again. */
    public synchronized void reset() {
        try (InputStreamReader in = new InputStreamReader(
                State.class.getResourceAsStream("/standin/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        accounts.clear();
        sessions.clear();
        codes.clear();
        tables.clear();
        nextId = 1000;
    }

    public JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key);
    }

    /** A table of rows by name, made empty on first use. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table that belong to an account. */
    public List<JsonObject> rowsOf(String name, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(name)) {
            if (row.has("_owner") && row.get("_owner").getAsString().equals(user.get("user_id").getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds a row owned by an account, with a fresh id under idKey, and gives it back. */
    public JsonObject addRow(String name, JsonObject user, String idKey, JsonObject row) {
        if (user != null) row.addProperty("_owner", user.get("user_id").getAsString());
        if (idKey != null) row.addProperty(idKey, String.valueOf(newId()));
        table(name).add(row);
        return row;
    }

    /** The row of a table whose key holds the value, or null. */
    public JsonObject find(String name, String key, String value) {
        for (JsonObject row : table(name)) {
            JsonElement v = row.get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return row;
        }
        return null;
    }

    public int newId() {
        return ++nextId;
    }

    /** A six-digit code, as sent by SMS or e-mail. */
    public String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** Copies a row for an answer, without the stand-in's own bookkeeping keys (those starting with '_'). */
    public static JsonObject out(JsonObject row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    public static JsonArray out(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(out(r));
        return a;
    }
}
