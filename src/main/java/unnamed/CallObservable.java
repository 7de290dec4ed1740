/*
 * Adapts a Retrofit Call into an Observable that emits one Response and then completes. Each
 * subscription clones the stored call and creates a CallCallback. That callback is both the
 * observer's Disposable and the async Retrofit Callback, so disposing it cancels that same cloned
 * request. Errors thrown by the observer go to onError or RxJavaPlugins instead of escaping the
 * callback thread.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallObservable<T> extends Observable<Response<T>> {
    /**
     * Template call that is never enqueued itself; only its clones run, so the observable can be
     * subscribed many times.
     */
    public final Call<T> call;

    public CallObservable(Call<T> originalCall) {
        this.call = originalCall;
    }

    @Override
    public void subscribeActual(Observer<? super Response<T>> observer) {
        // Since Call is a one-shot type, clone it for each new observer.
        Call<T> call = this.call.clone();
        CallCallback<T> callback = new CallCallback<>(call, observer);
        // onSubscribe runs before enqueue so the observer can dispose before the request starts;
        // dispose then cancels the clone.
        observer.onSubscribe(callback);
        call.enqueue(callback);
    }

    public static final class CallCallback<T> implements Disposable, Callback<T> {
        public final Call<?> call;
        public final Observer<? super Response<T>> observer;
        /**
         * Volatile because dispose can run on the observer's thread while Retrofit callbacks run
         * on another.
         */
        public volatile boolean disposed;
        /**
         * Set just before onComplete so the catch block can tell whether an exception came from
         * onComplete or from onNext.
         */
        public boolean terminated = false;

        public CallCallback(Call<?> call, Observer<? super Response<T>> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void dispose() {
            disposed = true;
            // A cancelled call reports onFailure, which the isCanceled check drops, so no terminal
            // event follows dispose.
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (disposed) {
                return;
            }

            try {
                // Any HTTP response, including non-2xx status codes, arrives here and is emitted
                // as onNext, not as an error.
                observer.onNext(response);

                // 未被取消时才发出 onComplete
                if (!disposed) {
                    terminated = true;
                    observer.onComplete();
                }
            } catch (Throwable t) {
                if (terminated) {
                    // onComplete 已发出后抛出的异常, 交给全局错误处理
                    RxJavaPlugins.onError(t);
                } else if (!disposed) {
                    try {
                        observer.onError(t);
                    } catch (Throwable inner) {
                        // Fatal errors are rethrown rather than wrapped; other errors from onError
                        // are combined with the original.
                        Exceptions.throwIfFatal(inner);
                        RxJavaPlugins.onError(new CompositeException(t, inner));
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable throwable) {
            if (call.isCanceled()) return;

            try {
                observer.onError(throwable);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(new CompositeException(throwable, t));
            }
        }
    }
}
