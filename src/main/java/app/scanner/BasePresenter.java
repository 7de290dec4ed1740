/*
 * Base for presenters that hold a view and track RxJava subscriptions in one CompositeDisposable.
 * Subclasses and callbacks pass each Disposable to addDisposable, and detach() disposes them all
 * and drops the view. loadData runs an ApiResponse request on the io scheduler, delivers on the
 * Android main thread and routes success or failure to optional callbacks.
 */
package app.scanner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 基础Presenter
 */

public abstract class BasePresenter<V> {

    public V view;
    public CompositeDisposable disposable;

    public BasePresenter(V view) {
        this.view = view;
    }

    /**
     * The composite is created lazily on first use. A subscription that arrives after detach(),
     * when view is null, is disposed at once rather than left running.
     */
    public void addDisposable(Disposable d) {
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
        disposable.add(d);
        if (view == null) {
            d.dispose();
        }
    }

    /**
     * After disposing, the composite is set to null, so a later addDisposable builds a fresh one
     * instead of adding to a disposed composite, which would dispose each added item immediately.
     */
    public void detach() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        view = null;
    }

    public interface ResultCallback<T> {
        void onResult(T t);
    }

    public interface ErrorCallback {
        void onError(String errorMsg);
    }

    /**
     * 通用请求（成功、失败回调）
     */
    public <T> void loadData(final Observable<ApiResponse<T>> observable, final ResultCallback<T> resultCallback, final ErrorCallback errorCallback) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestObserver<>(new ResultCallback4<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onResult(T t) {
                        // Either callback may be null; the outcome is then silently dropped.
                        if (resultCallback != null) {
                            resultCallback.onResult(t);
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        if (errorCallback != null) {
                            // Concatenating with an empty string turns a null message into the
                            // text "null" rather than passing null on.
                            errorCallback.onError("" + errorMessage);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
