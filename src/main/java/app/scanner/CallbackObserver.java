/*
 * Adapts an RxJava Observer to a ResultCallback4: the subscription handle, completion and failures
 * are forwarded, and a non-empty list is delivered as a result. A null or empty list is not
 * delivered; it disposes the subscription instead. onSubscribe must run before onNext, because
 * onNext reads the stored disposable.
 */
package app.scanner;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CallbackObserver implements Observer {
    public ResultCallback4 callback = null;
    public Disposable disposable = null;

    public CallbackObserver(ResultCallback4 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        String clsName = e.getClass().getSimpleName();
        String log = "----onError---->" + e.getMessage() + " class:" + clsName;
        // Only the exception message reaches the callback, so a throwable without a message yields
        // onFail(null).
        callback.onFail(e.getMessage());
    }

    @Override
    public void onNext(Object t) {
        List resultList = (List) t;
        if (resultList != null && resultList.size() > 0) {
            callback.onResult(resultList);
        } else {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        callback.onSubscribe(d);
        disposable = d;
        if (disposable.isDisposed()) {
            callback.onCancel();
        }
    }

}
