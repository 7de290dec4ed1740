package app.scanner;

import java.util.List;

import unnamed.AndroidSchedulers;
import unnamed.Disposable;
import unnamed.Observable;
import unnamed.Observer;
import unnamed.Schedulers;

public final class PreviewPresenter extends TextPresenter {

    public PreviewPresenter(ItemListListener view) {
        super(view);
    }

    @Override
    public void applyContent(String frontTaskId, String selImageId) {
        // Both ids go in one array. BitmapQueryFunction reads index 0 as the task id and index 1
        // as the comma-separated image ids.
        Observable.w(new String[]{frontTaskId, selImageId})
                .K(Schedulers.c()).z(AndroidSchedulers.a())
                .x(BitmapQueryFunction.INSTANCE)
                .a(new Observer<List<? extends PhotoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the presenter so the subscription can be disposed with
                        // it.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<? extends PhotoBean> t) {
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
