/*
 * Local stand-in for the church's web API (not the real service): the interaction types of the
 * local server, read from stubs/server/seed-interaction-types.json.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** GET /api/interactions/types: {aid, name, sortOrder} of each type, in sort order. */
public final class InteractionTypesApi {
    private static JsonArray types = new JsonArray();

    private InteractionTypesApi() {
    }

    static void register(Router router) {
        router.store.onReset(seed -> {
            types = router.store.seedFile("seed-interaction-types.json").getAsJsonArray("interactionTypes");
        });
        router.get("/api/interactions/types", req -> {
            req.user();
            JsonArray sorted = new JsonArray();
            types.asList().stream()
                    .sorted((a, b) -> Long.compare(a.getAsJsonObject().get("sortOrder").getAsLong(),
                            b.getAsJsonObject().get("sortOrder").getAsLong()))
                    .forEach(t -> sorted.add(t.deepCopy()));
            return Reply.ok(sorted);
        });
    }

    /** The type with this aid, or null. */
    public static JsonObject type(long aid) {
        for (JsonElement t : types) {
            if (t.getAsJsonObject().get("aid").getAsLong() == aid) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }
}
