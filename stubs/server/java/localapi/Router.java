/*
 * Local stand-in for the church's web API (not the real service): routes each request of the
 * local server to the handler an area class registered for its method and path.
 */
package localapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Area classes register handlers with {@link #get} and {@link #post} on full paths such as
 * "/api/people/{uid}"; a {name} matches one path segment and is read with Request.param. When
 * several routes match, the one with the fewest placeholders wins. Paths under /api/ and /upload/
 * are answered only on the church's host ({subdomain}.example).
 */
public final class Router implements HttpHandler {
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) {
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)}");

    public final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    public void get(String path, Handler handler) {
        add("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        add("POST", path, handler);
    }

    private synchronized void add(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = PLACEHOLDER.matcher(path);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
        routes.sort(Comparator.comparingInt(r -> r.names().size()));
    }

    /** Answers one request; also used by mux for its sub-requests. */
    Reply dispatch(Request request) throws IOException {
        if ((request.path.startsWith("/api/") || request.path.startsWith("/upload/"))
                && !request.subdomain().equals(store.subdomain())) {
            return Reply.failure(404, "No church at this domain.");
        }
        for (Route route : routes) {
            Matcher m = route.pattern().matcher(request.path);
            if (route.method().equals(request.method) && m.matches()) {
                for (int i = 0; i < route.names().size(); i++) {
                    request.params.put(route.names().get(i), m.group(i + 1));
                }
                try {
                    synchronized (store) {
                        return route.handler().handle(request);
                    }
                } catch (Reply.Failure f) {
                    return f.reply();
                }
            }
        }
        return Reply.failure(404, "Not found: " + request.method + " " + request.path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            try {
                reply = dispatch(Request.parse(store, exchange));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.failure(500, "Server error: " + e);
            }
            reply.send(exchange);
        } finally {
            exchange.close();
        }
    }
}
