/*
 * Handles the reply to an AI analysis request for the smart dialog presenter. On success it joins
 * the reply's problem list into one chat item, which is saved and then shown. On failure it shows
 * a toast. Both paths switch the presenter's loading state off first.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.disposables.Disposable;

public final class AnalyseResultObserver extends EmptyCallback {

    public final SmartDialogPresenter presenter;

    @Override
    public void onResult(Object obj) {
        AIAnswerProblemEntity entity = (AIAnswerProblemEntity) obj;
        Intrinsics.checkNotNullParameter(entity, "value");
        SmartDialogPresenter.applyLoading(this.presenter, false);
        // An empty problem list adds nothing, so no item is saved or shown.
        if (!entity.getProblem().isEmpty()) {
            String infoStr = "";
            // Problems are joined with newlines, e.g. ["a","b"] becomes "a\nb"; because the test
            // looks at the text built so far, an empty first entry means the next one gets no
            // leading newline.
            for (String problemString : entity.getProblem()) {
                if (infoStr.length() == 0) {
                    infoStr = problemString;
                } else {
                    infoStr = infoStr + "\n" +problemString;

                }
            }

           QuestionRecord branch = new QuestionRecord();
            branch.setType(4);
            branch.setContent(infoStr);
            this.presenter.saveEntity(branch);
            this.presenter.view.addItem(branch);
        }
    }


    public AnalyseResultObserver(SmartDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String message) {
        SmartDialogPresenter.applyLoading(this.presenter, false);
        ToastUtils2.showBottomToast(FileUtils.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering the subscription with the presenter lets the presenter dispose of it.
        this.presenter.addDisposable(d);
    }
}
