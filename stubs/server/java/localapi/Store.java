/*
 * Local stand-in for the church's web API (not the real service): the in-memory data of the
 * local server, loaded from stubs/server/seed.json and then changed only through requests.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * One church (the seed's {@code church}), its users, families, people, groups and memberships,
 * plus the sessions, notes and pictures that requests create. Callers hold the store's lock
 * (Router does) while they read or change it.
 */
public final class Store {
    /** Every perms key the app reads; an admin holds each of them as "ALL". */
    static final String[] ALL_PERMS = { "view members", "add/edit members", "edit group memberships", "add groups",
            "edit groups", "search all add to group", "add/edit attendance", "mass email", "mass sms", "mass voice",
            "view notes", "view interactions", "log interactions", "assign interactions", "log all interactions",
            "assign all interactions" };

    public static final class User {
        public String username;
        public String password;
        public long uid;
        public boolean admin;
        public JsonObject perms = new JsonObject();
        public JsonArray groupLeaderOnlyGids = new JsonArray();
        /** This user's own entries of the user meta, over the church's userMeta (e.g. givingChurchId). */
        public JsonObject meta = new JsonObject();
    }

    public static final class Group {
        public long gid;
        public String name;
        public String description;
        public boolean individual;
        public boolean visibilityUsers;
        public boolean visibleMembership;
        public List<Long> leaders = new ArrayList<>();
        /** uid -> second the membership was added (0 for the seed's). */
        public Map<Long, Long> members = new LinkedHashMap<>();
    }

    private final Path seedFile;
    private final List<Consumer<JsonObject>> resetHooks = new ArrayList<>();

    /** The seed as last read; other areas read their own sections from it. */
    public JsonObject seed;
    public JsonObject church;
    public final List<User> users = new ArrayList<>();
    public final Map<Long, JsonObject> people = new TreeMap<>();
    public final Map<Long, JsonObject> families = new TreeMap<>();
    public final Map<Long, Group> groups = new TreeMap<>();
    /** Removed memberships as {gid, uid, second}, for the gid/uid table since a time. */
    public final List<long[]> removals = new ArrayList<>();
    /** uid -> second the person was removed, for the people sync since a time. */
    public final Map<Long, Long> removedPeople = new TreeMap<>();
    public final Map<String, Long> sessions = new HashMap<>();
    public final Map<Long, String> notes = new HashMap<>();
    /** "profilePictures/<uid>" or "familyPictures/<fid>" -> JPEG bytes. */
    public final Map<String, byte[]> pictures = new HashMap<>();

    Store(Path seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    /** Runs the hook now and after every reset, with the seed just read. */
    public synchronized void onReset(Consumer<JsonObject> hook) {
        resetHooks.add(hook);
        hook.accept(seed);
    }

    /** A seed file in the folder of seed.json (an area's own data beside it), read afresh. */
    public JsonObject seedFile(String name) {
        try {
            return JsonParser.parseString(Files.readString(seedFile.resolveSibling(name), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Forgets every change and session, and reads the seed again. */
    public synchronized void reset() {
        seed = seedFile(seedFile.getFileName().toString());
        church = seed.getAsJsonObject("church");
        users.clear();
        people.clear();
        families.clear();
        groups.clear();
        removals.clear();
        removedPeople.clear();
        sessions.clear();
        notes.clear();
        pictures.clear();

        long now = now();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.username = o.get("username").getAsString();
            u.password = o.get("password").getAsString();
            u.uid = o.get("uid").getAsLong();
            u.admin = o.has("admin") && o.get("admin").getAsBoolean();
            if (o.has("perms")) {
                u.perms = o.getAsJsonObject("perms");
            }
            if (o.has("groupLeaderOnlyGids")) {
                u.groupLeaderOnlyGids = o.getAsJsonArray("groupLeaderOnlyGids");
            }
            users.add(u);
        }
        for (JsonElement e : seed.getAsJsonArray("families")) {
            families.put(e.getAsJsonObject().get("fid").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("people")) {
            JsonObject p = e.getAsJsonObject();
            ensureNames(p);
            p.addProperty("updated", now);
            people.put(p.get("uid").getAsLong(), p);
        }
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.gid = o.get("gid").getAsLong();
            g.name = o.get("name").getAsString();
            g.description = o.has("description") ? o.get("description").getAsString() : "";
            g.individual = o.has("individual") && o.get("individual").getAsBoolean();
            g.visibilityUsers = o.has("visibilityUsers") && o.get("visibilityUsers").getAsBoolean();
            g.visibleMembership = o.has("visibleMembership") && o.get("visibleMembership").getAsBoolean();
            if (o.has("leaders")) {
                o.getAsJsonArray("leaders").forEach(l -> g.leaders.add(l.getAsLong()));
            }
            groups.put(g.gid, g);
        }
        for (Map.Entry<String, JsonElement> m : seed.getAsJsonObject("memberships").entrySet()) {
            Group g = groups.get(Long.parseLong(m.getKey()));
            m.getValue().getAsJsonArray().forEach(uid -> g.members.put(uid.getAsLong(), 0L));
        }
        if (seed.has("notes")) {
            seed.getAsJsonObject("notes").entrySet().forEach(n -> notes.put(Long.parseLong(n.getKey()), n.getValue().getAsString()));
        }
        for (Consumer<JsonObject> hook : resetHooks) {
            hook.accept(seed);
        }
    }

    /** fname, lname and preferredName are always strings, "" when empty. */
    static void ensureNames(JsonObject person) {
        for (String name : new String[] { "fname", "lname", "preferredName" }) {
            if (!person.has(name) || person.get(name).isJsonNull()) {
                person.addProperty(name, "");
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    String subdomain() {
        return church.get("subdomain").getAsString();
    }

    boolean directoryEnabled() {
        return church.getAsJsonObject("directory").get("enabled").getAsBoolean();
    }

    /** A flag of the seed's church.settings (false when absent). */
    boolean setting(String key) {
        JsonElement e = church.getAsJsonObject("settings").get(key);
        return e != null && e.getAsBoolean();
    }

    long directoryGid() {
        return church.getAsJsonObject("directory").get("gid").getAsLong();
    }

    // Users and sessions

    User userByUid(long uid) {
        for (User u : users) {
            if (u.uid == uid) {
                return u;
            }
        }
        return null;
    }

    /** By username, or by the e-mail of the user's person; case is ignored. */
    User findUser(String name) {
        for (User u : users) {
            JsonObject p = people.get(u.uid);
            if (u.username.equalsIgnoreCase(name)
                    || (p != null && p.has("mail") && p.get("mail").getAsString().equalsIgnoreCase(name))) {
                return u;
            }
        }
        return null;
    }

    String newSession(User u) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, u.uid);
        return id;
    }

    // People, families and memberships

    long nextUid() {
        return people.isEmpty() ? 1 : ((TreeMap<Long, JsonObject>) people).lastKey() + 1;
    }

    long nextFid() {
        return families.isEmpty() ? 1 : ((TreeMap<Long, JsonObject>) families).lastKey() + 1;
    }

    public String str(JsonObject person, String key) {
        JsonElement e = person.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    long fid(long uid) {
        JsonObject p = people.get(uid);
        return p != null && p.has("fid") ? p.get("fid").getAsLong() : 0;
    }

    boolean hasPicture(long uid) {
        return pictures.containsKey("profilePictures/" + uid);
    }

    Set<Long> gidsOf(long uid) {
        Set<Long> gids = new TreeSet<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(uid)) {
                gids.add(g.gid);
            }
        }
        return gids;
    }

    boolean inDirectory(long uid) {
        Group dir = groups.get(directoryGid());
        return directoryEnabled() && dir != null && dir.members.containsKey(uid);
    }

    void addMember(Group g, long uid) {
        if (!g.members.containsKey(uid)) {
            g.members.put(uid, now());
        }
    }

    void removeMember(Group g, long uid) {
        if (g.members.remove(uid) != null) {
            removals.add(new long[] { g.gid, uid, now() });
        }
    }

    /** Removes the person with their memberships and leaderships. */
    public void removePerson(long uid) {
        for (Group g : groups.values()) {
            removeMember(g, uid);
            g.leaders.remove(Long.valueOf(uid));
        }
        people.remove(uid);
        removedPeople.put(uid, now());
    }

    // Permissions, from the user's role (admin) or the perms the seed gives the user

    boolean permAll(User u, String key) {
        JsonElement e = u.perms.get(key);
        return u.admin || (e != null && e.isJsonPrimitive() && "ALL".equals(e.getAsString()));
    }

    boolean perm(User u, String key, long gid) {
        if (permAll(u, key)) {
            return true;
        }
        JsonElement e = u.perms.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement g : e.getAsJsonArray()) {
                if (g.getAsLong() == gid) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean permAny(User u, String key, long uid) {
        if (permAll(u, key)) {
            return true;
        }
        for (long gid : gidsOf(uid)) {
            if (perm(u, key, gid)) {
                return true;
            }
        }
        return false;
    }

    boolean directoryAccess(User u) {
        return directoryEnabled() && (u.admin || inDirectory(u.uid));
    }

    /** Groups the user syncs: all for an admin or "view members" ALL, else theirs and those their perms name. */
    List<Group> syncedGroups(User u) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.gid == directoryGid()) {
                continue;
            }
            boolean named = false;
            for (String key : u.perms.keySet()) {
                named |= !permAll(u, key) && perm(u, key, g.gid);
            }
            if (permAll(u, "view members") || g.members.containsKey(u.uid) || g.leaders.contains(u.uid) || named) {
                list.add(g);
            }
        }
        return list;
    }

    boolean canViewGroup(User u, Group g) {
        if (g.gid == directoryGid()) {
            return directoryAccess(u);
        }
        return perm(u, "view members", g.gid) || g.leaders.contains(u.uid)
                || (g.visibleMembership && g.members.containsKey(u.uid));
    }

    /** Whether the user may list this person as a member (not through the directory). */
    boolean canViewAsMember(User u, long uid) {
        return u.uid == uid || permAny(u, "view members", uid);
    }

    boolean canSeePerson(User u, long uid) {
        if (canViewAsMember(u, uid) || fid(uid) == fid(u.uid)) {
            return true;
        }
        for (long gid : gidsOf(uid)) {
            Group g = groups.get(gid);
            if (gid != directoryGid() && g.visibilityUsers && g.members.containsKey(u.uid)) {
                return true;
            }
        }
        return directoryAccess(u) && inDirectory(uid);
    }

    boolean canEdit(User u, long uid) {
        return permAny(u, "add/edit members", uid) || (u.uid == uid && setting("memberUpdateOwnInfo"));
    }

    boolean canChangeMembership(User u, long gid) {
        return perm(u, "edit group memberships", gid) || perm(u, "add/edit members", gid);
    }
}
