/*
 * Local stand-in for the church's web API (not the real service): attendance sessions of the
 * local server, computed from the group's members, the saved records and the visitors; which
 * groups take a head count, and the seed's saved sessions, come from stubs/server/seed-attendance.json.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GET and POST /api/attendance/session/{gid}/{yyyy-MM-dd}: {individual, people[{uid, name, present,
 * reason}], visitors[{uid, name, fname, lname, hasPicture}], totalPresent}. present is 1 present,
 * 0 absent, 2 absent with a reason. The POST form holds totalPresent (kept for head-count groups)
 * and people and visitors as JSON arrays (kept for the others); it answers the saved session.
 */
final class AttendanceApi {
    private static final Set<Long> headCountGids = new LinkedHashSet<>();
    /** "gid/date" -> {totalPresent, people: {uid: {present, reason}}, visitors: [uid]}. */
    private static final Map<String, JsonObject> saved = new HashMap<>();

    private AttendanceApi() {
    }

    static void register(Router router) {
        Store store = router.store;
        store.onReset(seed -> {
            JsonObject o = store.seedFile("seed-attendance.json");
            headCountGids.clear();
            o.getAsJsonArray("headCountGroups").forEach(g -> headCountGids.add(g.getAsLong()));
            saved.clear();
            o.getAsJsonObject("sessions").entrySet().forEach(s -> saved.put(s.getKey(), s.getValue().getAsJsonObject()));
        });

        router.get("/api/attendance/session/{gid}/{date}", req -> Reply.ok(session(store, group(store, req), date(req))));

        router.post("/api/attendance/session/{gid}/{date}", req -> {
            Store.Group g = group(store, req);
            String date = date(req);
            JsonObject record = new JsonObject();
            if (headCountGids.contains(g.gid)) {
                long total;
                try {
                    total = Long.parseLong(String.valueOf(req.form("totalPresent")));
                } catch (NumberFormatException e) {
                    total = -1;
                }
                if (total < 0) {
                    throw new Reply.Failure(400, "The total present must be a whole number of 0 or more.");
                }
                record.addProperty("totalPresent", total);
            } else {
                Set<Long> uids = uids(g, saved.get(g.gid + "/" + date));
                JsonObject people = new JsonObject();
                for (JsonElement e : array(req.form("people"))) {
                    JsonObject p = e.getAsJsonObject();
                    long uid = p.get("uid").getAsLong();
                    int present = p.has("present") ? p.get("present").getAsInt() : 0;
                    if (!uids.contains(uid) || present < 0 || present > 2) {
                        throw new Reply.Failure(400, "Invalid attendance record for person " + uid + ".");
                    }
                    JsonObject r = new JsonObject();
                    r.addProperty("present", present);
                    if (present == 2 && p.has("reason") && !p.get("reason").isJsonNull()) {
                        r.addProperty("reason", p.get("reason").getAsString());
                    }
                    people.add(String.valueOf(uid), r);
                }
                JsonArray visitors = new JsonArray();
                for (JsonElement e : array(req.form("visitors"))) {
                    long uid = e.getAsJsonObject().get("uid").getAsLong();
                    if (!store.people.containsKey(uid)) {
                        throw new Reply.Failure(400, "Unknown visitor " + uid + ".");
                    }
                    if (!visitors.contains(e.getAsJsonObject().get("uid"))) {
                        visitors.add(uid);
                    }
                }
                record.add("people", people);
                record.add("visitors", visitors);
            }
            saved.put(g.gid + "/" + date, record);
            return Reply.ok(session(store, g, date));
        });
    }

    /** The group of the path, if the user may take its attendance. */
    private static Store.Group group(Store store, Request req) {
        Store.User u = req.user();
        Store.Group g = store.groups.get(req.longParam("gid"));
        if (g == null) {
            throw new Reply.Failure(404, "No such group.");
        }
        if (!store.perm(u, "add/edit attendance", g.gid)) {
            throw new Reply.Failure(403, "You do not have permission to take attendance for this group.");
        }
        return g;
    }

    private static String date(Request req) {
        try {
            return LocalDate.parse(req.param("date")).toString();
        } catch (DateTimeParseException e) {
            throw new Reply.Failure(400, "Invalid date " + req.param("date") + ".");
        }
    }

    private static JsonArray array(String json) {
        return json == null || json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    /** The group's members, then anyone recorded for the session who has left the group since. */
    private static Set<Long> uids(Store.Group g, JsonObject record) {
        Set<Long> uids = new LinkedHashSet<>(g.members.keySet());
        if (record != null && record.has("people")) {
            record.getAsJsonObject("people").keySet().forEach(uid -> uids.add(Long.parseLong(uid)));
        }
        return uids;
    }

    private static JsonObject session(Store store, Store.Group g, String date) {
        JsonObject record = saved.get(g.gid + "/" + date);
        JsonObject data = new JsonObject();
        boolean individual = !headCountGids.contains(g.gid);
        data.addProperty("individual", individual);
        JsonArray people = new JsonArray();
        JsonArray visitors = new JsonArray();
        long total = 0;
        if (individual) {
            JsonObject marks = record != null && record.has("people") ? record.getAsJsonObject("people") : new JsonObject();
            List<Long> uids = new ArrayList<>(uids(g, record));
            uids.removeIf(uid -> !store.people.containsKey(uid));
            uids.sort(Comparator.comparing((Long uid) -> store.str(store.people.get(uid), "lname"))
                    .thenComparing(uid -> name(store, uid)));
            for (long uid : uids) {
                JsonObject mark = marks.getAsJsonObject(String.valueOf(uid));
                JsonObject p = new JsonObject();
                p.addProperty("uid", uid);
                p.addProperty("name", name(store, uid));
                p.addProperty("present", mark == null ? 0 : mark.get("present").getAsInt());
                p.addProperty("reason", mark == null || !mark.has("reason") ? "" : mark.get("reason").getAsString());
                total += mark != null && mark.get("present").getAsInt() == 1 ? 1 : 0;
                people.add(p);
            }
            if (record != null && record.has("visitors")) {
                for (JsonElement e : record.getAsJsonArray("visitors")) {
                    JsonObject person = store.people.get(e.getAsLong());
                    if (person == null) {
                        continue;
                    }
                    JsonObject v = new JsonObject();
                    v.addProperty("uid", e.getAsLong());
                    v.addProperty("name", name(store, e.getAsLong()));
                    v.addProperty("fname", store.str(person, "fname"));
                    v.addProperty("lname", store.str(person, "lname"));
                    v.addProperty("hasPicture", store.hasPicture(e.getAsLong()));
                    visitors.add(v);
                    total++;
                }
            }
        } else if (record != null) {
            total = record.get("totalPresent").getAsLong();
        }
        data.add("people", people);
        data.add("visitors", visitors);
        data.addProperty("totalPresent", total);
        return data;
    }

    /** "Preferred-or-first Last". */
    private static String name(Store store, long uid) {
        JsonObject p = store.people.get(uid);
        String first = store.str(p, "preferredName").isEmpty() ? store.str(p, "fname") : store.str(p, "preferredName");
        return first + " " + store.str(p, "lname");
    }
}
