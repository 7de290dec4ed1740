/*
 * Presenter callback that forwards a loaded tag list to the presenter's view. It also registers
 * its subscription with the presenter for later disposal.
 */
package app.scanner;

import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 列表加载回调
 * 
 * 把加载到的列表（为 null 时为空列表）交给视图
 */
public final class ListLoadCallback extends EmptyCallback {
    public final PresenterImpl presenter;

    public void onDataLoaded(List<AiAnalyseAppraiseTagEntity> list) {
        if (list == null) {
            // A null result becomes an immutable empty list, so the view never receives null.
            list = Collections.emptyList();
        }
        ((ListLoadCallback2) presenter.view).onLoaded(list);
    }

    public ListLoadCallback(PresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Object o) {
        onDataLoaded((List) o);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        presenter.addDisposable(disposable);
    }
}
