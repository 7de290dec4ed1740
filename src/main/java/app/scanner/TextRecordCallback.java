/*
 * Once a file is ready, decides how to show a text-type AI result. Smart dialog opens an empty
 * result. A stored TEXT_RECORD for this task and AI function is shown directly. Otherwise the file
 * is uploaded, and the supplied callback handles the reply. A failure only hides the loading view.
 */
package app.scanner;

import java.io.File;

public class TextRecordCallback implements FileResultCallback {
   public final OcrPresenter2 host;
   public final ScanFileRecord task;
   public final String taskId;
   public final AiFunction fileType;
   public final SelectionRecord options;
   public final String filePath;
   public final EmptyCallback callback;

   public TextRecordCallback(OcrPresenter2 host, ScanFileRecord task, String taskId, AiFunction fileType, SelectionRecord options, String filePath, EmptyCallback callback) {
      this.host = host;
      this.task = task;
      this.taskId = taskId;
      this.fileType = fileType;
      this.options = options;
      this.filePath = filePath;
      this.callback = callback;
   }

   @Override
   public void onException(Exception e) {
      this.host.view.hideLoading();
   }

   @Override
   public void onFile(File file) {
      ScanTaskRecord record = DataManager2.getAIAnalyseRecord(this.task.getFront_task_id(), this.taskId, 1, this.fileType, RecordType.TEXT_RECORD);
      // Smart dialog always starts empty; otherwise a cached record is reused before uploading
      if (this.fileType == AiFunction.SMART_DIALOG) {
         this.host.view.showResult(null, this.task.getFront_task_id(), this.taskId, 1, this.fileType, this.options);
      } else if (record != null) {
         // The stored record's own task id, image id and OCR type are used rather than this
         // callback's values.
         this.host.view.showResult(record, record.getTaskId(), record.getSelImageId(), record.getOcrType(), this.fileType, this.options);
      } else {
         // The upload sends the filePath given at construction, not the File passed to onFile.
         OcrApi.uploadFileByType(this.fileType, this.filePath, this.task.getFront_task_id(), this.callback);
      }

   }
}
