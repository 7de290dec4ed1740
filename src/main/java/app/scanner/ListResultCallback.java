/*
 * Adapts a presenter callback to the view: the result is cast to a List and passed, with the tag
 * given at construction, to the target's view as an ExportCallback.
 */
package app.scanner;

import java.util.List;

public final class ListResultCallback<T> implements BasePresenter.ResultCallback {
    public final SortPresenter target;
    public final String tag;

    public ListResultCallback(SortPresenter sortPresenter, String tag) {
        this.target = sortPresenter;
        this.tag = tag;
    }

    @Override
    public void onResult(Object obj) {
        List list = (List) obj;
        ((ExportCallback) target.view).onResult(list, tag);
    }
}
