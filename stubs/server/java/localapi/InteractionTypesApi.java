/*
 * Local stand-in for the church's web API (not the real service): the interaction types of the
 * local server, read from stubs/server/seed-interaction-types.json.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** GET /api/interactions/types: {aid, name, sortOrder} of each type, in sort order. */
public final class InteractionTypesApi {
    private InteractionTypesApi() {
    }

    static void register(Router router) {
        router.get("/api/interactions/types", req -> {
            req.user();
            JsonArray data = new JsonArray();
            types(router.store).forEach(t -> data.add(t.deepCopy()));
            return Reply.ok(data);
        });
    }

    /** The types of seed-interaction-types.json, in sort order. */
    static List<JsonObject> types(Store store) {
        Path file = Path.of(System.getProperty("localapi.dir", "stubs/server"), "seed-interaction-types.json");
        List<JsonObject> types = new ArrayList<>();
        try {
            JsonObject own = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement t : own.getAsJsonArray("interactionTypes")) {
                types.add(t.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        types.sort(Comparator.comparingLong(t -> t.get("sortOrder").getAsLong()));
        return types;
    }
}
