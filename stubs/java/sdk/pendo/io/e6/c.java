// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. Thrown for a response whose status code is not in the 2xx range.
package sdk.pendo.io.e6;

import external.sdk.pendo.io.retrofit2.n;

public class c extends RuntimeException {
    public c(n<?> response) {
        super("HTTP response was not successful");
    }
}
