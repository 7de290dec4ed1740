/*
 * Drives recognition and export of table results for the items of a single preview screen.
 * processRecognition either reuses an earlier request, starting a result download if needed, or
 * starts an asynchronous table recognition and stores the result on the item. exportFile then
 * reads that result to copy the local Excel or PDF file into a numbered export path, or uploads
 * the Excel file to get another format back as Base64, writes it on an I/O thread and hands the
 * path back to the view on the main thread. Every subscription goes through addDisposable.
 */
package app.scanner;

import android.text.TextUtils;
import android.util.Base64;

import app.scanner.PreviewAdapter.PreviewItem;
import app.scanner.SharePopup.FileType2;
import app.scanner.ViewState.Visibility;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


public class ExportPresenter3 extends BasePresenter<SingleExcelPreviewFragment> {

    /**
     * Order in this list gives the number in exported file names and the adapter position
     * refreshed after a failed recognition.
     */
    public final ArrayList<PreviewItem> exportList = new ArrayList<>();
    public final ArrayList<ExcelRecordEntity> resultList = new ArrayList<>();

    public ExportPresenter3(SingleExcelPreviewFragment view) {
        super(view);
    }

    /**
     * 导出文件,设置文件名
     */
    public final String buildExportPath(String enhancePath, ScanFileRecord tasks, PreviewItem item,
                                   FileType2 exportType) {
        // Numbers by one-based place in exportList: task name "Report" and an item at index 2 give
        // "Report_(3)"; an item missing from the list gives "(0)".
        String name = tasks.getName() + "_"
                + "(" + (exportList.indexOf(item) + 1) + ")"; //生成文件名

        // The extension is the lowercased type name, except that PDF_ENCRYPT also exports with a
        // "pdf" extension.
        String fileType = exportType.toString().toLowerCase();
        if (exportType == FileType2.PDF_ENCRYPT) {
            fileType = "pdf";
        }
        String path = AppConfig.cacheDir + name + "." + fileType;
        File file = new File(path);
        // An earlier export with the same name is removed before the copy.
        if (file.exists()) {
            file.delete();
        }
        AppUtils2.copyFile(enhancePath, path);
        return path;
    }

    /**
     * 识别Excel表格
     */
    public void processRecognition(PreviewItem item) {
        ScanImage page = item.page;
        // A page with no enhanced image is skipped without any view update.
        if (TextUtils.isEmpty(page.getEnhancePath())) {
            return;
        }

        ExcelRecordEntity pdf = item.pdf;
        //已经请求过
        if (pdf != null && pdf.isRequest()) {
            //pdf 已下载或下载失败
            if (!TextUtils.isEmpty(pdf.getPdfLocalPath()) || pdf.getPdfFail()) {
                // A result already downloaded, or whose download failed, needs no new request; the
                // loading state is cleared and the row redrawn.
                view.postHideEvent(null);
                view.refreshItem(item);
            } else {
                //下载pdf
                OcrApi.downloadResultFile(null, pdf, new ResultFileCallback(this, item));
            }
        } else {
            // No earlier request on this item, so a new table recognition starts for the page.
            OcrApi.recognizeTableAsync(page, new ResultCallback4<ExcelRecordEntity>() {
                //识别
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                    // Posts an event telling listeners to show the loading state while recognition
                    // runs.
                    AppUtils2.postEvent(new ViewState(Visibility.SHOW,null,null));
                }

                @Override
                public void onResult(ExcelRecordEntity result) {
                    //success 成功
                    if (result != null) {
                        // A non-null result is stored on the item before the redraw, so the row
                        // draws from it; a null result changes neither item nor view.
                        item.pdf = result;
                        // A result marked not normal is still kept, and the user only gets a
                        // toast.
                        if (!result.isNormal()) {
                            ToastUtils2.showBottomToast(view.getString(R.string.cls_ocr_back_request_empty));
                        }
                        view.refreshItem(item);

                        view.postHideEvent(result);
                    }
                }


                @Override
                public void onFail(String errMsg) {
                    //failed
                    item.ocrFailed = true;
                    // Shows the server message while the network is up, otherwise a no-network
                    // message.
                    if (AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
                        ToastUtils2.showBottomToast(errMsg);
                    } else {
                        ToastUtils2.showBottomToast(view.getString(R.string.cls_ocr_net_fail));
                    }

                    view.refreshItemState(item);
                    // Redraws the row at the item's index in this presenter's exportList.
                    view.adapter.notifyItemChanged(((ExportPresenter3) view.presenter).exportList.indexOf(item));
                    view.postHideEvent(null);

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 导出文件
     *
     * @param exportType 导出类型
     */
    public void exportFile(PreviewItem item, ScanFileRecord tasks, String positionId, FileType2 exportType, ShareAction shareType) {

        ExcelRecordEntity pdf = item.pdf;
        // Every branch below needs a result with an existing best Excel file, the PDF branch
        // included; without one the call returns without notice.
        if (pdf == null) {
            return;
        }
        File file = new File(pdf.getBestExcelLocalPath());
        if (!file.exists()) {
            return;
        }
        String name;
        if (exportType == FileType2.XLSX) {
            final String excelPath = pdf.getBestExcelLocalPath();
            File excelFile = new File(excelPath);
            if (excelFile.exists()) {
                view.handleExport(buildExportPath(excelPath, tasks, item, exportType), "", exportType, shareType);
            }

        } else if (exportType == FileType2.EMAIL) {
            // The e-mail copy is named from a fixed prefix and a four-digit month-and-day stamp,
            // ending in xlsx, so a second export on the same day overwrites the first.
            name = new SimpleDateFormat("MMdd")
                    .format(new Date());

            String path = AppConfig.cacheDir + "表格识别" + "_" + name
                    + "." + FileType2.XLSX.toString().toLowerCase();
            file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            AppUtils2.copyFile(pdf.getBestExcelLocalPath(), file.getAbsolutePath());
            // Hands over an empty position id, unlike the PDF branch.
            view.handleExport(file.getAbsolutePath(), "", exportType, shareType);
        } else if ((exportType == FileType2.PDF || exportType == FileType2.PDF_ENCRYPT)
                && new File(pdf.getPdfLocalPath()).exists()) {
            // Only taken when the local PDF file exists; PDF types without one fall through to the
            // upload branch.
            final String pdfPath = pdf.getPdfLocalPath();
            File pdfFile = new File(pdfPath);
            if (pdfFile.exists()) {
                view.handleExport(buildExportPath(pdfPath, tasks, item, exportType), positionId, exportType, shareType);
            }
        } else {
            StringBuilder builder = new StringBuilder();
            // Cache name built from the selected image id, the backend timestamp or the local one
            // when that is empty, and the lowercased type: cacheDir + id + "_" + stamp + "." +
            // type.
            name = builder
                    .append(AppConfig.cacheDir)
                    .append(pdf.getSelImageId())
                    .append("_")
                    .append(TextUtils.isEmpty(pdf.getTimestampBackend()) ? pdf.getTimestampLocal() : pdf.getTimestampBackend())
                    .append(".")
                    .append(exportType.toString().toLowerCase())
                    .toString();
            File staleFile = new File(name);
            if (staleFile.exists()) {
                // A leftover file or folder at that name is removed before the new result is
                // written there.
                AppUtils2.deleteTree(staleFile);
            }
            // Shows the loading dialog while the upload runs; failure, cancel and completion all
            // dismiss it.
            ResultCallback4<ExportFormats> callback = new ResultCallback4<ExportFormats>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                    view.loadingDialog.dialog.show();
                }

                @Override
                public void onResult(ExportFormats exportFormats) {
                    addDisposable(
                            Observable.<String>create(emitter -> {
                                File outputFile = null;
                                byte[] bytes = null;
                                // 按导出类型的序号选择解码的内容
                                switch (exportType.ordinal()) {
                                    // Export types with ordinal 0 or 1 decode the PDF field of the
                                    // response, ordinal 5 decodes the text field.
                                    case 0:
                                    case 1:
                                        bytes = Base64.decode(exportFormats.getPdf(), Base64.DEFAULT);
                                        outputFile = new File(name);
                                        break;
                                    case 5:
                                        bytes = Base64.decode(exportFormats.getText(), Base64.DEFAULT);
                                        outputFile = new File(name);
                                        break;
                                }
                                // For any other ordinal nothing is decoded, and the error path
                                // shows the export-failed toast.
                                if (bytes != null) {
                                    AppUtils2.writeBytesToFile(bytes, outputFile);
                                    emitter.onNext(name);
                                } else {
                                    emitter.onError(new FileNotFoundException());
                                }


                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(path -> {
                                // The written file is copied once more into the numbered export
                                // path before the view handles it.
                                shareExport(tasks, item, exportType, positionId, shareType, path);
                            }, throwable -> {
                                showExportError(throwable);
                            }));
                }

                private void showExportError(Throwable throwable) {
                    view.dismissDialog();
                    ToastUtils2.showLongToast(view.getString(R.string.cls_export_share_failed));
                }

                private void shareExport(ScanFileRecord tasks, PreviewItem item, FileType2 exportType, String positionId,
                                         ShareAction shareType, String file) {
                    view.dismissDialog();
                    view.handleExport(buildExportPath(file, tasks, item, exportType), positionId, exportType, shareType);
                }

                @Override
                public void onFail(String errMsg) {
                    view.dismissDialog();
                    ToastUtils2.showLongToast(errMsg);
                }

                @Override
                public void onCancel() {
                    view.dismissDialog();
                }

                @Override
                public void onComplete() {
                    view.dismissDialog();
                }
            };
            // Ordinals 0 and 1 upload the Excel file for batch processing and ordinal 5 for OCR;
            // other types start no upload, so none of the callback runs.
            switch (exportType.ordinal()) {
                case 0:
                case 1:
                    OcrApi.uploadFileForBatch(file, callback);
                    break;
                case 5:
                    OcrApi.uploadFileForOcr(file, callback);
                    break;
            }
        }
    }

}
