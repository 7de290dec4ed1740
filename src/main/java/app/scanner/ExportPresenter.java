/*
 * Exports a table-recognition record as a file in the chosen format for sharing. exportFile builds
 * a target path in the export directory. It then either copies an existing local PDF or Excel file
 * there, or uploads the Excel file through OcrApi for conversion. A converted payload comes back
 * Base64-encoded; it is decoded and written on an I/O thread, and the path reaches the view's
 * onExportResult on the main thread. A fixed pool of five threads backs the executor scheduler and
 * is shut down in detach.
 */
package app.scanner;

import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ExcelPreviewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


public class ExportPresenter extends BasePresenter<PreviewView> {
   private final ExecutorService threadPool = Executors.newFixedThreadPool(5);
   public final Scheduler executor;
   public int retryCount;
   /** 1 when the server asks for a rating of this conversion. */
   public int isUpdateRecord;

   public ExportPresenter(PreviewView view, ExcelPreviewActivity.PreviewData previewData) {
      super(view);
      this.executor = Schedulers.from(threadPool);
   }

   @Override
   public void detach() {
      // Both the scheduler and its pool are shut down so the five pool threads stop once the
      // presenter is detached.
      Scheduler executor = this.executor;
      if (executor != null) {
         executor.shutdown();
      }
      threadPool.shutdown();

      super.detach();
   }

   public void exportFile(final ExcelRecordEntity record, final String extraText, final String fileName, final SharePopup.FileType2 fileType, final ShareAction2 shareAction) {
      File excelFile = new File(record.getBestExcelLocalPath());
      // When the Excel file is missing nothing happens, not even a callback to the view.
      if (excelFile.exists()) {
         final String exportPath;
         // EMAIL always gets an .xlsx name built from a fixed prefix and four MMdd digits (month,
         // then day), ignoring fileName. PDF_ENCRYPT gets .pdf. Any other type uses fileName plus
         // its lower-cased toString as the extension.
         if (fileType == SharePopup.FileType2.EMAIL) {
            String date = (new SimpleDateFormat("MMdd")).format(new Date());
            exportPath = AppConfig2.exportDir + "表格识别_" + date + "." + SharePopup.FileType2.XLSX.toString().toLowerCase();
         } else if (fileType == SharePopup.FileType2.PDF_ENCRYPT) {
            exportPath = AppConfig2.exportDir + fileName + ".pdf";
         } else {
            exportPath = AppConfig2.exportDir + fileName + "." + fileType.toString().toLowerCase();
         }

         // Clearing the target first keeps a file from an earlier export from mixing with the copy
         // or write below.
         AppUtils2.deleteRecursively(exportPath);
         // Local copies are reused; any other format is converted on the server first
         if ((fileType == SharePopup.FileType2.PDF || fileType == SharePopup.FileType2.PDF_ENCRYPT) && !TextUtils.isEmpty(record.getPdfLocalPath())) {
            AppUtils2.copyFile(record.getPdfLocalPath(), exportPath);
            this.view.onExportResult(exportPath, extraText, fileType, shareAction);
         } else if ((fileType == SharePopup.FileType2.XLSX || fileType == SharePopup.FileType2.EMAIL) && !TextUtils.isEmpty(record.getBestExcelLocalPath())) {
            AppUtils2.copyFile(record.getBestExcelLocalPath(), exportPath);
            // The XLSX and EMAIL copies pass an empty string instead of extraText to the view.
            this.view.onExportResult(exportPath, "", fileType, shareAction);
         } else {
            ResultCallback4 callback = new ResultCallback4<ExportFormats>() {
               private void showError(Throwable error) {
                  ExportPresenter.this.view.hideLoading2();
                  ExportPresenter.this.view.showToast(AppUtils2.getAppContext().getString(R.string.cls_export_share_failed));
               }

               private void showExportResult(String text, SharePopup.FileType2 type, ShareAction2 action, String path) {
                  ExportPresenter.this.view.hideLoading2();
                  ExportPresenter.this.view.onExportResult(path, text, type, action);
               }

               @Override
               public void onCancel() {
                  ExportPresenter.this.view.hideLoading2();
               }

               @Override
               public void onComplete() {
                  ExportPresenter.this.view.hideLoading2();
               }

               @Override
               public void onFail(String message) {
                  ExportPresenter.this.view.hideLoading2();
                  ExportPresenter.this.view.showToast(message);
               }

               @Override
               public void onResult(final ExportFormats result) {
                  // Decoding and writing run on Schedulers.io and the result is observed on the
                  // main thread, so the view is touched only there; the disposable joins the
                  // presenter's set.
                  ExportPresenter.this.addDisposable(Observable.<String>create(emitter -> {
                     // Ordinals 0 and 1 come back as PDF data, ordinal 5 as text data
                     int ordinal = fileType.ordinal();
                     byte[] bytes = null;
                     File outFile;
                     // A type other than ordinals 0, 1 and 5 leaves bytes null, so the emitter
                     // reports FileNotFoundException and showError runs.
                     if (ordinal != 0 && ordinal != 1) {
                        if (ordinal != 5) {
                           outFile = null;
                        } else {
                           bytes = Base64.decode(result.getText(), 0);
                           outFile = new File(exportPath);
                        }
                     } else {
                        bytes = Base64.decode(result.getPdf(), 0);
                        outFile = new File(exportPath);
                     }

                     if (bytes != null) {
                        AppUtils2.writeBytesToFile(bytes, outFile);
                        emitter.onNext(exportPath);
                     } else {
                        emitter.onError(new FileNotFoundException());
                     }
                  }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(savedPath -> showExportResult(extraText, fileType, shareAction, savedPath), error -> showError(error)));
               }

               @Override
               public void onSubscribe(Disposable disposable) {
                  ExportPresenter.this.addDisposable(disposable);
                  // The loading view appears as soon as the upload is subscribed. onCancel,
                  // onComplete, onFail and both outcomes of the decode step each hide it again.
                  ExportPresenter.this.view.showLoading2();
               }
            };
            // The upload endpoint follows the same ordinals as the decode step: 0 and 1 go to
            // uploadFileForBatch, 5 goes to uploadFileForOcr, and other types start no request.
            int ordinal = fileType.ordinal();
            if (ordinal == 0 || ordinal == 1) {
               OcrApi.uploadFileForBatch(excelFile, callback);
            } else if (ordinal == 5) {
               OcrApi.uploadFileForOcr(excelFile, callback);
            }
         }

      }
   }
}
