/*
 * Passes the outcome of a rating request to the presenter's view: success calls onComplete(true,
 * null), and failure passes a message that starts with a failure prefix. The subscription is
 * handed to the presenter so it can be disposed together with the presenter's other subscriptions.
 */
package app.scanner;
import io.reactivex.disposables.Disposable;


public final class CommentCallback implements ResultCallback4<Object> {
    public final PresenterImpl view;
    @Override
    public void onCancel() {}

    @Override
    public void onComplete() {}

    @Override
    public void onFail(String msg) {
        this.view.view.onComplete(false, "评价失败：" + msg);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.view.addDisposable(disposable);
    }

    @Override
    public void onResult(Object obj) {
        this.view.view.onComplete(true, null);
    }

    public CommentCallback(PresenterImpl view) {
        this.view = view;
    }
}
