/*
 * Local stand-in for the church's web API (not the real service): the sign-ins of
 * seed-home.json, added to the store's users after every reset.
 */
package localapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class HomeSeed {
    private HomeSeed() {
    }

    static void register(Router router) {
        Path file = Path.of(System.getProperty("localapi.dir", "stubs/server"), "seed-home.json");
        router.store.onReset(seed -> {
            try {
                JsonObject extra = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement e : extra.getAsJsonArray("users")) {
                    JsonObject o = e.getAsJsonObject();
                    Store.User u = new Store.User();
                    u.username = o.get("username").getAsString();
                    u.password = o.get("password").getAsString();
                    u.uid = o.get("uid").getAsLong();
                    router.store.users.add(u);
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        });
    }
}
