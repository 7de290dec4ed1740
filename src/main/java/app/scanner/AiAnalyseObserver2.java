package app.scanner;

import cn.evledex.cloudscanner.R;

import unnamed.l72;

/**
 * Always detaches the view and calls showAnalyseResult, on success and on failure.
 */
public class AiAnalyseObserver2 extends EmptyCallback {

    public final ExportTask request;
    public final WordRecord selection;
    public final AiAnalyseType mode;
    public final ConfigSource view;

    @Override
    public void onFail(String msg) {
        // The result screen still opens on failure, but with a null record.
        ToastUtils.show(FileUtils.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
        view.view.detach();
        view.view.showAnalyseResult(null, request.getFront_task_id(), selection.getSelImageId(),
                selection.getOcrType(), mode);
    }

    @Override
    public void onNext(Object o) {
        AiAnalyseResultEntity data = (AiAnalyseResultEntity) o;
        view.view.detach();
        // The record is tagged as WORD_RECORD input.
        ScanTaskRecord record = ScanRecordHelper.createRecord(request.getFront_task_id(), selection.getSelImageId(),
                selection.getOcrType(), mode, data, AiAnalyseInType.WORD_RECORD);
        view.view.showAnalyseResult(record, request.getFront_task_id(), selection.getSelImageId(),
                selection.getOcrType(), mode);
    }

    @Override
    public void addDisposable(l72 d) {
        // Subscriptions are tracked by the view owner so they end with it.
        view.addDisposable(d);
    }

    public AiAnalyseObserver2(ConfigSource view, ExportTask request, WordRecord selection, AiAnalyseType mode) {
        super();
        this.view = view;
        this.request = request;
        this.selection = selection;
        this.mode = mode;
    }
}
