/*
 * Local stand-in for the church's web API (not the real service): one reply of the local server,
 * normally the JSON wrapper {"success":..,"error":..,"data":..}.
 */
package localapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class Reply {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;
    /** The JSON body, or null for a file. */
    final JsonObject json;

    private Reply(int status, String contentType, byte[] body, JsonObject json) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.json = json;
    }

    public static Reply json(int status, JsonObject json) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8), json);
    }

    /** {"success":true,"data":data}; a null data is left out. */
    public static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) {
            o.add("data", data);
        }
        return json(200, o);
    }

    /** {"success":false,"error":error} with that HTTP status. */
    public static Reply failure(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", error);
        return json(status, o);
    }

    public static Reply file(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes, null);
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Thrown by a handler to answer at once with {@link #failure}. */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String error) {
            super(error);
            this.status = status;
        }

        Reply reply() {
            return failure(status, getMessage());
        }
    }
}
