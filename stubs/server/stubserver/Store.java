// The stand-in backend's store: one JSON tree seeded from the stubs/server/seed*.json files (rows of a table named in
// several files are put together),
// changed by the writes the app makes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    public static final String SEED_DIR = "stubs/server";
    public final JsonObject root;
    private final AtomicLong ids = new AtomicLong(100000);

    public Store(JsonObject root) {
        this.root = root;
    }

    public static Store seeded() {
        JsonObject root = new JsonObject();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get(SEED_DIR), "seed*.json")) {
            for (Path seed : seeds)
                try (Reader r = new InputStreamReader(Files.newInputStream(seed), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                        if (root.has(table.getKey()) && table.getValue().isJsonArray())
                            root.getAsJsonArray(table.getKey()).addAll(table.getValue().getAsJsonArray());
                        else root.add(table.getKey(), table.getValue());
                }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the seed files in " + SEED_DIR, e);
        }
        return new Store(root);
    }

    /** The named table, created empty when the seed has none. */
    public synchronized JsonArray table(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }
}
