package external.sdk.pendo.io.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Streaming;

/**
 * Built-in converters: RequestBody request bodies pass through, and ResponseBody, Void and Unit
 * responses are handled. Any other type returns null.
 */
final class BuiltInConverters extends Converter.Factory {
    private boolean checkForKotlinUnit = true;

    @Override
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(
        Type type,
        Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations,
        Retrofit retrofit) {

        // Returning null leaves the type for another converter factory.
        if (RequestBody.class.isAssignableFrom(getRawType(type))) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    @Nullable
    public Converter<ResponseBody, ?> responseBodyConverter(
        Type type,
        Annotation[] annotations,
        Retrofit retrofit) {

        if (type == ResponseBody.class) {
            // With Streaming present the body is passed through as is; without it,
            // BufferingResponseBodyConverter hands it to Utils.buffer and closes the original.
            if (Utils.isAnnotationPresent(annotations, Streaming.class)) {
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
        implements Converter<RequestBody, RequestBody> {
        static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public RequestBody convert(RequestBody value) {
            return value;
        }
    }

    static final class StreamingResponseBodyConverter
        implements Converter<ResponseBody, ResponseBody> {
        static final StreamingResponseBodyConverter INSTANCE = new StreamingResponseBodyConverter();

        @Override
        public ResponseBody convert(ResponseBody value) {
            return value;
        }
    }

    static final class BufferingResponseBodyConverter
        implements Converter<ResponseBody, ResponseBody> {
        static final BufferingResponseBodyConverter INSTANCE = new BufferingResponseBodyConverter();

        @Override
        public ResponseBody convert(ResponseBody value) {
            try {
                return Utils.buffer(value);
            } finally {
                // Runs in finally, so the original body is closed even when Utils.buffer throws.
                value.close();
            }
        }
    }

    /**
     * Relies on toString, so a null value throws NullPointerException.
     */
    static final class ToStringConverter implements Converter<Object, String> {
        static final ToStringConverter INSTANCE = new ToStringConverter();

        @Override
        public String convert(Object value) {
            return value.toString();
        }
    }

    static final class VoidResponseBodyConverter implements Converter<ResponseBody, Void> {
        static final VoidResponseBodyConverter INSTANCE = new VoidResponseBodyConverter();

        @Override
        public Void convert(ResponseBody value) {
            // Closes the body without reading it; its content is discarded.
            value.close();
            return null;
        }
    }

    static final class UnitResponseBodyConverter implements Converter<ResponseBody, Unit> {
        static final UnitResponseBodyConverter INSTANCE = new UnitResponseBodyConverter();

        @Override
        public Unit convert(ResponseBody value) {
            // Same as VoidResponseBodyConverter, but yields the Unit singleton instead of null.
            value.close();
            return Unit.INSTANCE;
        }
    }
}
