package external.sdk.pendo.io.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import kotlin.Unit;

import sdk.pendo.io.f6.w;
import sdk.pendo.io.q2.c0;
import sdk.pendo.io.q2.e0;

/**
 * Built-in converters: c0 request bodies pass through, and e0, Void and Unit responses are
 * handled. Any other type returns null.
 */
final class a extends external.sdk.pendo.io.retrofit2.d.a {
    private boolean checkForKotlinUnit = true;

    @Override
    @Nullable
    public external.sdk.pendo.io.retrofit2.d<?, c0> requestBodyConverter(
        Type type,
        Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations,
        o retrofit) {

        // Returning null leaves the type for another converter factory.
        if (c0.class.isAssignableFrom(r.b(type))) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    @Nullable
    public external.sdk.pendo.io.retrofit2.d<e0, ?> responseBodyConverter(
        Type type,
        Annotation[] annotations,
        o retrofit) {

        if (type == e0.class) {
            // With w present the body is passed through as is; without it,
            // BufferingResponseBodyConverter hands it to r.a and closes the original.
            if (r.a(annotations, w.class)) {
                return StreamingResponseBodyConverter.INSTANCE;
            }
            return BufferingResponseBodyConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidResponseBodyConverter.INSTANCE;
        }
        if (checkForKotlinUnit) {
            // Unit may be missing at runtime; stop checking for it once loading fails.
            try {
                if (type == Unit.class) {
                    return UnitResponseBodyConverter.INSTANCE;
                }
            } catch (NoClassDefFoundError ignored) {
                // Once Unit fails to load, later calls skip the check for good.
                checkForKotlinUnit = false;
            }
        }
        return null;
    }

    static final class RequestBodyConverter
        implements external.sdk.pendo.io.retrofit2.d<c0, c0> {
        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public c0 convert(c0 value) {
            return value;
        }
    }

    static final class StreamingResponseBodyConverter
        implements external.sdk.pendo.io.retrofit2.d<e0, e0> {
        static final StreamingResponseBodyConverter INSTANCE = new StreamingResponseBodyConverter();

        @Override
        public e0 convert(e0 value) {
            return value;
        }
    }

    static final class BufferingResponseBodyConverter
        implements external.sdk.pendo.io.retrofit2.d<e0, e0> {
        static final BufferingResponseBodyConverter INSTANCE = new BufferingResponseBodyConverter();

        @Override
        public e0 convert(e0 value) {
            try {
                return r.a(value);
            } finally {
                // Runs in finally, so the original body is closed even when r.a throws.
                value.close();
            }
        }
    }

    /**
     * Relies on toString, so a null value throws NullPointerException.
     */
    static final class ToStringConverter implements external.sdk.pendo.io.retrofit2.d<Object, String> {
        static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override
        public String convert(Object value) {
            return value.toString();
        }
    }

    static final class VoidResponseBodyConverter implements external.sdk.pendo.io.retrofit2.d<e0, Void> {
        static final VoidResponseBodyConverter INSTANCE = new VoidResponseBodyConverter();

        @Override
        public Void convert(e0 value) {
            // Closes the body without reading it; its content is discarded.
            value.close();
            return null;
        }
    }

    static final class UnitResponseBodyConverter implements external.sdk.pendo.io.retrofit2.d<e0, Unit> {
        static final UnitResponseBodyConverter INSTANCE = new UnitResponseBodyConverter();

        @Override
        public Unit convert(e0 value) {
            // Same as VoidResponseBodyConverter, but yields the Unit singleton instead of null.
            value.close();
            return Unit.INSTANCE;
        }
    }
}
