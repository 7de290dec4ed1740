/*
 * Lets Retrofit service methods return CompletableFuture. get picks an adapter from the declared
 * return type: it returns null for other types so Retrofit can try other factories, uses the body
 * adapter for CompletableFuture<Foo>, and uses the response adapter for
 * CompletableFuture<Response<Foo>>. Both adapters enqueue the call asynchronously and return a
 * CallFuture that their callback completes later. Cancelling that future with interruption also
 * cancels the underlying HTTP call.
 */
package unnamed;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.HttpException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

/**
 * CompletableFuture 适配器
 */
@IgnoreJRERequirement
public final class CompletableFutureCallAdapterFactory extends CallAdapter.Factory {
    
    /**
     * The factory holds no state, so this single instance can be registered on any Retrofit
     * builder.
     */
    public static final CallAdapter.Factory INSTANCE = new CompletableFutureCallAdapterFactory();
    
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != CompletableFuture.class) {
            return null;
        }
        // A raw CompletableFuture carries no element type to convert the body into, so it is
        // rejected rather than guessed.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "CompletableFuture return type must be parameterized as "
                    + "CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
        }
        // Taking the upper bound turns a wildcard such as CompletableFuture<? extends Foo> into
        // Foo.
        Type innerType = getParameterUpperBound(0, (ParameterizedType) returnType);

        // A plain body type fails the future with HttpException on a non-2xx response. Declaring
        // Response<Foo> instead completes it with every response, errors included.
        if (getRawType(innerType) != Response.class) {
            return new BodyCallAdapter<>(innerType);
        }

        // A raw Response gives no body type either, so it is rejected in the same way as a raw
        // future.
        if (!(innerType instanceof ParameterizedType)) {
            throw new IllegalStateException(
                "Response must be parameterized as Response<Foo> or Response<? extends Foo>");
        }
        Type responseType = getParameterUpperBound(0, (ParameterizedType) innerType);
        return new ResponseCallAdapter<>(responseType);
    }

    @IgnoreJRERequirement
    public static final class BodyCallAdapter<R> implements CallAdapter<R, CompletableFuture<R>> {
        public final Type responseType;

        public BodyCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            // Retrofit uses this type to choose the converter for the response body.
            return responseType;
        }

        @Override
        public CompletableFuture<R> adapt(final Call<R> call) {
            CallFuture<R> future = new CallFuture<>(call);
            // enqueue returns at once; the future stays incomplete until one of the callback
            // methods below runs.
            call.enqueue(new BodyCallback(future));
            return future;
        }

        @IgnoreJRERequirement
        public class BodyCallback implements Callback<R> {
            public final CompletableFuture<R> future;

            public BodyCallback(CompletableFuture<R> future) {
                this.future = future;
            }

            @Override
            public void onFailure(Call<R> call, Throwable throwable) {
                future.completeExceptionally(throwable);
            }

            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // isSuccessful means a status from 200 to 299. For example, a 404 fails the future
                // with an HttpException holding the response, and a 204 completes it with whatever
                // body() returns, possibly null.
                if (response.isSuccessful()) {
                    future.complete(response.body());
                } else {
                    future.completeExceptionally(new HttpException(response));
                }
            }
        }
    }

    @IgnoreJRERequirement
    public static final class ResponseCallAdapter<R>
        implements CallAdapter<R, CompletableFuture<Response<R>>> {
        public final Type responseType;

        public ResponseCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public CompletableFuture<Response<R>> adapt(final Call<R> call) {
            CallFuture<Response<R>> future = new CallFuture<>(call);
            call.enqueue(new ResponseCallback(future));
            return future;
        }

        @IgnoreJRERequirement
        public class ResponseCallback implements Callback<R> {
            public final CompletableFuture<Response<R>> future;

            public ResponseCallback(CompletableFuture<Response<R>> future) {
                this.future = future;
            }

            @Override
            public void onFailure(Call<R> call, Throwable throwable) {
                future.completeExceptionally(throwable);
            }

            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // Every HTTP status completes the future normally here; only failures that
                // Retrofit routes to onFailure complete it exceptionally.
                future.complete(response);
            }
        }
    }

    @IgnoreJRERequirement
    public static final class CallFuture<T> extends CompletableFuture<T> {
        public final Call<?> call;

        public CallFuture(Call<?> call) {
            this.call = call;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Without interruption, only the future is marked cancelled and the request keeps
            // running. Its later complete call then has no effect on the already-cancelled future.
            if (mayInterruptIfRunning) {
                call.cancel();
            }
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
