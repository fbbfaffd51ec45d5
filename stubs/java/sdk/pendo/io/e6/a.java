// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. An HTTP call that delivers its response of body type T to a callback.
package sdk.pendo.io.e6;

public interface a<T> {
    /** Sends the request in the background and reports the outcome to callback. */
    void a(b<T> callback);

    void cancel();
}
