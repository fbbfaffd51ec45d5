/*
 * Local stand-in for the church's web API (not the real service): people, families, groups,
 * memberships, the sync calls and the pictures of the local server.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PeopleApi {
    /** Form keys of Member.toRequestBody that are not stored person data. */
    private static final Set<String> NOT_SAVED = Set.of("uid", "fid", "primaryUid", "canView", "canEditAllFields",
            "isCurrentUser", "familyLabel", "DEFAULT_ADDRESS_TYPE", "formalFullName", "username", "password",
            "password2", "groups[]", "hasPicture", "canEdit", "canEditPicture", "updated");
    private static final Set<String> NUMBERS = Set.of("male", "envNum");
    private static final Set<String> FLAGS = Set.of("givesWithFamily");

    private PeopleApi() {
    }

    static void register(Router router) {
        Store store = router.store;

        router.get("/api/groups/sync", req -> {
            JsonArray data = new JsonArray();
            store.syncedGroups(req.user()).forEach(g -> data.add(group(store, g)));
            return Reply.ok(data);
        });

        router.get("/api/people/gid_uid_table/{since}", req -> Reply.ok(gidUidTable(store, req.user(), req.longParam("since"), null)));

        router.post("/api/people/gid_uid_table/{since}", req -> {
            Store.User u = req.user();
            return Reply.ok(gidUidTable(store, u, req.longParam("since"), longs(req.form("gids"))));
        });

        // The people this user may see (as v3/people and the directory decide) changed since that
        // second, then those removed since then as {"uid", "deleted": true}; rows of them from offset.
        router.get("/api/people/sync/{since}", req -> {
            Store.User u = req.user();
            long since = req.longParam("since");
            JsonArray found = new JsonArray();
            for (long uid : store.people.keySet()) {
                if ((store.canViewAsMember(u, uid) || (store.directoryAccess(u) && store.inDirectory(uid)))
                        && store.people.get(uid).get("updated").getAsLong() >= since) {
                    found.add(pojo(store, uid));
                }
            }
            store.removedPeople.forEach((uid, second) -> {
                if (second >= since) {
                    JsonObject o = uidObject(uid);
                    o.addProperty("deleted", true);
                    found.add(o);
                }
            });
            int offset = (int) parseLong(req.query("offset"));
            JsonArray data = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + parseLong(req.query("rows"))); i++) {
                data.add(found.get(i));
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("numFound", found.size());
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            body.add("data", data);
            body.add("meta", meta);
            return Reply.json(200, body);
        });

        router.post("/api/people/in_these_but_not_those_gids", req -> {
            Store.User u = req.user();
            Set<Long> in = new HashSet<>(longs(req.form("in")));
            Set<Long> notIn = new HashSet<>(longs(req.form("notIn")));
            Set<Long> uids = new HashSet<>();
            for (Store.Group g : visibleTableGroups(store, u)) {
                if (in.contains(g.gid)) {
                    uids.addAll(g.members.keySet());
                }
            }
            for (long gid : notIn) {
                Store.Group g = store.groups.get(gid);
                if (g != null) {
                    uids.removeAll(g.members.keySet());
                }
            }
            JsonArray data = new JsonArray();
            sorted(store, uids).forEach(uid -> data.add(pojo(store, uid)));
            return Reply.ok(data);
        });

        router.get("/api/v2/families", req -> {
            Store.User u = req.user();
            JsonObject data = new JsonObject();
            for (long fid : longs(req.query("fids"))) {
                JsonObject family = store.families.get(fid);
                if (family != null && (fid == store.fid(u.uid) || anyVisibleIn(store, u, fid))) {
                    JsonObject f = new JsonObject();
                    f.addProperty("fid", fid);
                    f.addProperty("familyGreeting", store.str(family, "familyGreeting"));
                    data.add(String.valueOf(fid), f);
                }
            }
            return Reply.ok(data);
        });

        router.get("/api/v3/people", req -> {
            Store.User u = req.user();
            List<Long> uids = new ArrayList<>();
            if ("true".equals(req.query("includeDirectoryOnly"))) {
                if (!store.directoryAccess(u)) {
                    throw new Reply.Failure(403, "The directory is not available to you.");
                }
                uids.addAll(store.groups.get(store.directoryGid()).members.keySet());
            } else {
                store.people.keySet().stream().filter(uid -> store.canViewAsMember(u, uid)).forEach(uids::add);
            }
            return page(store, req, uids);
        });

        router.get("/api/v3/groups/{gid}/people", req -> page(store, req, new ArrayList<>(viewableGroup(store, req).members.keySet())));

        router.get("/api/groups/{gid}/people", req -> {
            Store.Group g = viewableGroup(store, req);
            JsonArray leaders = new JsonArray();
            JsonArray members = new JsonArray();
            for (long uid : sorted(store, g.members.keySet())) {
                (g.leaders.contains(uid) ? leaders : members).add(pojo(store, uid));
            }
            JsonObject data = new JsonObject();
            data.add("leaders", leaders);
            data.add("members", members);
            return Reply.ok(data);
        });

        router.get("/api/people/{uid}", req -> {
            Store.User u = req.user();
            long uid = person(store, req);
            if (!store.canSeePerson(u, uid)) {
                throw new Reply.Failure(403, "You do not have permission to view this person.");
            }
            return Reply.ok(member(store, u, uid));
        });

        // A new member (signed in, "add/edit members") or, without a session, a self-registered account.
        router.post("/api/people", req -> {
            boolean account = req.sessionId == null || !store.sessions.containsKey(req.sessionId);
            Store.User u = account ? null : req.user();
            String pending = req.form("groups[]");
            long gid = pending == null || pending.isEmpty() ? 0 : Long.parseLong(pending);
            if (account && !store.church.getAsJsonObject("selfRegistration").get("enabled").getAsBoolean()) {
                throw new Reply.Failure(403, "Account creation is not allowed for this church.");
            }
            boolean mayAdd = account || (gid != 0 ? store.perm(u, "add/edit members", gid)
                    : store.permAll(u, "add/edit members") || hasPermArray(u, "add/edit members"));
            if (!mayAdd) {
                throw new Reply.Failure(403, "You do not have permission to add people.");
            }
            if (gid != 0 && !store.groups.containsKey(gid)) {
                throw new Reply.Failure(400, "Unknown group " + gid + ".");
            }
            if (blank(req.form("fname")) || blank(req.form("lname"))) {
                throw new Reply.Failure(400, "First and last name are required.");
            }
            String username = req.form("username");
            String password = req.form("password");
            if (account) {
                if (blank(username) || store.findUser(username.trim()) != null) {
                    throw new Reply.Failure(400, "Username already exists. Please pick another one.");
                }
                if (password == null || password.length() < 6) {
                    throw new Reply.Failure(400, "The password must be at least 6 characters.");
                }
                if (!blank(req.form("password2")) && !password.equals(req.form("password2"))) {
                    throw new Reply.Failure(400, "The passwords do not match.");
                }
            }

            long uid = store.nextUid();
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            apply(p, req, true);
            Store.ensureNames(p);
            long fid = parseLong(req.form("fid"));
            if (!store.families.containsKey(fid)) {
                fid = store.nextFid();
                JsonObject family = new JsonObject();
                family.addProperty("fid", fid);
                family.addProperty("familyGreeting", store.str(p, "fname") + " " + store.str(p, "lname"));
                family.addProperty("primaryUid", uid);
                store.families.put(fid, family);
                if (blank(store.str(p, "relationship"))) {
                    p.addProperty("relationship", "Primary");
                }
            }
            p.addProperty("fid", fid);
            p.addProperty("updated", Store.now());
            store.people.put(uid, p);
            if (gid != 0) {
                store.addMember(store.groups.get(gid), uid);
            }
            if (!account) {
                return Reply.ok(member(store, u, uid));
            }
            Store.User created = new Store.User();
            created.username = username.trim();
            created.password = password;
            created.uid = uid;
            store.users.add(created);
            return Reply.ok(UserApi.session(store, created, store.newSession(created)));
        });

        router.post("/api/people/{uid}", req -> {
            Store.User u = req.user();
            long uid = person(store, req);
            if (!store.canEdit(u, uid)) {
                throw new Reply.Failure(403, "You do not have permission to edit this person.");
            }
            for (String name : new String[] { "fname", "lname" }) {
                if (req.form(name) != null && blank(req.form(name))) {
                    throw new Reply.Failure(400, "First and last name are required.");
                }
            }
            JsonObject p = store.people.get(uid);
            apply(p, req, store.permAny(u, "add/edit members", uid));
            p.addProperty("updated", Store.now());
            return Reply.ok(member(store, u, uid));
        });

        router.post("/api/people/{uid}/notes", req -> {
            Store.User u = req.user();
            long uid = person(store, req);
            if (!store.permAny(u, "view notes", uid) || !store.canEdit(u, uid)) {
                throw new Reply.Failure(403, "You do not have permission to edit notes for this person.");
            }
            store.notes.put(uid, req.form("note") == null ? "" : req.form("note"));
            return Reply.ok(note(store, u, uid));
        });

        router.post("/api/people/{uid}/profile_picture", req -> {
            Store.User u = req.user();
            long uid = person(store, req);
            if (!store.canEdit(u, uid)) {
                throw new Reply.Failure(403, "You do not have permission to change this picture.");
            }
            byte[] picture = req.file("picture");
            if (picture == null || picture.length == 0) {
                throw new Reply.Failure(400, "No picture was uploaded.");
            }
            store.pictures.put("profilePictures/" + uid, picture);
            store.people.get(uid).addProperty("updated", Store.now());
            JsonObject data = new JsonObject();
            data.addProperty("hasPicture", true);
            return Reply.ok(data);
        });

        router.post("/api/people/{uid}/add_to_group", req -> changeMembership(store, req, true));
        router.post("/api/people/{uid}/remove_from_group", req -> changeMembership(store, req, false));

        // Pictures: /upload/<subdomain>/profilePictures/<uid>_<size>.jpg and familyPictures/<fid>_orig.jpg,
        // served without a session; every size is the uploaded picture.
        router.get("/upload/{sub}/profilePictures/{file}", req -> picture(store, req, "profilePictures/"));
        router.get("/upload/{sub}/familyPictures/{file}", req -> picture(store, req, "familyPictures/"));
    }

    private static Reply picture(Store store, Request req, String folder) {
        String file = req.param("file");
        byte[] bytes = null;
        if (req.param("sub").equals(store.subdomain()) && file.matches("\\d+_\\w+\\.jpg")) {
            bytes = store.pictures.get(folder + file.substring(0, file.indexOf('_')));
        }
        if (bytes == null) {
            throw new Reply.Failure(404, "No picture.");
        }
        return Reply.file("image/jpeg", bytes);
    }

    private static Reply changeMembership(Store store, Request req, boolean add) {
        Store.User u = req.user();
        long uid = person(store, req);
        Store.Group g = store.groups.get(parseLong(req.form("gid")));
        if (g == null) {
            throw new Reply.Failure(400, "Unknown group.");
        }
        if (!store.canChangeMembership(u, g.gid)) {
            throw new Reply.Failure(403, "You do not have permission to change this group's members.");
        }
        if (add) {
            store.addMember(g, uid);
        } else {
            store.removeMember(g, uid);
        }
        return Reply.ok(group(store, g));
    }

    // Views

    static JsonObject group(Store store, Store.Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("gid", g.gid);
        o.addProperty("name", g.name);
        o.addProperty("description", g.description);
        o.addProperty("individual", g.individual);
        o.addProperty("peopleCount", g.members.size());
        o.addProperty("visibilityUsers", g.visibilityUsers);
        o.addProperty("visibleMembership", g.visibleMembership);
        JsonArray leaders = new JsonArray();
        for (long uid : g.leaders) {
            JsonObject p = store.people.get(uid);
            JsonObject l = new JsonObject();
            l.addProperty("uid", uid);
            l.addProperty("fname", store.str(p, "fname"));
            l.addProperty("preferredName", store.str(p, "preferredName"));
            l.addProperty("lname", store.str(p, "lname"));
            l.addProperty("email", store.str(p, "mail"));
            l.addProperty("secondaryEmail", store.str(p, "secondaryEmail"));
            leaders.add(l);
        }
        o.add("leaders", leaders);
        return o;
    }

    /** A person as the sync reads it (PojoPerson keys). */
    static JsonObject pojo(Store store, long uid) {
        JsonObject p = store.people.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("fid", store.fid(uid));
        o.addProperty("hasPicture", store.hasPicture(uid));
        o.addProperty("updated", p.get("updated").getAsLong());
        for (String key : new String[] { "fname", "lname", "preferredName", "relationship", "phoneCell", "phoneHome",
                "address", "city", "state", "zipcode", "checkinNote" }) {
            o.addProperty(key, store.str(p, key));
        }
        return o;
    }

    /** A person as the paged lists read it (PeopleItem keys). */
    static JsonObject item(Store store, Request req, long uid) {
        JsonObject p = store.people.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("fid", store.fid(uid));
        o.addProperty("fname", store.str(p, "fname"));
        o.addProperty("lname", store.str(p, "lname"));
        o.addProperty("preferredName", store.str(p, "preferredName"));
        o.addProperty("relationship", store.str(p, "relationship"));
        o.addProperty("updated", p.get("updated").getAsLong());
        o.addProperty("hasPicture", store.hasPicture(uid));
        o.addProperty("pictureUrl", String.format("https://%s/upload/%s/profilePictures/%d_thumb.jpg", req.host,
                store.subdomain(), uid));
        o.addProperty("isDirectory", String.valueOf(store.inDirectory(uid)));
        return o;
    }

    /** A person as GET people/{uid} gives it to this user (Member keys). */
    static JsonObject member(Store store, Store.User u, long uid) {
        JsonObject m = store.people.get(uid).deepCopy();
        long fid = store.fid(uid);
        JsonObject family = store.families.get(fid);
        m.addProperty("hasPicture", store.hasPicture(uid));
        m.addProperty("formalFullName", store.str(m, "fname") + " " + store.str(m, "lname"));
        m.addProperty("canView", store.canSeePerson(u, uid));
        m.addProperty("canEdit", store.canEdit(u, uid));
        m.addProperty("canEditPicture", store.canEdit(u, uid));
        m.addProperty("canEditAllFields", store.permAny(u, "add/edit members", uid));
        m.addProperty("isCurrentUser", u.uid == uid);
        if (family != null && family.has("primaryUid")) {
            m.addProperty("primaryUid", family.get("primaryUid").getAsLong());
        }
        Store.User account = store.userByUid(uid);
        if (account != null && (u.admin || u.uid == uid)) {
            m.addProperty("username", account.username);
        }
        JsonArray groups = new JsonArray();
        for (long gid : store.gidsOf(uid)) {
            Store.Group g = store.groups.get(gid);
            JsonObject mg = new JsonObject();
            mg.addProperty("gid", gid);
            mg.addProperty("name", g.name);
            mg.addProperty("mgActive", true);
            mg.addProperty("visibleMembership", g.visibleMembership);
            mg.addProperty("visibilityUsers", g.visibilityUsers);
            groups.add(mg);
        }
        m.add("groups", groups);
        m.add("visibility", store.church.getAsJsonObject("visibility").deepCopy());
        JsonObject note = note(store, u, uid);
        if (note != null) {
            m.add("note", note);
        }
        JsonArray members = new JsonArray();
        for (Map.Entry<Long, JsonObject> e : store.people.entrySet()) {
            if (store.fid(e.getKey()) == fid) {
                JsonObject f = new JsonObject();
                JsonObject p = e.getValue();
                f.addProperty("uid", e.getKey());
                f.addProperty("fid", fid);
                f.addProperty("canView", store.canSeePerson(u, e.getKey()));
                for (String key : new String[] { "fname", "lname", "preferredName", "relationship", "dateBirth" }) {
                    f.addProperty(key, store.str(p, key));
                }
                if (p.has("male")) {
                    f.add("male", p.get("male"));
                }
                if (m.has("primaryUid")) {
                    f.add("primaryUid", m.get("primaryUid"));
                }
                f.addProperty("hasPicture", store.hasPicture(e.getKey()));
                f.addProperty("updated", p.get("updated").getAsLong());
                members.add(f);
            }
        }
        m.add("family", members);
        return m;
    }

    private static JsonObject note(Store store, Store.User u, long uid) {
        if (!store.permAny(u, "view notes", uid)) {
            return null;
        }
        JsonObject note = new JsonObject();
        note.addProperty("text", store.notes.getOrDefault(uid, ""));
        note.addProperty("canEdit", store.canEdit(u, uid));
        return note;
    }

    // Helpers

    /** {"<gid>": {"updated":[{"uid"}], "deleted":[{"uid"}]}} for the user's groups changed since that second. */
    private static JsonObject gidUidTable(Store store, Store.User u, long since, List<Long> only) {
        JsonObject data = new JsonObject();
        for (Store.Group g : visibleTableGroups(store, u)) {
            if (only != null && !only.contains(g.gid)) {
                continue;
            }
            JsonArray updated = new JsonArray();
            g.members.forEach((uid, added) -> {
                if (added >= since) {
                    updated.add(uidObject(uid));
                }
            });
            JsonArray deleted = new JsonArray();
            for (long[] r : store.removals) {
                if (r[0] == g.gid && r[2] >= since && !g.members.containsKey(r[1])) {
                    deleted.add(uidObject(r[1]));
                }
            }
            if (since == 0 || updated.size() > 0 || deleted.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.add("updated", updated);
                entry.add("deleted", deleted);
                data.add(String.valueOf(g.gid), entry);
            }
        }
        return data;
    }

    /** The synced groups plus the directory group when the user has the directory. */
    private static List<Store.Group> visibleTableGroups(Store store, Store.User u) {
        List<Store.Group> list = new ArrayList<>(store.syncedGroups(u));
        if (store.directoryAccess(u) && store.groups.containsKey(store.directoryGid())) {
            list.add(store.groups.get(store.directoryGid()));
        }
        return list;
    }

    private static JsonObject uidObject(long uid) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        return o;
    }

    private static Reply page(Store store, Request req, List<Long> uids) {
        String search = req.query("search") == null ? "" : req.query("search").trim().toLowerCase();
        long size = parseLong(req.query("pageSize"));
        int pageSize = size > 0 ? (int) size : 100;
        int page = (int) Math.max(1, parseLong(req.query("page")));
        List<Long> found = new ArrayList<>();
        for (long uid : sorted(store, uids)) {
            JsonObject p = store.people.get(uid);
            String names = String.join("|", store.str(p, "fname") + " " + store.str(p, "lname"),
                    store.str(p, "preferredName") + " " + store.str(p, "lname")).toLowerCase();
            if (search.isEmpty() || names.contains(search)) {
                found.add(uid);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            items.add(item(store, req, found.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("lastPage", Math.max(1, (found.size() + pageSize - 1) / pageSize));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("statusCode", 200);
        body.add("data", data);
        return Reply.json(200, body);
    }

    private static Store.Group viewableGroup(Store store, Request req) {
        Store.User u = req.user();
        Store.Group g = store.groups.get(req.longParam("gid"));
        if (g == null) {
            throw new Reply.Failure(404, "No such group.");
        }
        if (!store.canViewGroup(u, g)) {
            throw new Reply.Failure(403, "You do not have permission to view this group's members.");
        }
        return g;
    }

    private static long person(Store store, Request req) {
        long uid = req.longParam("uid");
        if (!store.people.containsKey(uid)) {
            throw new Reply.Failure(404, "No such person.");
        }
        return uid;
    }

    private static boolean anyVisibleIn(Store store, Store.User u, long fid) {
        for (long uid : store.people.keySet()) {
            if (store.fid(uid) == fid && store.canSeePerson(u, uid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasPermArray(Store.User u, String key) {
        JsonElement e = u.perms.get(key);
        return e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0;
    }

    /** Copies the person fields of the form; custom text/date fields only when allFields. */
    private static void apply(JsonObject p, Request req, boolean allFields) {
        for (Map.Entry<String, List<String>> e : req.form().entrySet()) {
            String key = e.getKey();
            String value = e.getValue().get(0);
            if (NOT_SAVED.contains(key) || (!allFields && key.matches("(text|date)\\d+"))) {
                continue;
            }
            if (NUMBERS.contains(key) || FLAGS.contains(key)) {
                p.remove(key);
                if (NUMBERS.contains(key) && value.matches("-?\\d+")) {
                    p.addProperty(key, Long.parseLong(value));
                } else if (FLAGS.contains(key) && !value.isEmpty()) {
                    p.addProperty(key, Boolean.parseBoolean(value));
                }
            } else {
                p.addProperty(key, value);
            }
        }
    }

    private static List<Long> sorted(Store store, Collection<Long> uids) {
        List<Long> list = new ArrayList<>(uids);
        list.sort(Comparator.comparing((Long uid) -> store.str(store.people.get(uid), "lname").toLowerCase())
                .thenComparing(uid -> store.str(store.people.get(uid), "fname").toLowerCase()));
        return list;
    }

    /** "[1,2]" or "1,2" -> [1, 2]. */
    private static List<Long> longs(String text) {
        List<Long> list = new ArrayList<>();
        if (text != null) {
            for (String part : text.replaceAll("[\\[\\]\\s\"]", "").split(",")) {
                if (part.matches("-?\\d+")) {
                    list.add(Long.parseLong(part));
                }
            }
        }
        return list;
    }

    private static long parseLong(String text) {
        return text != null && text.trim().matches("-?\\d+") ? Long.parseLong(text.trim()) : 0;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
