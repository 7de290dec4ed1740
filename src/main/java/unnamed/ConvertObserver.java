/*
 * Callback for the key 3 word-file fetch in convertRecord. Success hides loading and shares the
 * entity's word file path when share is true. Failure hides loading and shows the error, and
 * onStart registers the subscription with the presenter.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class ConvertObserver extends ResultCallback2<Object> {
    private final AudioImportPresenter presenter;
    private final Boolean share;
    private final ConvertRecordEntity entity;

    public ConvertObserver(AudioImportPresenter presenter, Boolean share, ConvertRecordEntity entity) {
        this.presenter = presenter;
        this.share = share;
        this.entity = entity;
    }

    @Override
    public final void onSuccess(Object o) {
        this.presenter.view.hideLoading();
        // share is unboxed here, so it must not be null.
        if (this.share) {
            this.presenter.view.shareFile(this.entity.getWordFilePath());
        } else {
            this.entity.getWordFilePath();
            AsrUtils.noOp();
        }
    }

    @Override
    public final void onFailure(String error) {
        this.presenter.view.hideLoading();
        ToastUtil.show(error);
    }

    @Override
    public final void onStart(Disposable disposable) {
        this.presenter.addDisposable(disposable);
    }
}
