// Local stand-in for Retrofit's package-private Utils: the annotation and body helpers used by the
// converters.
package external.sdk.pendo.io.retrofit2;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

final class Utils {

    private Utils() {
    }

    static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> cls) {
        for (Annotation annotation : annotations) {
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** Reads body fully into memory and returns a copy that no longer needs the source. */
    static ResponseBody buffer(ResponseBody body) {
        try {
            return ResponseBody.create(body.bytes(), body.contentType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
