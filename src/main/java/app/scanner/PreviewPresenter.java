/*
 * Loads the selected images of a task for preview. The id pair is queried off the main thread by
 * BitmapQueryFunction, and the resulting list is delivered to the view's list listener on the main
 * thread.
 */
package app.scanner;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class PreviewPresenter extends TextPresenter {

    public PreviewPresenter(ItemListListener view) {
        super(view);
    }

    @Override
    public void applyContent(String frontTaskId, String selImageId) {
        // selImageId is the comma-separated id list that BitmapQueryFunction splits. Any error,
        // including a bad id, leaves the view without an update, because onError does nothing.
        Observable.just(new String[]{frontTaskId, selImageId})
                .subscribeOn(Schedulers.io())
                .map(BitmapQueryFunction.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ScanImage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<ScanImage> t) {
                        ((ItemListListener) view).onListUpdated(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
