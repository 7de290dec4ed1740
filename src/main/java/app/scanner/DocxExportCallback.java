/*
 * Turns a successful export result into a local Word file and passes it on for upload. onResult
 * decodes the Base64 Word content into a .docx named after the record's word local id, replacing
 * any older file, then hands the path to OcrApi.uploadFileByType with the next callback. onFail
 * shows a toast and restarts the AI analysis with no prior result.
 */
package app.scanner;

import android.util.Base64;

import cn.evledex.cloudscanner.R;

import java.io.File;
import io.reactivex.disposables.Disposable;


public class DocxExportCallback extends EmptyCallback{
    public final ScanWordTask docRecord;
    public final AiFunction exportRequest;
    public final ConfigSource dispatcher;
    public final ScanFileRecord task;
    public final EmptyCallback next;

    public DocxExportCallback(ConfigSource dispatcher, ScanFileRecord task,
                              ScanWordTask docRecord, AiFunction exportRequest, EmptyCallback next) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.docRecord = docRecord;
        this.exportRequest = exportRequest;
        this.next = next;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering the subscription with the dispatcher lets it dispose this request together
        // with its other work.
        dispatcher.addDisposable(d);
    }

    @Override
    public void onResult(Object o) {
        ExportFormats formats = (ExportFormats) o;
        String docPath = AppConfig.wordDir + docRecord.getWordLocalId() + ".docx";
        File localDir = new File(docPath);
        if (localDir.exists()) {
            // The old file is removed first so that bytes from an earlier export are never mixed
            // with the new ones.
            localDir.delete();
        }
        // 解码
        byte[] bytes = Base64.decode(formats.getWord(), Base64.DEFAULT);
        // 保存docx
        if (bytes != null) {
            AppUtils2.writeBytesToFile(bytes, localDir.getAbsoluteFile());
        }
        // The upload uses docPath even when nothing was written.
        OcrApi.uploadFileByType(exportRequest, docPath, task.getFront_task_id(), next);

    }

    @Override
    public void onFail(String msg) {
        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
        dispatcher.view.hideAiLoading();
        // Passing null as the first argument starts the analysis again from the same image, task
        // and OCR type.
        dispatcher.view.startAiAnalyse(null, task.getFront_task_id(),
                docRecord.getSelImageId(), docRecord.getOcrType(), exportRequest);
    }
}
