package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * What a request reports: its subscription, then a result or an error message, then the end.
 */
public interface ApiCallback<T> {
    default void onSubscribe(Disposable d) {
    }

    default void onStart() {
    }

    default void onSuccess(T result) {
    }

    default void onError(String message) {
    }

    default void onComplete() {
    }

    default void onCancel() {
    }

    default void onDispose() {
    }
}
