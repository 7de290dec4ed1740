/*
 * Takes a list emitted by an RxJava stream and shows it through the UploadPresenter's TagEditView.
 * The subscription is handed to presenter.addDisposable. Errors and completion change nothing on
 * screen.
 */
package app.scanner;

import java.util.List;

import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.Observer;

public final class ListSubscriber implements Observer {
    
    public final UploadPresenter presenter;

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    @Override
    public void onSubscribe(Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
        this.presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object t) {
        // The cast comes before the null check, so a non-List item fails with ClassCastException,
        // while a null item passes the cast and is then rejected by the check.
        List list = (List) t;
        Intrinsics.checkNotNullParameter(list, "t");
        TagEditView view = this.presenter.view;
        view.showItems(list);
    }

    @Override
    public void onComplete() {
    }

    public ListSubscriber(UploadPresenter presenter) {
        this.presenter = presenter;
    }
}
