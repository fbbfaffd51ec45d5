/*
 * Calls two Retrofit pieces of this package directly, with a null Retrofit argument and no
 * network: BuiltInConverters' response-body converters and CompletableFutureCallAdapterFactory.
 * Body records its close so the tests can see when a converter closes the body. answering builds a
 * Call proxy that calls back immediately, so the future completes without any other thread.
 * greeting has no body worth calling and exists only so its generic return type can be read by
 * reflection.
 */
package external.sdk.pendo.io.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;

/** Examples of use of BuiltInConverters and CompletableFutureCallAdapterFactory. */
public class ConvertersAndFutureTest {
    /**
     * The empty annotation list passed to every factory call.
     */
    private static final Annotation[] NONE = new Annotation[0];

    /** A body that remembers being closed. */
    private static final class Body extends ResponseBody {
        private final Buffer source;
        boolean closed;

        Body(String text) {
            source = new Buffer().writeUtf8(text);
        }

        @Override
        public MediaType contentType() {
            // A null content type means the body declares no media type.
            return null;
        }

        @Override
        public long contentLength() {
            // -1 means the length is unknown.
            return -1;
        }

        @Override
        public BufferedSource source() {
            return source;
        }

        @Override
        public void close() {
            closed = true;
            // The superclass close also closes the Buffer source.
            super.close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void voidDiscardsTheBodyAndABodyIsBufferedBeforeItCloses() throws Exception {
        Body discarded = new Body("ignored");
        Converter<ResponseBody, Void> toVoid = (Converter<ResponseBody, Void>)
            new BuiltInConverters().responseBodyConverter(Void.class, NONE, null);
        // The Void converter returns null and closes the body without reading it.
        assertNull(toVoid.convert(discarded));
        assertTrue(discarded.closed);

        Body original = new Body("hello");
        Converter<ResponseBody, ResponseBody> buffered = (Converter<ResponseBody, ResponseBody>)
            new BuiltInConverters().responseBodyConverter(ResponseBody.class, NONE, null);
        // The copy can still be read after the original has been closed, which shows that the
        // bytes were read into memory before closing.
        ResponseBody copy = buffered.convert(original);
        assertTrue(original.closed);
        assertEquals("hello", copy.string());
    }

    /**
     * Only the return type CompletableFuture<String> matters: the adapter's response type is read
     * from it.
     */
    CompletableFuture<String> greeting() {
        return null;
    }

    /** A call that answers at once with the given response; only enqueue is used. */
    @SuppressWarnings("unchecked")
    private static Call<String> answering(Response<String> response) {
        // Every method invoked on the proxy treats args[0] as the Callback and answers at once.
        // Calls other than enqueue would fail on their arguments, so only enqueue may be used.
        return (Call<String>) Proxy.newProxyInstance(Call.class.getClassLoader(),
            new Class<?>[] {Call.class}, (call, method, args) -> {
                ((Callback<String>) args[0]).onResponse((Call<String>) call, response);
                return null;
            });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void futureCompletesWithTheBodyOrFailsOnAnErrorStatus() throws Exception {
        Type type = getClass().getDeclaredMethod("greeting").getGenericReturnType();
        CallAdapter<String, CompletableFuture<String>> adapter =
            (CallAdapter<String, CompletableFuture<String>>)
                CompletableFutureCallAdapterFactory.INSTANCE.get(type, NONE, null);

        assertEquals("hi", adapter.adapt(answering(Response.success("hi"))).get());
        try {
            // A 500 response is delivered through onResponse, yet the future must complete
            // exceptionally.
            adapter.adapt(answering(Response.error(500, ResponseBody.create("no", null)))).get();
            // This line is reached only if get returned a value, which would mean the future
            // succeeded on an error status.
            throw new AssertionError("an error status must fail the future");
        } catch (ExecutionException e) {
            // get wraps the future's failure, so the HttpException is its cause.
            assertTrue(e.getCause() instanceof HttpException);
        }
    }
}
