/*
 * Observer contract for a task: subscription handle, completion or error.
 */
package unnamed;

public interface TaskObserver<T> {
    void onComplete();

    void onError(Throwable th);

    void onSubscribe(Disposable2 disposable);
}
