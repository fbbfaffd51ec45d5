// Local stand-in for a type of the Pendo Android SDK (its bundled copy of an HTTP client), which no
// registry serves. Converts a value from one type to another (a request or response body).
package external.sdk.pendo.io.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import sdk.pendo.io.q2.c0;
import sdk.pendo.io.q2.e0;

public interface d<F, T> {
    T convert(F value) throws IOException;

    /**
     * Makes converters for the types it handles. Each method returns null for a type it does not
     * handle, so the next factory can be asked.
     */
    abstract class a {
        public d<?, c0> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, o retrofit) {
            return null;
        }

        public d<e0, ?> responseBodyConverter(Type type, Annotation[] annotations, o retrofit) {
            return null;
        }
    }
}
