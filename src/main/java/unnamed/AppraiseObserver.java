/*
 * Reads the result of an appraise-eligibility request for the import screen and turns appraising
 * on in the presenter's activity when the popup flag equals 1, leaving it unchanged otherwise.
 * super.onSuccess runs before the check, so the base handling happens either way; failure and
 * start only defer to the base callback.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import com.evledex.asrsdk.bean.ast.IfCanAppraiseResult;
import com.evledex.asrsdk.ui.ImportAudioDetailActivity;

public final class AppraiseObserver extends ResultCallback2 {
    private final AudioImportPresenter presenter;

    public AppraiseObserver(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object o) {
        IfCanAppraiseResult result = (IfCanAppraiseResult) o;
        super.onSuccess(result);
        ImportAudioDetailActivity activity = this.presenter.view;
        if (result.isPopup() == 1) {
            activity.appraiseEnabled = true;
        }
    }

    @Override
    public final void onFailure(String error) {
        super.onFailure(error);
    }

    @Override
    public final void onStart(Disposable disposable) {
        super.onStart(disposable);
    }
}
