/*
 * Receives the result of an AI analysis request for one scanned page and passes it back to the
 * screen. On success, the response is built into a word record, which is passed to startAiAnalyse.
 * On failure, a toast is shown and startAiAnalyse gets a null record. Both paths hide the loading
 * view first and pass the same task id, image id, OCR type and mode. The subscription is
 * registered through view.addDisposable.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import io.reactivex.disposables.Disposable;


public class AiAnalyseObserver2 extends EmptyCallback {

    public final ScanFileRecord request;
    public final ScanWordTask selection;
    public final AiFunction mode;
    public final ConfigSource view;

    @Override
    public void onFail(String msg) {
        ToastUtils2.showBottomToast(FileUtils.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
        view.view.hideAiLoading();
        view.view.startAiAnalyse(null, request.getFront_task_id(), selection.getSelImageId(),
                selection.getOcrType(), mode);
    }

    @Override
    public void onResult(Object o) {
        AIAnalyseResultEntity data = (AIAnalyseResultEntity) o;
        view.view.hideAiLoading();
        ScanTaskRecord record = ScanRecordHelper.createRecord(request.getFront_task_id(), selection.getSelImageId(),
                selection.getOcrType(), mode, data, RecordType.WORD_RECORD);
        view.view.startAiAnalyse(record, request.getFront_task_id(), selection.getSelImageId(),
                selection.getOcrType(), mode);
    }

    @Override
    public void onSubscribe(Disposable d) {
        view.addDisposable(d);
    }

    public AiAnalyseObserver2(ConfigSource view, ScanFileRecord request, ScanWordTask selection, AiFunction mode) {
        super();
        this.view = view;
        this.request = request;
        this.selection = selection;
        this.mode = mode;
    }
}
