/*
 * Handles an AI analysis request made from a Word export record. On subscribe it only registers
 * the disposable with the OcrExportPresenter. On result it hides loading, builds a WORD_RECORD
 * ScanTaskRecord from the task's front task id, the word's selected image id, request.mode and the
 * AI type, and opens the analysis screen with it. On failure it shows a toast, hides loading and
 * opens the same screen with a null record.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import io.reactivex.disposables.Disposable;


public class WordRecordCallback extends EmptyCallback {
    public final OcrExportPresenter host;
    public final ScanFileRecord task;
    public final ScanWordTask word;
    public final AiFunction type;
    public final ItemViewState request;

    public WordRecordCallback(OcrExportPresenter host, ScanFileRecord task, ScanWordTask word, AiFunction type, ItemViewState request) {
        this.host = host;
        this.task = task;
        this.word = word;
        this.type = type;
        this.request = request;
    }

    @Override
    public void onSubscribe(Disposable d) {
        host.addDisposable(d);
    }

    @Override
    public void onResult(Object o) {
        // A null result is not checked here and goes on into createRecord.
        AIAnalyseResultEntity result = (AIAnalyseResultEntity) o;
        host.view.hideLoading();
        // The record's mode comes from request.mode, while showAnalyseResult receives
        // word.getOcrType().
        ScanTaskRecord record = ScanRecordHelper.createRecord(task.getFront_task_id(), word.getSelImageId(), request.mode, type,
                result, RecordType.WORD_RECORD);
        host.view.openAiAnalyse(record,task.getFront_task_id(), word.getSelImageId(), word.getOcrType(), type);
    }

    @Override
    public void onFail(String msg) {
        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
        host.view.hideLoading();
        // Failure still passes the same ids and OCR type, so the analysis screen opens without a
        // record.
        host.view.openAiAnalyse(null,task.getFront_task_id(), word.getSelImageId(), word.getOcrType(), type);
    }
}
