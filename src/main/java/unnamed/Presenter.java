/*
 * Runs network requests for a screen of type V and keeps every subscription in one
 * CompositeDisposable, so destroy or release cancels them together. request subscribes on the io
 * scheduler and delivers on the Android main thread, then sorts the HttpResultEntity by its code.
 * Only the string "200" reaches the ResultCallback with getResult. Any other code sends getMessage
 * to the ErrorCallback, and a thrown error reaches the same ErrorCallback through
 * ResultHelper.getErrorMessage.
 */
package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 页面的 Presenter：持有页面，管理订阅；请求结果 code 为 "200" 时回调结果，否则回调错误信息。
 */
public class Presenter<V> {
    public V view;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public Presenter(V view) {
        this.view = view;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** 页面销毁时取消所有请求。 */
    public void destroy() {
        // clear disposes the held subscriptions but leaves the container open, so later request
        // calls still get tracked.
        disposables.clear();
    }

    public void release() {
        destroy();
    }

    public <T> void request(Observable<HttpResultEntity<T>> observable, ResultCallback<T> onResult, ErrorCallback onError) {
        addDisposable(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // The literal comes first, so a null code takes the error branch; a code of
                    // "201" or null sends getMessage to onError.
                    if ("200".equals(entity.getCode())) {
                        // Either callback may be null; that outcome is then dropped.
                        if (onResult != null) {
                            onResult.onResult(entity.getResult());
                        }
                    } else if (onError != null) {
                        onError.onError(entity.getMessage());
                    }
                }, throwable -> {
                    if (onError != null) {
                        onError.onError(ResultHelper.getErrorMessage(throwable));
                    }
                }));
    }

    public interface ResultCallback<T> {
        void onResult(T t);
    }

    public interface ErrorCallback {
        void onError(String msg);
    }

    /** A ResultCallback under the name part of the screens use. */
    public interface SuccessCallback<T> extends ResultCallback<T> {
        void onSuccess(T t);

        @Override
        default void onResult(T t) {
            onSuccess(t);
        }
    }
}
