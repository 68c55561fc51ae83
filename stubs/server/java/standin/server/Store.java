package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's in-memory data: named tables of JSON rows, seeded from standin/*.json
 * (each file an object of tables: {"users":[{...}], ...}).
 */
public final class Store {

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(9000);

    void clear() {
        tables.clear();
    }

    void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
            List<JsonObject> rows = table(t.getKey());
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    /** The rows of a table (created empty when unknown); changes stay until {@link Backend#reset()}. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>());
    }

    /** The rows whose fields equal the given name/value pairs. */
    public List<JsonObject> where(String table, String... nameValue) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            boolean match = true;
            for (int i = 0; i < nameValue.length; i += 2) {
                match &= nameValue[i + 1].equals(text(row, nameValue[i]));
            }
            if (match) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row matching, or null. */
    public JsonObject first(String table, String... nameValue) {
        List<JsonObject> rows = where(table, nameValue);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A new id for a stored row. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** A field as text, "" when absent. */
    public static String text(JsonObject row, String name) {
        JsonElement e = row.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
