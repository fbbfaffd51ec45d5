/*
 * Local stand-in for the church's web API (not the real service): the sign-ins of
 * seed-home.json, added to the store's users after every reset.
 */
package localapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeSeed {
    private HomeSeed() {
    }

    static void register(Router router) {
        router.store.onReset(seed -> {
            for (JsonElement e : router.store.seedFile("seed-home.json").getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                Store.User u = new Store.User();
                u.username = o.get("username").getAsString();
                u.password = o.get("password").getAsString();
                u.uid = o.get("uid").getAsLong();
                router.store.users.add(u);
            }
        });
    }
}
