package external.sdk.pendo.io.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import org.junit.Test;
import sdk.pendo.io.q2.e0;

/** Examples of use of the built-in converters (a) and the CompletableFuture call adapter (c). */
public class ConvertersAndFutureTest {
    private static final Annotation[] NONE = new Annotation[0];

    /** A body that remembers being closed. */
    private static final class Body extends ByteArrayInputStream {
        boolean closed;

        Body(String text) {
            super(text.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void voidDiscardsTheBodyAndABodyIsBufferedBeforeItCloses() throws Exception {
        Body discarded = new Body("ignored");
        d<e0, Void> toVoid = (d<e0, Void>) new a().responseBodyConverter(Void.class, NONE, null);
        assertNull(toVoid.convert(new e0(discarded)));
        assertTrue(discarded.closed);

        Body original = new Body("hello");
        d<e0, e0> buffered = (d<e0, e0>) new a().responseBodyConverter(e0.class, NONE, null);
        e0 copy = buffered.convert(new e0(original));
        assertTrue(original.closed);
        assertEquals("hello", new String(copy.a().readAllBytes(), StandardCharsets.UTF_8));
    }

    CompletableFuture<String> greeting() {
        return null;
    }

    /** A call that answers at once with the given status and body. */
    private static sdk.pendo.io.e6.a<String> answering(int code, String body) {
        return new sdk.pendo.io.e6.a<String>() {
            @Override
            public void a(sdk.pendo.io.e6.b<String> callback) {
                callback.a(this, new n<>(code, body));
            }

            @Override
            public void cancel() {
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void futureCompletesWithTheBodyOrFailsOnAnErrorStatus() throws Exception {
        Type type = getClass().getDeclaredMethod("greeting").getGenericReturnType();
        b<String, CompletableFuture<String>> adapter = (b<String, CompletableFuture<String>>) c.INSTANCE.a(type, NONE, null);

        assertEquals("hi", adapter.a(answering(200, "hi")).get());
        try {
            adapter.a(answering(500, "no")).get();
            throw new AssertionError("an error status must fail the future");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof sdk.pendo.io.e6.c);
        }
    }
}
