package app.scanner;

import java.util.ArrayList;

import unnamed.c72;
import unnamed.l72;

public class ListSubscriber3 implements c72 {

    public final LabelChooserCallback listener;

    public ListSubscriber3(LabelChooserCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(l72 d) {

    }

    /**
     * Hands the loaded list to the listener; with no listener the list is dropped. Errors and
     * completion do nothing.
     */
    @Override
    public void onNext(Object value) {
        ArrayList list = (ArrayList) value;
        if (listener != null) {
            listener.onListLoaded(list);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
