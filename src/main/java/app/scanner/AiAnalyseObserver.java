/*
 * Drives the step after an OCR request finishes on the scan sort screen. Subscribing shows the AI
 * loading view, and completion inspects the per-file word results to pick one outcome. With no
 * results it reports failure and opens the analyse page with no content. When every result has a
 * word total of zero it returns to the scan preview. One result either opens the assistant page or
 * is uploaded, and several are merged in one request. A stream error takes the same failure path
 * as having no results.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AiAnalyseObserver implements Observer<String> {
    public final EmptyCallback callback;
    public final List fileList;
    public final ScanFileRecord task;
    public final String taskId;
    public final ScanSortPresenter presenter;
    public final AiFunction analyseType;
    public final ScanWordTask[] wordFiles;

    public final boolean showResult;

    public final int position;

    public final ResultCallback4 uploadCallback;

    @Override
    public void onNext(String value) {
    }

    @Override
    public void onSubscribe(Disposable d) {
        ((ScannerSortOperationActivity) presenter.view).aiAnalyseLoadingView.setVisibility(View.VISIBLE);
        // Registering the subscription with the presenter lets it be disposed together with the
        // presenter's other requests.
        presenter.addDisposable(d);
    }

    @Override
    public void onError(Throwable throwable) {
        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
        presenter.view.hideAiLoading();
        presenter.view.openAiAnalyse(null, task.getFront_task_id(), this.taskId, 1, analyseType);
    }

    @Override
    public void onComplete() {
        boolean flag = false;
        // A wordFiles array that holds only nulls, or is empty, leaves flag false and falls
        // through to the failure branch at the end.
        for (ScanWordTask wordFile : wordFiles) {
            if (wordFile != null) {
                flag = true;
                break;
            }
        }

        if (flag) {
            List<ScanWordTask> wordRequestArgs = new ArrayList<>();
            boolean empty = true;
            // Collects the non-null results in array order; empty stays true only if every
            // collected result has a word total of zero or less. Example: [null, a with 0 words, b
            // with 12 words] gives the list [a, b] and empty false. Two or more results go to
            // mergeWordResults together with fileList as JSON, and report through uploadCallback.
            for (ScanWordTask file : wordFiles) {
                if (file != null) {
                    wordRequestArgs.add(file);
                    if (empty && file.getWordTotal() > 0) {
                        empty = false;
                    }
                }
            }
            if (empty) { //当文本内容都为空时，回到扫描预览页面
                presenter.view.hideAiLoading();
                ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_content_empty));
                ((ScannerSortOperationActivity) presenter.view).openPreview((ArrayList<ScanImage>) fileList, showResult, presenter.getTagMarker(position), true);
                return;
            }

            // AI 方法
            if (wordRequestArgs.size() == 1) {
                // With a single result, the assistant type opens its page straight away without
                // uploading anything. Any other type uploads that file's local word path and
                // reports through callback.
                ScanWordTask ScanWordTask = wordRequestArgs.get(0);
                //判断是否是AI助手
                if (analyseType == AiFunction.SMART_DIALOG) {
                    presenter.view.openAiAnalyse(null, task.getFront_task_id(), this.taskId, 1, analyseType);
                } else {
                    OcrApi.uploadFileByType(analyseType, ScanWordTask.getWordLocalPath(), task.getFront_task_id(), this.callback);
                }
            } else {
                //多个文件 一起上传
                OcrApi.mergeWordResults(wordRequestArgs, ApiManager.toJson(fileList), this.uploadCallback);
            }
        } else {
            // Reached when no word result exists; it repeats what onError does.
            ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
            presenter.view.hideAiLoading();
            presenter.view.openAiAnalyse(null, task.getFront_task_id(), this.taskId, 1, analyseType);
        }
    }

    /**
     * fileList is cast to ArrayList when returning to the preview, so that path needs an ArrayList
     * of scan images here.
     */
    public AiAnalyseObserver(ScanSortPresenter presenter, ScanFileRecord task, String taskId, AiFunction type, ScanWordTask[] wordFiles, List fileList, boolean showResult, int position, EmptyCallback callback, ResultCallback4 uploadCallback) {
        this.presenter = presenter;
        this.task = task;
        this.taskId = taskId;
        this.analyseType = type;
        this.wordFiles = wordFiles;
        this.fileList = fileList;
        this.showResult = showResult;
        this.position = position;
        this.callback = callback;
        this.uploadCallback = uploadCallback;
    }
}
