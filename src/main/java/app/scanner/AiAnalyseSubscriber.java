/*
 * Handles the outcome of one AI analysis request for a scan task and reports it to the presenter's
 * view. On subscribe, it registers the request with the presenter so detach() can cancel it, and
 * shows a loading indicator. On success, it builds a text record from the result and shows it. On
 * failure, it shows a toast and calls showResult with a null record. Both paths hide the loading
 * indicator first and pass the same front task id, analysis id, count 1 and type.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.disposables.Disposable;

public class AiAnalyseSubscriber extends EmptyCallback {

    /**
     * 分组对应的信息
     */
    public final ScanFileRecord task;
    /**
     * ai分析id
     */
    public final String taskId;
    /**
     * ai分析类型
     */
    public final AiFunction type;
    /**
     * 分析结果回调接口
     */
    public final SelectionRecord callback;
    public final OcrPresenter2 presenter;

    public AiAnalyseSubscriber(OcrPresenter2 presenter,
                        ScanFileRecord task, String taskId,
                        AiFunction type, SelectionRecord callback) {
        this.presenter = presenter;
        this.task = task;
        this.taskId = taskId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onFail(String errorMessage) {
        ToastUtils2.showBottomToast(AppUtils2.getAppContext()
                .getString(R.string.cls_ai_analyse_request_fail));
        presenter.view.hideLoading();
        // Passing null in place of a record is the only difference from the showResult call in the
        // success path.
        presenter.view.showResult(null,
                this.task.getFront_task_id(), this.taskId,
                1, this.type, callback);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering the Disposable lets the presenter's detach() dispose this request along with
        // its others.
        presenter.addDisposable(d);//添加事件集合
        presenter.view.showLoading();
    }

    @Override
    public void onResult(Object o) {
        // The cast assumes the request emits an AIAnalyseResultEntity; any other type throws
        // ClassCastException here.
        AIAnalyseResultEntity aiAnalyseResult = (AIAnalyseResultEntity) o;
        presenter.view.hideLoading();
        ScanTaskRecord record = ScanRecordHelper.createRecord(this.task.getFront_task_id(),
                this.taskId, 1, this.type, aiAnalyseResult, RecordType.TEXT_RECORD);
        presenter.view.showResult(record, this.task.getFront_task_id(),
                this.taskId, 1, this.type, this.callback);
    }
}
