/*
 * Local stand-in for the church's web API (not the real service): the calendar page of the local
 * server, an HTML agenda of the events in stubs/server/seed-calendar.json, and its stylesheet.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * GET /api/calendar/agenda_view (the page the app's WebView opens with the X-SessionId header) and
 * GET /api/calendar/agenda.css (which the page loads from the church's host, with the same header).
 */
final class CalendarApi {
    private static final String CSS = "body{font-family:sans-serif;margin:0}h2{background:#eee;margin:0;padding:8px 16px;"
            + "font-size:14px}.event{padding:8px 16px;border-bottom:1px solid #ddd}.where{color:#777}\n";
    private static JsonArray events = new JsonArray();

    private CalendarApi() {
    }

    static void register(Router router) {
        Store store = router.store;
        store.onReset(seed -> {
            events = store.seedFile("seed-calendar.json").getAsJsonArray("events");
        });

        router.get("/api/calendar/agenda.css", req -> {
            calendarUser(store, req);
            return Reply.file("text/css; charset=utf-8", CSS.getBytes(StandardCharsets.UTF_8));
        });

        router.get("/api/calendar/agenda_view", req -> {
            calendarUser(store, req);
            List<JsonObject> list = new ArrayList<>();
            events.forEach(e -> list.add(e.getAsJsonObject()));
            list.sort(Comparator.comparing((JsonObject e) -> e.get("date").getAsString()).thenComparing(e -> e.get("time").getAsString()));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Calendar</title>"
                    + "<link rel=\"stylesheet\" href=\"/api/calendar/agenda.css\"></head><body>");
            String day = null;
            for (JsonObject e : list) {
                if (!e.get("date").getAsString().equals(day)) {
                    day = e.get("date").getAsString();
                    html.append("<h2>").append(day).append("</h2>");
                }
                html.append("<div class=\"event\">").append(e.get("time").getAsString()).append(' ')
                        .append(escape(e.get("title").getAsString())).append(" <span class=\"where\">")
                        .append(escape(e.get("location").getAsString())).append("</span></div>");
            }
            html.append("</body></html>");
            return Reply.file("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The signed-in user (401 without a session); 403 when the church has no calendar. */
    private static void calendarUser(Store store, Request req) {
        req.user();
        if (!store.setting("calendarEnabled")) {
            throw new Reply.Failure(403, "The calendar is not enabled for this church.");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
