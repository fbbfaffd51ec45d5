// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. A response body read from a stream.
package sdk.pendo.io.q2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class e0 implements Closeable {
    private final InputStream source;

    public e0(InputStream source) {
        this.source = source;
    }

    /** The body's bytes as a stream. */
    public InputStream a() {
        return source;
    }

    @Override
    public void close() {
        try {
            source.close();
        } catch (IOException ignored) {
            // Nothing more can be done with a body that fails to close.
        }
    }
}
