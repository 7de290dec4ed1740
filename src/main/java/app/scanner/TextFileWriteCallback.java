/*
 * Once the text file has been written, onFile uploads the stored path for the chosen AI function
 * with the task's front task id, and requestCallback gets the outcome.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.io.File;

/**
 * Sends the written text file to the AI analysis once it is on disk.
 */
public class TextFileWriteCallback implements FileResultCallback {
    public final OcrPresenter2 presenter;
    public final ScanFileRecord task;
    public final AiFunction function;
    public final String path;
    public final AnalyseRequestCallback requestCallback;

    public TextFileWriteCallback(OcrPresenter2 presenter, ScanFileRecord task, String selImageId, AiFunction function, SelectionRecord selection, String path, AnalyseRequestCallback requestCallback) {
        this.presenter = presenter;
        this.task = task;
        this.function = function;
        this.path = path;
        this.requestCallback = requestCallback;
    }

    @Override
    public void onFile(File destFile) {
        OcrApi.uploadFileByType(function, path, task.getFront_task_id(), requestCallback);
    }

    @Override
    public void onException(Exception e) {
        // A write failure only shows a toast, and no upload starts.
        ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_file_create_fail));
    }
}
