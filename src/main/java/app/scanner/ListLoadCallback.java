package app.scanner;

import java.util.List;

import unnamed.l72;
import unnamed.mc2;

/**
 * 列表加载回调
 * 
 * 把加载到的列表（为 null 时为空列表）交给视图
 */
public final class ListLoadCallback extends EmptyCallback {
    public final PresenterImpl presenter;

    public void onDataLoaded(List<AiAnalyseAppraiseTagEntity> list) {
        // A null result is replaced before the view receives it.
        if (list == null) {
            list = mc2.e();
        }
        ((ListLoadCallback2) presenter.view).onLoaded(list);
    }

    public ListLoadCallback(PresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        // The success value is cast to a list without a check, and the presenter's view must
        // implement ListLoadCallback2.
        onDataLoaded((List) o);
    }

    @Override
    public void onSubscribe(l72 disposable) {
        presenter.addDisposable(disposable);
    }
}
