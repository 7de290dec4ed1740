/*
 * Reports the result of an AI analysis request for one scanned file to the presenter's view. On
 * both success and failure the loading indicator is hidden and the analysis screen is opened. On
 * success it receives a WORD_RECORD built from the result; on failure it receives a null record,
 * after a toast.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.disposables.Disposable;

public class AiAnalyseCallback extends EmptyCallback {
   public final AiFunction fileType;
   public final ScanSortPresenter host;
   public final ScanFileRecord task;
   public final String taskId;

   public AiAnalyseCallback(ScanSortPresenter host, ScanFileRecord task, String taskId, AiFunction fileType) {
      this.host = host;
      this.task = task;
      this.taskId = taskId;
      this.fileType = fileType;
   }

   @Override
   public void onFail(String message) {
      ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
      this.host.view.hideAiLoading();
      this.host.view.openAiAnalyse(null, this.task.getFront_task_id(), this.taskId, 1, this.fileType);
   }

   @Override
   public void onSubscribe(Disposable disposable) {
      // Registering the subscription with the host lets it be disposed together with the
      // presenter.
      this.host.addDisposable(disposable);
   }

   @Override
   public void onResult(Object data) {
      AIAnalyseResultEntity result = (AIAnalyseResultEntity) data;
      this.host.view.hideAiLoading();
      ScanTaskRecord record = ScanRecordHelper.createRecord(this.task.getFront_task_id(), this.taskId, 1, this.fileType, result, RecordType.WORD_RECORD);
      this.host.view.openAiAnalyse(record, this.task.getFront_task_id(), this.taskId, 1, this.fileType);
   }
}
