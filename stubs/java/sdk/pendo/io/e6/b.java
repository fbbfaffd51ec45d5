// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. Receives the outcome of a call: a response, or the failure that prevented one.
package sdk.pendo.io.e6;

import external.sdk.pendo.io.retrofit2.n;

public interface b<T> {
    void a(a<T> call, n<T> response);

    void a(a<T> call, Throwable t);
}
