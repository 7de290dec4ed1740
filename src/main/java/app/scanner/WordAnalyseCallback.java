/*
 * Handles the result of an AI-analysis export. The base64 Word data in the result is written to a
 * .docx in the app directory, named after the word record's local id. That file is then uploaded
 * through OcrApi with the task's front id and the supplied callback. Subscriptions go to the
 * presenter for disposal. On failure, an error toast is shown, loading is hidden, and the analysis
 * screen opens with no content.
 */
package app.scanner;

import android.util.Base64;

import cn.evledex.cloudscanner.R;

import java.io.File;

import io.reactivex.disposables.Disposable;

public class WordAnalyseCallback extends EmptyCallback {
    private final OcrExportPresenter presenter;
    private final ScanFileRecord task;
    private final ScanWordTask wordRecord;
    private final AiFunction listener;
    private final EmptyCallback callback;

    public WordAnalyseCallback(OcrExportPresenter presenter, ScanFileRecord task, ScanWordTask wordRecord, AiFunction listener, EmptyCallback callback) {
        this.presenter = presenter;
        this.task = task;
        this.wordRecord = wordRecord;
        this.listener = listener;
        this.callback = callback;
    }


    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onResult(Object o) {
        ExportFormats exportFormats = (ExportFormats) o;
        final String filePath = AppConfig.dirPath + wordRecord.getWordLocalId() + ".docx";
        File file = new File(filePath);
        // Any earlier file with the same name is removed first, so the written bytes replace it
        // rather than a stale document being kept.
        if (file.exists()) {
            file.delete();
        }
        byte[] bytes = Base64.decode(exportFormats.getWord(), Base64.DEFAULT);
        if (bytes != null) {
            FileUtils.writeBytesToFile(bytes, file.getAbsoluteFile());
        }
        // The upload refers to the file by the same path that was just written.
        OcrApi.uploadFileByType(listener, filePath, task.getFront_task_id(), callback);
    }

    @Override
    public void onFail(String message) {
        ToastUtils2.showBottomToast(FileUtils.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
        presenter.view.hideLoading();
        // Opens the analysis view with null content, the record's selected image and OCR type, so
        // the user still reaches that screen after a failure.
        presenter.view.openAiAnalyse(null, task.getFront_task_id(), wordRecord.getSelImageId(), wordRecord.getOcrType(), listener);
    }
}
