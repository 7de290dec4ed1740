/*
 * Receives a list from an RxJava stream and hands it to an optional LabelChooserCallback;
 * subscription, errors and completion are not acted on.
 */
package app.scanner;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class ListSubscriber2 implements Observer {

    public final LabelChooserCallback callback;

    public ListSubscriber2(LabelChooserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable ct) {

    }

    @Override
    public void onNext(Object s) {
        // This is a raw Observer, so the value is cast, and any emission that is not an ArrayList
        // throws ClassCastException.
        ArrayList exportList = (ArrayList) s;
        if (callback != null) {
            callback.onResult(exportList);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
