// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. An HTTP response with its status code and converted body.
package external.sdk.pendo.io.retrofit2;

public final class n<T> {
    private final int code;
    private final T body;

    public n(int code, T body) {
        this.code = code;
        this.body = body;
    }

    /** Whether the status code is in the 2xx range. */
    public boolean d() {
        return code >= 200 && code < 300;
    }

    public T a() {
        return body;
    }
}
