package com.norrevex.simplechurch.data;

/**
 * One request inside a mux call. A list of these goes to POST /api/mux as JSON in the form field
 * "json", as [{"name": ..., "url": ..., "method": ...}], and each answer comes back under
 * data.<name>.
 */
public class Mux {
    public static final String GET = "GET";

    public final String name;
    public final String url;
    public final String method;

    public Mux(String name, String url) {
        this(name, url, GET);
    }

    public Mux(String name, String url, String method) {
        this.name = name;
        this.url = url;
        this.method = method;
    }
}
