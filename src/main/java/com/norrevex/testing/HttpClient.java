/*
 * Builds OkHttpClient instances whose interceptors answer chosen requests with JSON read from app
 * assets, instead of sending them to the network. withRoutes turns each map entry into one
 * interceptor keyed by HTTP method and URL, with an optional status prefix on the asset name. Any
 * request that no interceptor claims is passed on down the chain unchanged. The two preset methods
 * fill a route map and hand it to withRoutes. The context supplies the assets and baseUrl prefixes
 * relative route paths; both are fixed at construction.
 */
package com.norrevex.testing;

import android.content.Context;
import android.util.Log;

import com.norrevex.simplechurch.util.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/*
Used to simulate Http call for testing.
Intercept known URLs, and used mock JSON data instead.
 */
public class HttpClient {

    /**
     * Asset source, read each time a request is intercepted rather than when the routes are built.
     */
    private final Context mContext;
    /**
     * Prefix for route paths that don't start with "http"; it is joined with a single "/", so a
     * trailing slash here would give a double slash in the matched URL.
     */
    private final String baseUrl;

    public HttpClient(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        this.mContext = context;
    }

    /**
     * Each key must be METHOD:path and is split at the first colon only, so a full URL keeps its
     * scheme colon in the path part; a key with no colon throws ArrayIndexOutOfBoundsException.
     * Each value is either an asset name (status 200) or status:asset, e.g. "404:err.json" gives
     * 404 and err.json. Interceptors are added in the HashMap's iteration order, not insertion
     * order, and the first one that matches answers, so two routes matching one request have no
     * fixed winner.
     */
    public OkHttpClient withRoutes(HashMap<String, String> mockRoutes) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        for (String key : mockRoutes.keySet()) {
            String[] parts = key.split(":", 2);

            final String method = parts[0];
            final String matchUrl;
            // A path like "user/login" becomes baseUrl + "/user/login"; anything starting with
            // "http" is taken as a complete URL.
            if (!parts[1].startsWith("http")) {
                matchUrl = String.format(Locale.US, "%s/%s", baseUrl, parts[1]);
            } else {
                matchUrl = parts[1];
            }

            String data = mockRoutes.get(key);
            final int httpStatusCode;
            final String sampleDataFile;

            // The status is parsed here, so a non-numeric prefix throws NumberFormatException
            // while the client is built, not during a call; only the first two colon-separated
            // pieces are used.
            if (data.contains(":")) {
                String[] statusAndFile = data.split(":");
                httpStatusCode = Integer.parseInt(statusAndFile[0]);
                sampleDataFile = statusAndFile[1];
            } else {
                httpStatusCode = 200;
                sampleDataFile = data;
            }

            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request request = chain.request();
                    // Method comparison is case-sensitive, so a key written "get:..." never claims
                    // a GET request.
                    if (!request.method().equals(method))
                        return chain.proceed(request);

                    // A trailing * makes a prefix match: "people/sync*" claims the sync URL with
                    // any query string or further path after it. Otherwise the whole URL string
                    // must equal matchUrl, so "groups/sync" misses "groups/sync?page=2".
                    if (matchUrl.endsWith("*")) {
                        String trimmed = matchUrl.substring(0, matchUrl.lastIndexOf("*"));
                        if (!request.url().toString().startsWith(trimmed))
                            return chain.proceed(request);
                    } else if (!request.url().toString().equals(matchUrl)) {
                        Logging.d(String.format(Locale.US, "%s DOES NOT MATCH %s", request.url().toString(), matchUrl));
                        return chain.proceed(request);
                    }

                    Logging.d(String.format(Locale.US, "%s match against %s", request.url().toString(), matchUrl));

                    // A missing or unreadable asset fails the call with an IOException.
                    mContext.getAssets().open(sampleDataFile).close();

                    // The body reopens the asset and reads all of it into memory on every source()
                    // call. Because source() cannot throw a checked IOException, the open check
                    // above is what makes a missing file fail at intercept time.
                    ResponseBody body = new ResponseBody() {
                        @Override
                        public MediaType contentType() {
                            return MediaType.parse("application/json");
                        }

                        @Override
                        public BufferedSource source() {
                            try {
                                InputStream is = mContext.getAssets().open(sampleDataFile);
                                try {
                                    Buffer buf = new Buffer();
                                    return buf.readFrom(is);
                                } finally {
                                    is.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        public long contentLength() {
                            // -1 reports an unknown length, so readers consume the source until it
                            // is exhausted.
                            return -1;
                        }
                    };


                    Response response = null;
                    try {
                        // The status comes from the route value and the request is the intercepted
                        // one; message is set because Response.Builder rejects a null message.
                        response = new Response.Builder()
                                .protocol(Protocol.HTTP_2)
                                .code(httpStatusCode)
                                .request(chain.request())
                                .body(body)
                                .message("")
                                .build();
                    } catch (Exception e) {
                        Log.e("error", e.getMessage());
                        // If building the response throws, for example on a negative status code,
                        // the request goes on to the real network instead of failing.
                        return chain.proceed(request);
                    }

                    return response;
                }
            });
        }

        return builder.build();
    }

    // Mock URLs used when a Login gets called with Admin-like security
    public OkHttpClient withRoutesForAdminLogin() {

        // Admin and non-admin sets differ only in the login and user-meta assets; "people/sync*"
        // covers sync requests with any suffix.
        HashMap<String, String> mockRoutes = new HashMap<String, String>();
        mockRoutes.put("POST:user/login", "sample_login_admin.json");
        mockRoutes.put("GET:user/get_meta_data", "sample_user_meta_admin.json");
        mockRoutes.put("GET:people/sync*", "sample_people_sync.json");
        mockRoutes.put("GET:groups/sync", "sample_groups_sync.json");
        mockRoutes.put("GET:people/367", "sample_person.json");

        return withRoutes(mockRoutes);
    }

    // Mock URLs used when a Login gets called with non-Admin security
    public OkHttpClient withRoutesForNonAdminLogin() {

        // Same paths as the admin set, with login and user-meta pointing at the non-admin assets.
        HashMap<String, String> mockRoutes = new HashMap<String, String>();
        mockRoutes.put("POST:user/login", "sample_login_non_admin.json");
        mockRoutes.put("GET:user/get_meta_data", "sample_user_meta_non_admin.json");
        mockRoutes.put("GET:people/sync*", "sample_people_sync.json");
        mockRoutes.put("GET:groups/sync", "sample_groups_sync.json");
        mockRoutes.put("GET:people/367", "sample_person.json");

        return withRoutes(mockRoutes);
    }

}
