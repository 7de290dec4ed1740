package app.scanner;

import unnamed.AndroidSchedulers;
import unnamed.CompositeDisposable;
import unnamed.Disposable2;
import unnamed.Observable3;
import unnamed.Schedulers;

/**
 * 基础Presenter
 */

public abstract class BasePresenter<V> {

    public V view;
    public CompositeDisposable disposable;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void addDisposable(Disposable2 d) {
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
        disposable.b(d);
        // If the presenter is already detached (view is null), the subscription is disposed at
        // once instead of waiting for detach().
        if (view == null) {
            d.dispose();
        }
    }

    /**
     * Disposes every tracked subscription and drops the view. A later addDisposable creates a new
     * container and disposes right away.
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
    public <T> void loadData(final Observable3<ApiResponse<T>> observable, final ResultCallback<T> resultCallback, final ErrorCallback errorCallback) {
        observable.K(Schedulers.c())
                .M(Schedulers.c())
                .z(AndroidSchedulers.a())
                .a(new RequestObserver<>(new ResultCallback4<T>() {
                    @Override
                    public void onSubscribe(Disposable2 d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onResult(T t) {
                        // Both callbacks are optional; a null one is skipped.
                        if (resultCallback != null) {
                            resultCallback.onResult(t);
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        if (errorCallback != null) {
                            // String concatenation turns a null message into "null", so the error
                            // callback never receives null.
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
