package app.scanner;

import io.reactivex.disposables.Disposable;

/**
 * When the recognised pages of an AI task have been merged into one Word file, that file is sent
 * for the chosen analysis; the answer goes to the analysis callback.
 */
public class AiAnalyseRunner implements ResultCallback4 {
    public final ScanSortPresenter presenter;
    public final ScanFileRecord task;
    public final String taskId;
    public final AiFunction analyseType;
    public final EmptyCallback callback;

    public AiAnalyseRunner(ScanSortPresenter presenter, ScanFileRecord task, String taskId, AiFunction analyseType, EmptyCallback callback) {
        this.presenter = presenter;
        this.task = task;
        this.taskId = taskId;
        this.analyseType = analyseType;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        ScanWordTask merged = (ScanWordTask) result;
        OcrApi.uploadFileByType(analyseType, merged.getWordLocalPath(), task.getFront_task_id(), callback);
    }

    @Override
    public void onFail(String errMsg) {
        callback.onFail(errMsg);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        presenter.addDisposable(disposable);
    }
}
