/*
 * Local stand-in for the church's web API (not the real service): the interactions of the local
 * server (logged and assigned contacts with people), on the data of stubs/server/seed-interactions.json.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * An interaction is about one person (uid), done by its assignee (assignedUid; for a log, the user
 * who logged it) and made by a user (by). A user sees those they made or are assigned, and those of
 * people their "view interactions" perms cover; logging and assigning a type take a perm that the app
 * reads as that verb for that type ("log interactions 4", or one naming "all" types) covering the
 * person; the maker, the assignee and admins may update one.
 * The lists "mine" (assigned to the user), "outstanding" and "completed" come newest first, in pages
 * of {@link #PAGE} from ?start=. The state is static: one server runs per JVM.
 */
public final class InteractionsApi {
    static final int PAGE = 25;

    /** Oldest first: id, aid, uid, assignedUid, by, instructions, summary, dateAssigned, dateCompleteBy, dateCompleted, completed. */
    public static final List<JsonObject> interactions = new ArrayList<>();

    private InteractionsApi() {
    }

    static void register(Router router) {
        Store store = router.store;
        store.onReset(seed -> {
            interactions.clear();
            store.seedFile("seed-interactions.json").getAsJsonArray("interactions").forEach(i -> interactions.add(i.getAsJsonObject()));
        });

        router.get("/api/interactions/{type}", req -> {
            Store.User u = req.user();
            Predicate<JsonObject> list = list(u, req.param("type"));
            if (list == null) {
                throw new Reply.Failure(404, "Unknown interaction list " + req.param("type") + ".");
            }
            List<JsonObject> shown = visible(store, u, list);
            int start = Math.max(0, (int) number(req.query("start")));
            JsonArray data = new JsonArray();
            for (int n = start; n < Math.min(shown.size(), start + PAGE); n++) {
                data.add(view(store, u, shown.get(n)));
            }
            return Reply.ok(data);
        });

        router.get("/api/people/{uid}/interactions", req -> {
            Store.User u = req.user();
            long uid = req.longParam("uid");
            if (!store.people.containsKey(uid)) {
                throw new Reply.Failure(404, "No person " + uid + ".");
            }
            JsonArray data = new JsonArray();
            visible(store, u, i -> num(i, "uid") == uid).forEach(i -> data.add(view(store, u, i)));
            return Reply.ok(data);
        });

        router.post("/api/interactions", req -> {
            Store.User u = req.user();
            boolean assign = "assign".equals(req.form("op"));
            if (!assign && !"log".equals(req.form("op"))) {
                throw new Reply.Failure(400, "Unknown operation " + req.form("op") + ".");
            }
            long aid = number(req.form("aid"));
            if (InteractionTypesApi.type(aid) == null) {
                throw new Reply.Failure(400, "Interaction type has not been selected.");
            }
            long uid = number(req.form("uid"));
            if (!store.people.containsKey(uid)) {
                throw new Reply.Failure(400, "No individual has been selected.");
            }
            if (!mayDo(store, u, assign ? "assign" : "log", aid, uid)) {
                throw new Reply.Failure(403, "You do not have permission to " + req.form("op")
                        + " this type of interaction for this person.");
            }
            JsonObject i = new JsonObject();
            i.addProperty("id", interactions.isEmpty() ? 1 : num(interactions.get(interactions.size() - 1), "id") + 1);
            i.addProperty("aid", aid);
            i.addProperty("uid", uid);
            i.addProperty("by", u.uid);
            i.addProperty("dateAssigned", LocalDate.now().toString());
            if (assign) {
                long assignee = number(req.form("assignedUid"));
                if (!store.people.containsKey(assignee)) {
                    throw new Reply.Failure(400, "No individual has been assigned.");
                }
                i.addProperty("assignedUid", assignee);
                i.addProperty("instructions", text(req.form("instructions")));
                i.addProperty("dateCompleteBy", date(req.form("dateCompleteBy"), false));
            } else {
                i.addProperty("assignedUid", u.uid);
                i.addProperty("summary", text(req.form("summary")));
                i.addProperty("dateCompleted", date(req.form("dateCompleted"), true));
                i.addProperty("completed", true);
            }
            interactions.add(i);
            return Reply.ok(view(store, u, i));
        });

        router.post("/api/interactions/{id}", req -> {
            Store.User u = req.user();
            long id = req.longParam("id");
            JsonObject i = interactions.stream().filter(x -> num(x, "id") == id).findFirst()
                    .orElseThrow(() -> new Reply.Failure(404, "No interaction " + id + "."));
            if (!canEdit(u, i)) {
                throw new Reply.Failure(403, "You do not have permission to update this interaction.");
            }
            for (String key : new String[] { "instructions", "summary" }) {
                if (req.form(key) != null) {
                    i.addProperty(key, req.form(key));
                }
            }
            if (req.form("completed") != null) {
                boolean completed = "1".equals(req.form("completed"));
                i.addProperty("completed", completed);
                i.addProperty("dateCompleted", completed ? date(req.form("dateCompleted"), true) : "");
            }
            return Reply.ok(view(store, u, i));
        });
    }

    /** The user meta's interaction counts: completedCount, myCount, outstandingCount. */
    static JsonObject counts(Store store, Store.User u) {
        JsonObject counts = new JsonObject();
        counts.addProperty("completedCount", visible(store, u, list(u, "completed")).size());
        counts.addProperty("myCount", visible(store, u, list(u, "mine")).size());
        counts.addProperty("outstandingCount", visible(store, u, list(u, "outstanding")).size());
        return counts;
    }

    private static Predicate<JsonObject> list(Store.User u, String type) {
        switch (type) {
            case "mine":
                return i -> num(i, "assignedUid") == u.uid;
            case "outstanding":
                return i -> !completed(i);
            case "completed":
                return InteractionsApi::completed;
            default:
                return null;
        }
    }

    /** Those of the list the user may see, newest first (by date assigned, then the later made). */
    private static List<JsonObject> visible(Store store, Store.User u, Predicate<JsonObject> list) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject i : interactions) {
            if (list.test(i) && (canEdit(u, i) || store.permAny(u, "view interactions", num(i, "uid")))) {
                shown.add(0, i);
            }
        }
        shown.sort(Comparator.comparing((JsonObject i) -> store.str(i, "dateAssigned")).reversed());
        return shown;
    }

    /**
     * As Settings.getInteractionPermissions reads the perms keys: one naming "interactions", whose first
     * verb (view, assign, log, edit, delete) is this one and whose last word is the type or, when not a
     * number, that names "all"; its value ("ALL" or gids) must cover the person.
     */
    private static boolean mayDo(Store store, Store.User u, String verb, long aid, long uid) {
        for (String key : u.perms.keySet()) {
            String tail = key.substring(key.lastIndexOf(' ') + 1);
            String first = Stream.of("view", "assign", "log", "edit", "delete").filter(key::contains).findFirst()
                    .orElse("");
            boolean type = tail.matches("\\d+") ? Long.parseLong(tail) == aid : key.contains("all");
            if (key.contains("interactions") && first.equals(verb) && type && store.permAny(u, key, uid)) {
                return true;
            }
        }
        return u.admin;
    }

    private static boolean canEdit(Store.User u, JsonObject i) {
        return u.admin || num(i, "by") == u.uid || num(i, "assignedUid") == u.uid;
    }

    private static boolean completed(JsonObject i) {
        return i.has("completed") && i.get("completed").getAsBoolean();
    }

    /** As the app's Interaction reads it. */
    private static JsonObject view(Store store, Store.User u, JsonObject i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(i, "id"));
        o.add("type", InteractionTypesApi.type(num(i, "aid")).deepCopy());
        o.add("person", person(store, num(i, "uid")));
        o.add("assignee", person(store, num(i, "assignedUid")));
        for (String key : new String[] { "summary", "instructions", "dateAssigned", "dateCompleteBy", "dateCompleted" }) {
            o.addProperty(key, store.str(i, key));
        }
        o.addProperty("completed", completed(i));
        o.addProperty("canEdit", canEdit(u, i));
        return o;
    }

    private static JsonObject person(Store store, long uid) {
        JsonObject p = store.people.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("fid", store.fid(uid));
        for (String key : new String[] { "fname", "lname", "preferredName" }) {
            o.addProperty(key, store.str(p, key));
        }
        o.addProperty("hasPicture", store.hasPicture(uid));
        return o;
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static long number(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(String text) {
        return text == null ? "" : text;
    }

    /** A yyyy-MM-dd date as given ("" when optional and absent). */
    private static String date(String text, boolean required) {
        if (text == null || text.isEmpty()) {
            if (required) {
                throw new Reply.Failure(400, "No completion date selected.");
            }
            return "";
        }
        try {
            return LocalDate.parse(text).toString();
        } catch (DateTimeParseException e) {
            throw new Reply.Failure(400, "Invalid date " + text + ".");
        }
    }
}
