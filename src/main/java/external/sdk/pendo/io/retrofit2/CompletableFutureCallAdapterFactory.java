/*
 * Adapts service methods that return CompletableFuture by enqueuing the call and settling a future
 * from its callback. get inspects the declared type. CompletableFuture<Foo> gets BodyCallAdapter,
 * which completes with the body on success and fails with HttpException otherwise.
 * CompletableFuture<Response<Foo>> gets ResponseCallAdapter, which completes with the whole
 * Response. Both return a CallCancelCompletableFuture, which lets cancelling the future cancel the
 * call.
 */
package external.sdk.pendo.io.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/** <p>Creates {@link CompletableFuture} instances from a call. */
final class CompletableFutureCallAdapterFactory extends CallAdapter.Factory {
    /**
     * One shared instance is enough because the factory holds no state.
     */
    static final CallAdapter.Factory INSTANCE = new CompletableFutureCallAdapterFactory();

    @Override
    @Nullable
    public CallAdapter<?, ?> get(
        Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type, so the next
        // registered factory is tried.
        if (getRawType(type) != CompletableFuture.class) {
            return null;
        }
        // A raw CompletableFuture names no body type to convert to, so it is rejected when the
        // adapter is looked up.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "CompletableFuture return type must be parameterized "
                    + "as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
        }
        // For CompletableFuture<? extends Foo> the upper bound Foo is used, so both declaration
        // styles yield the same body type.
        Type innerType = getParameterUpperBound(0, (ParameterizedType) type);

        // CompletableFuture<Foo> completes with the body alone. Only
        // CompletableFuture<Response<Foo>> keeps the Response wrapper and goes to
        // ResponseCallAdapter.
        if (getRawType(innerType) != Response.class) {
            return new BodyCallAdapter<>(innerType);
        }
        // The same rule applies one level down: a raw Response cannot name a body type.
        if (!(innerType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "Response must be parameterized "
                    + "as Response<Foo> or Response<? extends Foo>");
        }
        // For CompletableFuture<Response<User>>, responseType becomes User, so the converter
        // produces User while the future still carries the whole Response.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) innerType);
        return new ResponseCallAdapter<>(responseType);
    }

    private static final class BodyCallAdapter<R>
        implements CallAdapter<R, CompletableFuture<R>> {
        private final Type responseType;

        BodyCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public CompletableFuture<R> adapt(Call<R> call) {
            // CallCancelCompletableFuture keeps the call so that cancelling the future can cancel
            // the call.
            CallCancelCompletableFuture<R> future = new CallCancelCompletableFuture<>(call);
            // The request is started asynchronously inside adapt, so it is already in flight when
            // the caller receives the future.
            call.enqueue(new BodyCallback(future));
            return future;
        }

        private class BodyCallback implements Callback<R> {
            private final CompletableFuture<R> future;

            public BodyCallback(CompletableFuture<R> future) {
                this.future = future;
            }

            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // When isSuccessful() is false the future fails with an HttpException wrapping the
                // response instead of completing with a value.
                if (response.isSuccessful()) {
                    // A successful response with no body completes the future with null.
                    future.complete(response.body());
                } else {
                    future.completeExceptionally(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // Transport or conversion errors pass through unchanged, not wrapped in
                // HttpException.
                future.completeExceptionally(t);
            }
        }
    }

    private static final class ResponseCallAdapter<R>
        implements CallAdapter<R, CompletableFuture<Response<R>>> {
        private final Type responseType;

        ResponseCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public CompletableFuture<Response<R>> adapt(Call<R> call) {
            CallCancelCompletableFuture<Response<R>> future =
                new CallCancelCompletableFuture<>(call);
            call.enqueue(new ResponseCallback(future));
            return future;
        }

        private class ResponseCallback implements Callback<R> {
            private final CompletableFuture<Response<R>> future;

            public ResponseCallback(CompletableFuture<Response<R>> future) {
                this.future = future;
            }

            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // Completes with every Response, whatever isSuccessful() reports; only a Throwable
                // fails the future.
                future.complete(response);
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                future.completeExceptionally(t);
            }
        }
    }

    /**
     * If the call reports a result after cancellation, complete on the already cancelled future
     * has no effect.
     */
    private static final class CallCancelCompletableFuture<T> extends CompletableFuture<T> {
        private final Call<?> call;

        CallCancelCompletableFuture(Call<?> call) {
            this.call = call;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Only cancel(true) reaches the call; cancel(false) marks the future cancelled but
            // lets the request run on.
            if (mayInterruptIfRunning) {
                call.cancel();
            }
            // The future is cancelled in both cases, so anyone waiting on it gets a
            // CancellationException either way.
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
