/*
 * Receives the AI analysis answer for text recognised from one image of a scan task. The
 * subscription is tracked by the presenter and shows loading. A result is built into a text
 * record, saved, then shown; a failure hides loading and toasts.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.disposables.Disposable;

/**
 * Answer of the AI analysis of the recognised text: the result is kept as a text-record analysis
 * and opens the AI screen.
 */
public class AnalyseRequestCallback extends EmptyCallback<AIAnalyseResultEntity> {
    public final OcrPresenter2 presenter;
    public final ScanFileRecord task;
    public final String selImageId;
    public final AiFunction function;
    public final SelectionRecord selection;

    public AnalyseRequestCallback(OcrPresenter2 presenter, ScanFileRecord task, String selImageId, AiFunction function, SelectionRecord selection) {
        this.presenter = presenter;
        this.task = task;
        this.selImageId = selImageId;
        this.function = function;
        this.selection = selection;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Tracking the disposable lets the presenter cancel the request when it is torn down.
        presenter.addDisposable(disposable);
        presenter.view.showLoading();
    }

    @Override
    public void onResult(AIAnalyseResultEntity result) {
        presenter.view.hideLoading();
        // Page index 1 here matches the 1 passed to showResult below, so the shown record and its
        // arguments agree.
        ScanTaskRecord record = ScanRecordHelper.createRecord(task.getFront_task_id(), selImageId, 1, function, result, RecordType.TEXT_RECORD);
        // Saving before showResult means the opened screen already finds the record stored.
        DataManager2.saveAIAnalyseRecord(record);
        presenter.view.showResult(record, task.getFront_task_id(), selImageId, 1, function, selection);
    }

    @Override
    public void onFail(String msg) {
        presenter.view.hideLoading();
        ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ai_analyse_request_fail));
    }
}
