package app.scanner;

/**
 * Answer of the evaluation config request for the text preview: the flag is kept in the
 * presenter, and 1 makes the rating dialog show on back.
 */
public class AnalyseTask extends EmptyCallback<EvaluateBean> {
    public final OcrPresenter2 presenter;

    public AnalyseTask(OcrPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(EvaluateBean bean) {
        presenter.pending = bean.getIsEvaluate();
    }
}
