package app.scanner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

public class ContentPresenter extends BasePresenter<OnItemsLoadedListener> {

    public final SourceType config;

    public ContentPresenter(OnItemsLoadedListener callback, SourceType config) {
        super(callback);
        this.config = config;
    }

    /**
     * The second argument is ignored; results depend only on keyword and config.
     */
    private List queryList(String keyword, String ignoredKey) {
        return DataManager2.getScannerResultsByMode(keyword, null, config);
    }

    /**
     * 加载数据
     *
     * @param keyword 查询关键字
     */
    public void loadData(final String keyword) {
        // The same key reaches queryList both as the captured keyword and as the stream item. On failure
        // the view receives an empty list.
        Observable.just(keyword)
                .map(new Function() {
                       public final Object apply(Object value) {
                           String selectionArgs = (String) value;
                           return queryList(keyword, selectionArgs);
                       }
                   }
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer() {
            @Override
            public void onError(Throwable t) {
                view.onItemsLoaded(new ArrayList<>());
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object d) {
                List list = (List) d;
                // A null result becomes an empty list, so the view never receives null.
                view.onItemsLoaded(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
