package external.sdk.pendo.io.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

/** <p>Creates {@link CompletableFuture} instances from a call. */
final class c extends external.sdk.pendo.io.retrofit2.b.a {
    /**
     * Shared instance; the factory keeps no state.
     */
    static final external.sdk.pendo.io.retrofit2.b.a INSTANCE = new c();

    @Override
    @Nullable
    public external.sdk.pendo.io.retrofit2.b<?, ?> a(
        Type type, Annotation[] annotations, o retrofit) {
        // Any other return type gives null, so other adapter factories can be tried.
        if (external.sdk.pendo.io.retrofit2.b.a.a(type) != CompletableFuture.class) {
            return null;
        }
        // A raw CompletableFuture names no body type, so the method is rejected outright.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "CompletableFuture return type must be parameterized "
                    + "as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
        }
        Type innerType = external.sdk.pendo.io.retrofit2.b.a.a(0, (ParameterizedType) type);

        // CompletableFuture<Foo> completes with the body alone. Only CompletableFuture<n<Foo>>
        // keeps the n wrapper and goes to ResponseCallAdapter.
        if (external.sdk.pendo.io.retrofit2.b.a.a(innerType) != n.class) {
            return new BodyCallAdapter<>(innerType);
        }
        if (!(innerType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "Response must be parameterized "
                    + "as Response<Foo> or Response<? extends Foo>");
        }
        Type responseType = external.sdk.pendo.io.retrofit2.b.a.a(0, (ParameterizedType) innerType);
        return new ResponseCallAdapter<>(responseType);
    }

    private static final class BodyCallAdapter<R>
        implements external.sdk.pendo.io.retrofit2.b<R, CompletableFuture<R>> {
        private final Type responseType;

        BodyCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type a() {
            return responseType;
        }

        @Override
        public CompletableFuture<R> a(sdk.pendo.io.e6.a<R> call) {
            // CallCancelCompletableFuture keeps the call so that cancelling the future can cancel
            // the call.
            CallCancelCompletableFuture<R> future = new CallCancelCompletableFuture<>(call);
            call.a(new BodyCallback(future));
            return future;
        }

        private class BodyCallback implements sdk.pendo.io.e6.b<R> {
            private final CompletableFuture<R> future;

            public BodyCallback(CompletableFuture<R> future) {
                this.future = future;
            }

            @Override
            public void a(sdk.pendo.io.e6.a<R> call, n<R> response) {
                // When d() is false the future fails with an e6.c wrapping the response instead of
                // completing with a value.
                if (response.d()) {
                    future.complete(response.a());
                } else {
                    future.completeExceptionally(new sdk.pendo.io.e6.c(response));
                }
            }

            @Override
            public void a(sdk.pendo.io.e6.a<R> call, Throwable t) {
                future.completeExceptionally(t);
            }
        }
    }

    private static final class ResponseCallAdapter<R>
        implements external.sdk.pendo.io.retrofit2.b<R, CompletableFuture<n<R>>> {
        private final Type responseType;

        ResponseCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type a() {
            return responseType;
        }

        @Override
        public CompletableFuture<n<R>> a(sdk.pendo.io.e6.a<R> call) {
            CallCancelCompletableFuture<n<R>> future = new CallCancelCompletableFuture<>(call);
            call.a(new ResponseCallback(future));
            return future;
        }

        private class ResponseCallback implements sdk.pendo.io.e6.b<R> {
            private final CompletableFuture<n<R>> future;

            public ResponseCallback(CompletableFuture<n<R>> future) {
                this.future = future;
            }

            @Override
            public void a(sdk.pendo.io.e6.a<R> call, n<R> response) {
                // Completes with every n, whatever d() reports; only a Throwable fails the future.
                future.complete(response);
            }

            @Override
            public void a(sdk.pendo.io.e6.a<R> call, Throwable t) {
                future.completeExceptionally(t);
            }
        }
    }

    /**
     * A future that holds its call so cancellation can reach it.
     */
    private static final class CallCancelCompletableFuture<T> extends CompletableFuture<T> {
        private final sdk.pendo.io.e6.a<?> call;

        CallCancelCompletableFuture(sdk.pendo.io.e6.a<?> call) {
            this.call = call;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // cancel(false) marks the future cancelled but leaves the call running; only
            // cancel(true) cancels the call.
            if (mayInterruptIfRunning) {
                call.cancel();
            }
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
