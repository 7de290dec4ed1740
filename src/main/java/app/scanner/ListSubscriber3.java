/*
 * Observer that passes each emitted ArrayList to the label chooser listener, when one is set, and
 * ignores subscription, errors and completion.
 */
package app.scanner;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Errors are swallowed, so the listener hears nothing when the source fails.
 */
public class ListSubscriber3 implements Observer {

    public final LabelChooserCallback listener;

    public ListSubscriber3(LabelChooserCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object value) {
        ArrayList list = (ArrayList) value;
        if (listener != null) {
            listener.onResult(list);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
