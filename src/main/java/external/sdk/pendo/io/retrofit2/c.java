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
    static final external.sdk.pendo.io.retrofit2.b.a a_4 = new c();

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
        // keeps the n wrapper and goes to c_2.
        if (external.sdk.pendo.io.retrofit2.b.a.a(innerType) != n.class) {
            return new a<>(innerType);
        }
        if (!(innerType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "Response must be parameterized "
                    + "as Response<Foo> or Response<? extends Foo>");
        }
        Type responseType = external.sdk.pendo.io.retrofit2.b.a.a(0, (ParameterizedType) innerType);
        return new c_2<>(responseType);
    }

    private static final class a<R>
        implements external.sdk.pendo.io.retrofit2.b<R, CompletableFuture<R>> {
        private final Type a;

        a(Type responseType) {
            this.a = responseType;
        }

        @Override
        public Type a() {
            return a;
        }

        @Override
        public CompletableFuture<R> a(sdk.pendo.io.e6.a<R> call) {
            // b keeps the call so that cancelling the future can cancel the call.
            b<R> future = new b<>(call);
            call.a(new a_2(future));
            return future;
        }

        private class a_2 implements sdk.pendo.io.e6.b<R> {
            private final CompletableFuture<R> f;

            public a_2(CompletableFuture<R> future) {
                this.f = future;
            }

            @Override
            public void a(sdk.pendo.io.e6.a<R> call, n<R> response) {
                // When d() is false the future fails with an e6.c wrapping the response instead of
                // completing with a value.
                if (response.d()) {
                    f.complete(response.a());
                } else {
                    f.completeExceptionally(new sdk.pendo.io.e6.c(response));
                }
            }

            @Override
            public void a(sdk.pendo.io.e6.a<R> call, Throwable t) {
                f.completeExceptionally(t);
            }
        }
    }

    private static final class c_2<R>
        implements external.sdk.pendo.io.retrofit2.b<R, CompletableFuture<n<R>>> {
        private final Type a;

        c_2(Type responseType) {
            this.a = responseType;
        }

        @Override
        public Type a() {
            return a;
        }

        @Override
        public CompletableFuture<n<R>> a(sdk.pendo.io.e6.a<R> call) {
            b<n<R>> future = new b<>(call);
            call.a(new c_2.a(future));
            return future;
        }

        private class a implements sdk.pendo.io.e6.b<R> {
            private final CompletableFuture<n<R>> f;

            public a(CompletableFuture<n<R>> future) {
                this.f = future;
            }

            @Override
            public void a(sdk.pendo.io.e6.a<R> call, n<R> response) {
                // Completes with every n, whatever d() reports; only a Throwable fails the future.
                f.complete(response);
            }

            @Override
            public void a(sdk.pendo.io.e6.a<R> call, Throwable t) {
                f.completeExceptionally(t);
            }
        }
    }

    /**
     * A future that holds its call so cancellation can reach it.
     */
    private static final class b<T> extends CompletableFuture<T> {
        private final sdk.pendo.io.e6.a<?> f;

        b(sdk.pendo.io.e6.a<?> call) {
            this.f = call;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // cancel(false) marks the future cancelled but leaves the call running; only
            // cancel(true) cancels the call.
            if (mayInterruptIfRunning) {
                f.cancel();
            }
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
