/*
 * Local stand-in for the church's web API (not the real service): sign-in, session, user meta,
 * passwords, organisation settings and mux of the local server.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class UserApi {
    private static final String[] DIRECTORY_FIELDS = { "age", "address", "dateBirth", "family", "mail", "phoneCell",
            "phoneHome", "photo" };

    private UserApi() {
    }

    static void register(Router router) {
        Store store = router.store;

        router.post("/api/user/login", req -> {
            String username = req.form("username");
            Store.User u = username == null ? null : store.findUser(username);
            if (u == null || !u.password.equals(req.form("password"))) {
                return Reply.failure(200, "Username or password is incorrect!");
            }
            return Reply.ok(session(store, u, store.newSession(u)));
        });

        router.post("/api/user/logout", req -> {
            store.sessions.remove(req.form("logout"));
            if (req.sessionId != null) {
                store.sessions.remove(req.sessionId);
            }
            return Reply.ok(null);
        });

        router.get("/api/user/get_meta_data", req -> Reply.ok(meta(store, req.user())));

        router.post("/api/user/password", req -> {
            String username = req.form("username");
            if (username == null || store.findUser(username.trim()) == null) {
                throw new Reply.Failure(400, "No account was found for that username or e-mail address.");
            }
            return Reply.ok(null);
        });

        router.post("/api/user/change_password", req -> {
            Store.User u = req.user();
            String password = req.form("password");
            if (password == null || password.length() < 6) {
                throw new Reply.Failure(400, "The password must be at least 6 characters.");
            }
            u.password = password;
            return Reply.ok(null);
        });

        router.post("/api/user/check_username", req -> {
            String username = req.form("username");
            if (username == null || username.trim().isEmpty()) {
                throw new Reply.Failure(400, "No username provided.");
            }
            boolean exists = false;
            for (Store.User u : store.users) {
                exists |= u.username.equalsIgnoreCase(username.trim());
            }
            JsonObject data = new JsonObject();
            data.addProperty("exists", exists);
            return Reply.ok(data);
        });

        router.get("/api/organization", req -> {
            JsonObject data = new JsonObject();
            JsonObject directory = new JsonObject();
            directory.addProperty("enabled", store.directoryEnabled());
            directory.addProperty("gid", store.directoryGid());
            data.add("directory", directory);
            JsonObject church = new JsonObject();
            church.addProperty("id", store.church.get("id").getAsLong());
            church.addProperty("name", store.church.get("name").getAsString());
            data.add("church", church);
            data.add("selfRegistration", store.church.get("selfRegistration").deepCopy());
            return Reply.ok(data);
        });

        // Form field json = [{"name","url","method"}]; each runs as a sub-request with this
        // session, and data.<name> is that sub-reply's whole wrapper.
        router.post("/api/mux", req -> {
            req.user();
            String json = req.form("json");
            if (json == null) {
                throw new Reply.Failure(400, "No mux requests given.");
            }
            JsonObject data = new JsonObject();
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                String method = entry.has("method") ? entry.get("method").getAsString() : "GET";
                Reply sub = router.dispatch(req.sub(method, entry.get("url").getAsString()));
                data.add(entry.get("name").getAsString(), sub.json);
            }
            return Reply.ok(data);
        });
    }

    /** The UserSession object the app keeps: session_id, uid, fname, lname, org_name, loggedIn. */
    static JsonObject session(Store store, Store.User u, String sessionId) {
        JsonObject person = store.people.get(u.uid);
        JsonObject s = new JsonObject();
        s.addProperty("session_id", sessionId);
        s.addProperty("uid", u.uid);
        s.addProperty("fname", store.str(person, "fname"));
        s.addProperty("lname", store.str(person, "lname"));
        s.addProperty("org_name", store.church.get("name").getAsString());
        s.addProperty("loggedIn", true);
        return s;
    }

    /** The user meta that Settings keeps: the church's userMeta section plus this user's permissions. */
    static JsonObject meta(Store store, Store.User u) {
        JsonObject meta = store.church.getAsJsonObject("userMeta").deepCopy();
        u.meta.entrySet().forEach(e -> meta.add(e.getKey(), e.getValue().deepCopy()));
        JsonObject settings = store.church.getAsJsonObject("settings");

        JsonObject permissions = new JsonObject();
        JsonArray fields = new JsonArray();
        if (u.admin) {
            for (String f : DIRECTORY_FIELDS) {
                fields.add(f);
            }
        } else {
            fields = settings.getAsJsonArray("allowedDirectoryFields").deepCopy();
        }
        permissions.add("allowedDirectoryFields", fields);
        for (String flag : new String[] { "calendarEnabled", "memberUpdateOwnInfo", "twilioEnabled", "hgsEnabled" }) {
            permissions.addProperty(flag, store.setting(flag));
        }
        permissions.addProperty("directoryEnabled", store.directoryAccess(u));
        permissions.addProperty("directoryID", store.directoryEnabled() ? store.directoryGid() : -1);
        permissions.addProperty("isAdmin", u.admin);
        permissions.add("groupLeaderOnlyGids", u.groupLeaderOnlyGids.deepCopy());
        JsonObject perms = new JsonObject();
        if (u.admin) {
            for (String key : Store.ALL_PERMS) {
                perms.addProperty(key, "ALL");
            }
        } else {
            for (Map.Entry<String, JsonElement> p : u.perms.entrySet()) {
                perms.add(p.getKey(), p.getValue().deepCopy());
            }
        }
        permissions.add("perms", perms);
        meta.add("permissions", permissions);

        meta.addProperty("uid", u.uid);
        meta.add("interactions", InteractionsApi.counts(store, u));
        return meta;
    }
}
