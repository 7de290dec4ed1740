package app.scanner;

/**
 * Answer of the evaluation config request for the Excel result: 1 makes the rating dialog show
 * on back.
 */
public class ExportPresenterTask extends EmptyCallback<EvaluateBean> {
    public final ExportPresenter presenter;

    public ExportPresenterTask(ExportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(EvaluateBean bean) {
        presenter.isUpdateRecord = bean.getIsEvaluate();
    }
}
