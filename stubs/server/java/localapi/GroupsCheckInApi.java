/*
 * Local stand-in for the church's web API (not the real service): the two check-in reads that the
 * groups screen makes in check-in mode, a child's check-in groups and the family's badge notes.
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
import java.util.Map;

final class GroupsCheckInApi {
    private GroupsCheckInApi() {
    }

    static void register(Router router) {
        Store store = router.store;
        Path notes = Path.of(System.getProperty("localapi.dir", "stubs/server"), "seed-groups-checkin.json");
        store.onReset(seed -> {
            try {
                JsonObject own = JsonParser.parseString(Files.readString(notes, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : own.getAsJsonObject("checkinNotes").entrySet()) {
                    store.people.get(Long.parseLong(e.getKey())).addProperty("checkinNote", e.getValue().getAsString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });

        // The groups a child of the user's family belongs to, the directory aside.
        router.get("/api/childcheckin/groups_for_kid/{uid}", req -> {
            long uid = familyMember(store, req);
            JsonArray data = new JsonArray();
            for (long gid : store.gidsOf(uid)) {
                Store.Group g = store.groups.get(gid);
                if (gid != store.directoryGid()) {
                    JsonObject mg = new JsonObject();
                    mg.addProperty("gid", gid);
                    mg.addProperty("name", g.name);
                    mg.addProperty("mgActive", true);
                    mg.addProperty("visibleMembership", g.visibleMembership);
                    mg.addProperty("visibilityUsers", g.visibilityUsers);
                    data.add(mg);
                }
            }
            return Reply.ok(data);
        });

        router.get("/api/childcheckin/kids_in_family/{uid}", req -> {
            long uid = familyMember(store, req);
            JsonArray data = new JsonArray();
            for (Map.Entry<Long, JsonObject> e : store.people.entrySet()) {
                if (store.fid(e.getKey()) == store.fid(uid)) {
                    JsonObject p = e.getValue();
                    JsonObject kid = new JsonObject();
                    kid.addProperty("uid", e.getKey());
                    for (String key : new String[] { "fname", "lname", "preferredName" }) {
                        kid.addProperty(key, store.str(p, key));
                    }
                    kid.addProperty("hasPicture", store.hasPicture(e.getKey()));
                    kid.addProperty("note", store.str(p, "checkinNote"));
                    data.add(kid);
                }
            }
            return Reply.ok(data);
        });
    }

    /** The uid of the path, when that person is of the signed-in user's family. */
    private static long familyMember(Store store, Request req) {
        Store.User u = req.user();
        long uid = req.longParam("uid");
        if (!store.people.containsKey(uid) || store.fid(uid) != store.fid(u.uid)) {
            throw new Reply.Failure(403, "Only your own family can be checked in.");
        }
        return uid;
    }
}
