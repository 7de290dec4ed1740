package app.scanner;

import unnamed.Disposable2;

/**
 * Passes the comment outcome to the presenter's view: true with no message on success, false with
 * a prefixed message on failure. Cancel and complete do nothing.
 */
public final class CommentCallback implements ResultCallback4<Object> {
    public final PresenterImpl view;
    @Override
    public void onCancel() {}

    @Override
    public void onComplete() {}

    @Override
    public void onFail(String msg) {
        this.view.view.onCommentResult(false, "评价失败：" + msg);
    }

    @Override
    public void onSubscribe(Disposable2 disposable) {
        // The subscription is registered with the presenter through addDisposable.
        this.view.addDisposable(disposable);
    }

    @Override
    public void onSuccess(Object obj) {
        this.view.view.onCommentResult(true, null);
    }

    public CommentCallback(PresenterImpl view) {
        this.view = view;
    }
}
