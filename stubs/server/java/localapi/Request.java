/*
 * Local stand-in for the church's web API (not the real service): one request to the local server,
 * with its query, its form (x-www-form-urlencoded or multipart, file parts apart) and its session.
 */
package localapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    public final Store store;
    public final String method;
    public final String path;
    /** The Host header without a port, e.g. "demo.example". */
    public final String host;
    public final String sessionId;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final Map<String, List<String>> form = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Values of the route's {placeholders}, set by Router. */
    final Map<String, String> params = new HashMap<>();

    private Request(Store store, String method, URI uri, String host, String sessionId) {
        this.store = store;
        this.method = method;
        this.path = uri.getRawPath();
        this.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        this.sessionId = sessionId;
        decode(uri.getRawQuery(), query);
    }

    static Request parse(Store store, HttpExchange ex) throws IOException {
        Request r = new Request(store, ex.getRequestMethod().toUpperCase(), ex.getRequestURI(),
                ex.getRequestHeaders().getFirst("Host"), ex.getRequestHeaders().getFirst("X-SessionId"));
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) {
                r.multipart(body, m.group(1));
            }
        } else if (body.length > 0) {
            decode(new String(body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    /** A request made inside this one (mux): same host and session, no body. */
    Request sub(String method, String url) {
        return new Request(store, method.toUpperCase(), URI.create(url), host, sessionId);
    }

    /** The church's subdomain named by the host ("demo" for demo.example). */
    public String subdomain() {
        int dot = host.indexOf('.');
        return dot < 0 ? host : host.substring(0, dot);
    }

    public String query(String name) {
        List<String> v = query.get(name);
        return v == null ? null : v.get(0);
    }

    public String form(String name) {
        List<String> v = form.get(name);
        return v == null ? null : v.get(0);
    }

    public Map<String, List<String>> form() {
        return form;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    /** A numeric path value; anything else is a 404. */
    public long longParam(String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (NumberFormatException e) {
            throw new Reply.Failure(404, "Not found: " + path);
        }
    }

    /** The signed-in user; a missing or unknown X-SessionId is a 401. */
    public Store.User user() {
        Long uid = sessionId == null ? null : store.sessions.get(sessionId);
        Store.User u = uid == null ? null : store.userByUid(uid);
        if (u == null) {
            throw new Reply.Failure(401, "Your session has expired. Please sign in again.");
        }
        return u;
    }

    private static void decode(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, next - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                if (PART_FILE.matcher(headers).find()) {
                    files.put(name.group(1), content);
                } else {
                    form.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
