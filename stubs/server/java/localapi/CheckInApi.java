/*
 * Local stand-in for the church's web API (not the real service): child self check-in of the
 * local server (stations, check-in groups, the user's children, check-ins with their security
 * codes), on the data of stubs/server/seed-checkin.json.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user checks in the children of their own family (or themselves when they have none) at a
 * station, each into groups that take the child's birth date. Every check-in gets a new security
 * code, the same for all the children checked in together; a child checked in again the same day
 * replaces the earlier check-in. The state is static: one server runs per JVM.
 */
public final class CheckInApi {
    private static final Set<String> CHILDREN = Set.of("Son", "Daughter", "Child", "Grandson", "Granddaughter",
            "Stepson", "Stepdaughter", "Foster Child");
    private static final String CODE_CHARS = "ACDEFHJKLMNPRTUVWXY3479";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** id, name, lat, lon, child_checkin_self_distance (miles). */
    public static final List<JsonObject> stations = new ArrayList<>();
    /** gid, name, and bornFrom/bornTo (yyyy-MM-dd; an absent end is open). */
    static final List<JsonObject> groups = new ArrayList<>();
    /** uid -> badge note. */
    static final Map<Long, String> notes = new HashMap<>();
    /** Oldest first: uid, station, gids, primaryGid, code, day. */
    public static final List<JsonObject> checkIns = new ArrayList<>();

    private CheckInApi() {
    }

    static void register(Router router) {
        Store store = router.store;
        store.onReset(seed -> {
            JsonObject own = store.seedFile("seed-checkin.json");
            stations.clear();
            groups.clear();
            notes.clear();
            checkIns.clear();
            own.getAsJsonArray("stations").forEach(s -> stations.add(s.getAsJsonObject()));
            own.getAsJsonArray("groups").forEach(g -> groups.add(g.getAsJsonObject()));
            own.getAsJsonObject("notes").entrySet().forEach(n -> notes.put(Long.parseLong(n.getKey()), n.getValue().getAsString()));
        });

        router.get("/api/childcheckin/stations", req -> {
            req.user();
            JsonArray data = new JsonArray();
            stations.forEach(s -> data.add(s.deepCopy()));
            return Reply.ok(data);
        });

        router.get("/api/childcheckin/kids_in_family/{uid}", req -> {
            long uid = ownFamily(store, req.user(), req.longParam("uid"));
            JsonArray data = new JsonArray();
            for (JsonObject p : store.people.values()) {
                long kid = p.get("uid").getAsLong();
                if (store.fid(kid) == store.fid(uid) && CHILDREN.contains(store.str(p, "relationship"))) {
                    JsonObject k = new JsonObject();
                    k.addProperty("uid", kid);
                    for (String name : new String[] { "fname", "lname", "preferredName" }) {
                        k.addProperty(name, store.str(p, name));
                    }
                    k.addProperty("hasPicture", store.hasPicture(kid));
                    k.addProperty("note", notes.getOrDefault(kid, ""));
                    JsonObject last = lastCheckIn(kid);
                    JsonArray chosen = new JsonArray();
                    if (last != null) {
                        last.getAsJsonArray("gids").forEach(g -> chosen.add(group(g.getAsLong())));
                    }
                    k.add("groups", chosen);
                    data.add(k);
                }
            }
            return Reply.ok(data);
        });

        router.get("/api/childcheckin/groups_for_kid/{uid}", req -> {
            long uid = ownFamily(store, req.user(), req.longParam("uid"));
            JsonArray data = new JsonArray();
            for (long gid : groupsFor(store, uid)) {
                data.add(group(gid));
            }
            return Reply.ok(data);
        });

        router.get("/api/childcheckin/my_kids", req -> Reply.ok(checkedIn(store, req.user())));

        // Form: nodeId (the station) and people, a JSON array of {uid, note, gids, primaryGid}.
        router.post("/api/childcheckin/my_kids", req -> {
            Store.User u = req.user();
            String nodeId = req.form("nodeId");
            JsonObject station = null;
            for (JsonObject s : stations) {
                if (nodeId != null && s.get("id").getAsString().equals(nodeId.trim())) {
                    station = s;
                }
            }
            if (station == null) {
                throw new Reply.Failure(400, "Unknown check-in station.");
            }
            String people = req.form("people");
            JsonArray list = people == null ? new JsonArray() : JsonParser.parseString(people).getAsJsonArray();
            if (list.isEmpty()) {
                throw new Reply.Failure(400, "No one to check in.");
            }
            List<JsonObject> made = new ArrayList<>();
            for (JsonElement e : list) {
                JsonObject person = e.getAsJsonObject();
                long uid = ownFamily(store, u, person.get("uid").getAsLong());
                List<Long> allowed = groupsFor(store, uid);
                JsonArray gids = person.has("gids") ? person.getAsJsonArray("gids") : new JsonArray();
                if (gids.isEmpty()) {
                    throw new Reply.Failure(400, "Choose a group for " + store.str(store.people.get(uid), "fname") + ".");
                }
                for (JsonElement g : gids) {
                    if (!allowed.contains(g.getAsLong())) {
                        throw new Reply.Failure(400, "Group " + g.getAsLong() + " does not take "
                                + store.str(store.people.get(uid), "fname") + ".");
                    }
                }
                long primary = gids.get(0).getAsLong();
                for (JsonElement g : gids) {
                    if (person.has("primaryGid") && g.getAsLong() == person.get("primaryGid").getAsLong()) {
                        primary = g.getAsLong();
                    }
                }
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid);
                c.addProperty("station", station.get("id").getAsLong());
                c.add("gids", gids.deepCopy());
                c.addProperty("primaryGid", primary);
                c.addProperty("day", LocalDate.now().toString());
                made.add(c);
                if (person.has("note") && !person.get("note").isJsonNull()) {
                    notes.put(uid, person.get("note").getAsString());
                }
            }
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            for (JsonObject c : made) {
                c.addProperty("code", code.toString());
                checkIns.removeIf(old -> old.get("uid").equals(c.get("uid")) && old.get("day").equals(c.get("day")));
                checkIns.add(c);
            }
            return Reply.ok(checkedIn(store, u));
        });
    }

    /** The uid when it is the user or one of the user's family, else a 403. */
    private static long ownFamily(Store store, Store.User u, long uid) {
        if (uid != u.uid && (store.fid(uid) == 0 || store.fid(uid) != store.fid(u.uid))) {
            throw new Reply.Failure(403, "Only your own family can be checked in.");
        }
        return uid;
    }

    /** The check-in groups whose dates hold the person's birth date; only open ones without a date. */
    private static List<Long> groupsFor(Store store, long uid) {
        String born = store.str(store.people.get(uid), "dateBirth");
        List<Long> gids = new ArrayList<>();
        for (JsonObject g : groups) {
            String from = g.has("bornFrom") ? g.get("bornFrom").getAsString() : null;
            String to = g.has("bornTo") ? g.get("bornTo").getAsString() : null;
            boolean takes = born.isEmpty() ? from == null && to == null
                    : (from == null || born.compareTo(from) >= 0) && (to == null || born.compareTo(to) <= 0);
            if (takes) {
                gids.add(g.get("gid").getAsLong());
            }
        }
        return gids;
    }

    /** A check-in group as the app's MemberGroup. */
    private static JsonObject group(long gid) {
        JsonObject m = new JsonObject();
        for (JsonObject g : groups) {
            if (g.get("gid").getAsLong() == gid) {
                m.addProperty("gid", gid);
                m.add("name", g.get("name"));
                m.addProperty("visibleMembership", false);
                m.addProperty("mgActive", true);
                m.addProperty("visibilityUsers", false);
            }
        }
        return m;
    }

    /** The person's latest check-in, whose groups are offered again. */
    private static JsonObject lastCheckIn(long uid) {
        JsonObject last = null;
        for (JsonObject c : checkIns) {
            if (c.get("uid").getAsLong() == uid) {
                last = c;
            }
        }
        return last;
    }

    /** Today's check-ins of the user's family: uid, fname, lname, group (the primary one) and code. */
    private static JsonArray checkedIn(Store store, Store.User u) {
        JsonArray data = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonObject c : checkIns) {
            long uid = c.get("uid").getAsLong();
            if (c.get("day").getAsString().equals(today) && (uid == u.uid || store.fid(uid) == store.fid(u.uid))) {
                JsonObject p = store.people.get(uid);
                JsonObject k = new JsonObject();
                k.addProperty("uid", uid);
                k.addProperty("fname", store.str(p, "fname"));
                k.addProperty("lname", store.str(p, "lname"));
                k.add("group", group(c.get("primaryGid").getAsLong()));
                k.add("code", c.get("code"));
                data.add(k);
            }
        }
        return data;
    }
}
