/*
 * Drives OCR and export for the pages shown by a PreviewFragment. Each page is an ItemViewState
 * holding a front (primary) and a back (secondary) ScanWordTask, plus a mode flag that selects
 * which one is current. startFrontOcr, startBackOcr and requestHtml each reuse a stored record
 * when one exists; otherwise they run a recognition or HTML request, and the front side may hand
 * off to startBackOcr when its result is empty or fails. exportFile converts the current record
 * into the chosen format and writes the decoded payload off the main thread. It then copies,
 * records or encrypts the file and opens a share, email or copy action.
 */
package app.scanner;

import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


public class OcrExportPresenter extends BasePresenter<PreviewFragment> {

      /**
       * Pages in display order. exportFile uses a page's index here to number its copied file, and
       * reads the page at the fragment's current position from this list.
       */
      public final ArrayList<ItemViewState> tasks = new ArrayList<>();
      public final ArrayList<ScanWordTask> results = new ArrayList<>();

      // Init, no real logic here
    public OcrExportPresenter(PreviewFragment previewFragment) {
        super(previewFragment);
    }

    /**
     * Shows front-side text for a page and does nothing if the page has no enhanced image path. A
     * front record that was already requested is reused: its HTML is requested only when no HTML
     * file exists and no HTML failure was stored; otherwise the page is simply redrawn. Without
     * such a record, recognition runs first.
     */
    public void startFrontOcr(final ItemViewState item) {
        if (TextUtils.isEmpty(item.info.getEnhancePath())) {
            return;
        }
        
        // Mode 0 makes the front record current; requestHtml and exportFile read this to choose
        // primaryImage.
        item.mode = 0;

        ScanWordTask frontRecord = item.primaryImage;
        
        if (frontRecord != null && frontRecord.isRequest()) {
            if (TextUtils.isEmpty(frontRecord.getHtmlFilePath()) && 
                !frontRecord.getHtmlFail()) {
                requestHtml(item);
            } else {
                view.hideTips(null);
                view.onPageUpdated(item);
            }
            return;
        }

        OcrApi.recognizeDocumentWithCallback(item.info, new ResultCallback4() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                view.showTips(null);
            }

            @Override
            public void onResult(Object result) {
                ScanWordTask frontRecord = (ScanWordTask) result;
                // A null result leaves the page and the tips as they are.
                if (frontRecord != null) {
                    item.primaryImage = frontRecord;
                    
                    // An empty front result falls through to back OCR while item.enabled is still
                    // false. enabled is set true only by a failed back recognition or back HTML
                    // request, so once the back side has failed, the empty front result is shown
                    // with a toast instead.
                    if (frontRecord.getWordTotal() == 0 && !item.enabled) {
                        startBackOcr(item);
                        return;
                    }
                    
                    if (frontRecord.getWordTotal() == 0) {
                        ToastUtils2.showBottomToast(
                                view.getString(R.string.cls_ocr_back_request_format_empty));
                    }
                    
                    view.onPageUpdated(item);
                    view.hideTips(frontRecord);
                }
            }
            
            @Override
            public void onFail(String msg) {
                // checked records that the front request failed; requestHtml sets the same flag
                // when a front HTML request fails.
                item.checked = true;
                
                if (!item.enabled) {
                    startBackOcr(item);
                    return;
                }
                
                // When offline, the network-failure string replaces the message from the request.
                msg = !AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) 
                        ? view.getString(R.string.cls_ocr_net_fail)
                        : msg;
                
                ToastUtils2.showBottomToast(msg);
                view.onPageUpdated(item);
                view.hideTips(null);
            }
            
            @Override
            public void onCancel() {
            }
            
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Back-side counterpart of startFrontOcr, using secondaryImage and mode 1, and also returning
     * early when the view is gone. A back result is kept even when it has no words, and a failure
     * sets item.enabled.
     */
    public void startBackOcr(final ItemViewState item) {
        if (TextUtils.isEmpty(item.info.getEnhancePath()) || view == null) {
            return;
        }

        item.mode = 1;
        
        ScanWordTask backRecord = item.secondaryImage;
        
        // Same reuse rule as the front side: HTML is requested only if no HTML file exists and no
        // HTML failure was stored.
        if (backRecord != null && backRecord.isRequest()) {
            if (TextUtils.isEmpty(backRecord.getHtmlFilePath()) && 
                !backRecord.getHtmlFail()) {
                requestHtml(item);
            } else {
                view.hideTips(null);
                view.onPageUpdated(item);
            }
        } else {
            OcrApi.recognizeDocumentRx(item.info, new ResultCallback4() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                    view.showTips(null);
                }

                @Override
                public void onResult(Object result) {
                    ScanWordTask backRecord = (ScanWordTask) result;
                    
                    if (backRecord.getWordTotal() == 0) {
                        ToastUtils2.showBottomToast(
                                AppUtils2.getStringById(R.string.cls_ocr_back_request_empty));
                    }
                    
                    item.secondaryImage = backRecord;
                    view.onPageUpdated(item);
                    // The back record is passed to hideTips only when the page has no front
                    // record; otherwise null is passed.
                    view.hideTips(item.primaryImage != null ? null : backRecord);
                }
                
                @Override
                public void onFail(String msg) {
                    msg = !AppUtils.isNetworkAvailable(AppUtils2.getAppContext())
                            ? view.getString(R.string.cls_ocr_net_fail)
                            : msg;
                    
                    ToastUtils2.showBottomToast(msg);
                    // Marking the back side as failed stops startFrontOcr and requestHtml from
                    // calling startBackOcr again for this page.
                    item.enabled = true;
                    view.onPageUpdated(item);
                    view.hideTips(null);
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
     * Converts the page's current record to HTML and saves it. The mode is captured before the
     * request so the callbacks act on the side that was current when the request started, even if
     * item.mode changes meanwhile.
     */
    public void requestHtml(final ItemViewState item) {
        final int mode = item.mode;
        
        final ScanWordTask record = mode == 0 ? item.primaryImage : item.secondaryImage;
        
        OcrApi.convertHtmlAndSave(record, new ResultCallback4() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                view.showTips(null);
            }

            @Override
            public void onResult(Object result) {
                ScanWordTask htmlRecord = (ScanWordTask) result;
                
                // An empty front result hands off to back OCR while the back side has not failed.
                // In every other case the side-specific empty message is shown and the page is
                // still redrawn below.
                if (htmlRecord.getWordTotal() == 0) {
                    int resId = (mode == 0) 
                            ? R.string.cls_ocr_back_request_format_empty
                            : R.string.cls_ocr_back_request_empty;
                    
                    if (mode == 0 && !item.enabled) {
                        startBackOcr(item);
                        return;
                    } else {
                        ToastUtils2.showBottomToast(AppUtils2.getStringById(resId));
                    }
                }
                
                view.onPageUpdated(item);
                view.hideTips(null);
            }
            
            @Override
            public void onFail(String msg) {
                boolean isNetWorkAvailable = AppUtils.isNetworkAvailable(AppUtils2.getAppContext());
                ScanWordTask htmlRecord = (mode == 0) ? item.primaryImage : item.secondaryImage;
                
                // Records which side failed: checked for the front, enabled for the back.
                if (mode == 0) {
                    item.checked = true;
                } else {
                    item.enabled = true;
                }
                
                // The HTML failure is stored only when the device is online, so that startFrontOcr
                // and startBackOcr later skip a new HTML request for this record. A failure while
                // offline is not stored and can be retried.
                if (htmlRecord != null && isNetWorkAvailable) {
                    htmlRecord.setHtmlFail(true);
                    DataManager2.saveWordRecord(htmlRecord);
                }
                
                // enabled can still be false here only after a front failure; in that case back
                // OCR is tried instead of showing an error.
                if (!item.enabled) {
                    startBackOcr(item);
                } else {
                    msg = !isNetWorkAvailable ? view.getString(R.string.cls_ocr_net_fail) : msg;
                    ToastUtils2.showBottomToast(msg);
                    view.onPageUpdated(item);
                    view.hideTips(null);
                }
            }
            
            @Override
            public void onCancel() {
            }
            
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Exports the page's current record in fileType and then runs action on the result; pass
     * becomes the password of an encrypted PDF. The method returns silently when there is no
     * current record or its HTML file is missing. The ordinal of fileType chooses both the request
     * sent at the end and the payload decoded in onResult.
     */
    public void exportFile(final ItemViewState item, final ScanFileRecord task, final String pass,final SharePopup.FileType2 fileType,
                           final ShareAction2 action) {
        ScanWordTask record = item.mode == 0 ? item.primaryImage : item.secondaryImage;
        
        if (record == null) {
            return;
        }
        
        File file = new File(record.getHtmlFilePath());
        if (!file.exists()) {
            return;
        }

        final String fileName;
        // Email exports are named with a fixed prefix, the month and day as four MMdd digits and a
        // .docx extension. Other types use the selected image id, an underscore and a timestamp,
        // followed by the lower-cased type string. The timestamp is the backend value, or the
        // local one when the backend value is empty.
        if (fileType == SharePopup.FileType2.EMAIL) {
            String formattedTime = new SimpleDateFormat("MMdd").format(new Date());
            fileName = AppConfig.EXPORT_DIR + "文字识别_" + formattedTime + "."
                    + SharePopup.FileType2.DOCX.toString().toLowerCase();
        } else {
            String timestamp = TextUtils.isEmpty(record.getTimestampBackend()) 
                    ? String.valueOf(record.getTimestampLocal()) 
                    : record.getTimestampBackend();
            
            fileName = AppConfig.EXPORT_DIR
                    + record.getSelImageId() + "_"
                    + timestamp + "."
                    + fileType.toString().toLowerCase();
        }

        final String path = fileName;
        
        // Any earlier file at the target path is removed so that the decoded payload is written
        // fresh.
        if (new File(path).exists()) {
            AppUtils2.deleteRecursively(path);
        }

        ResultCallback4<ExportFormats> callback = new ResultCallback4<ExportFormats>() {
            // Runs on the main thread once the payload is on disk, closing the loading dialog
            // first. It then decides which path to share and performs the chosen action.
            private void onFileSaved(SharePopup.FileType2 type, ScanFileRecord exportTask, ItemViewState state,
                                     String password, ShareAction2 shareAction, String savedPath) {
                view.loadingDialog.dismiss();
                PreviewFragment previewFragment = view;
                SharePopup.FileType2 email = SharePopup.FileType2.EMAIL;
                if (type != email) {
                    // Copy the export to a file named after the task and page
                    String upTitle = exportTask.getName() + "_(" + (tasks.indexOf(state) + 1) + ")";
                    String sb = type.toString().toLowerCase();
                    String title = type == SharePopup.FileType2.PDF_ENCRYPT ? "pdf" : sb;
                    String pdfPath = AppConfig.EXPORT_DIR + upTitle + "." + title;
                    File pdf = new File(pdfPath);
                    if (pdf.exists()) {
                        pdf.delete();
                    }
                    AppUtils2.copyFile(savedPath, pdfPath);
                    savedPath = pdfPath;
                }
                // The PDF record is built from the page at the fragment's current position and
                // that page's current side.
                ItemViewState current = ((OcrExportPresenter) previewFragment.presenter).tasks.get(previewFragment.position);
                SharePopup.FileType2 pdfType = SharePopup.FileType2.PDF;
                String sharePath;
                if (type == pdfType || type == SharePopup.FileType2.PDF_ENCRYPT) {
                    ScanWordTask pageRecord = current.mode == 0 ? current.primaryImage : current.secondaryImage;
                    if (pageRecord != null) {
                        DocumentRecord2 newRecord = null;
                        if (type == pdfType) {
                            // Plain PDF: the file is copied to a unique name in the task's
                            // directory, stored as a new DocumentRecord2, and that copy is shared.
                            // Without a matching task, the copied export is shared instead.
                            ScanFileRecord task = DataManager2.getScannerResultByLocalOrTaskId(pageRecord.getTaskId());
                            if (task != null) {
                                File pdf = PdfExporter.copyToUniqueFile(savedPath,
                                        PdfExporter.getTaskDirectory(task.getLocal_id(), task.getTask_id()));
                                newRecord = new DocumentRecord2();
                                newRecord.setLocal_id(task.getLocal_id());
                                newRecord.setTask_id(task.getTask_id());
                                
                                String showName = AppUtils2.getFileNameWithoutExtension(pdf.getAbsolutePath());
                                // Display names over 30 characters are cut to their first 25
                                // characters plus an underscore and a random number below 10000.
                                // For example, a 40-character name becomes 25 characters followed
                                // by _4821.
                                if (showName.length() > 30) {
                                    showName = showName.substring(0, 25) + "_" + new Random().nextInt(10000);
                                }
                                
                                newRecord.setPdf_show_name(showName);
                                newRecord.setTimestamp_local(new Date());
                                newRecord.setUpdate_flag(true);
                                newRecord.setPdf_local_path(pdf.getAbsolutePath());
                                newRecord.setUser_id(AppUtils.loadUserId());
                                newRecord.setPdf_size(AppUtils2.getFileSize(pdf));
                                newRecord.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                                DataManager2.insertPdfRecord(newRecord);
                            }
                            
                            sharePath = newRecord != null ? newRecord.getPdf_local_path() : savedPath;
                        } else if (type == SharePopup.FileType2.PDF_ENCRYPT) {
                            // Encrypted PDF: stored like a plain PDF but with the password and the
                            // encrypt flag. writePdfFile then builds the shared file, using the
                            // show name with the fixed suffix added only once. An empty result
                            // from it, or no matching task, falls back to the copied export.
                            ScanFileRecord task = DataManager2.getScannerResultByLocalOrTaskId(pageRecord.getTaskId());
                            if (task != null) {
                                File pdf = PdfExporter.copyToUniqueFile(savedPath,
                                        PdfExporter.getTaskDirectory(task.getLocal_id(), task.getTask_id()));
                                newRecord = new DocumentRecord2();
                                newRecord.setLocal_id(task.getLocal_id());
                                newRecord.setTask_id(task.getTask_id());
                                
                                String showName = PdfExporter.shortenPdfName(AppUtils2.getFileNameWithoutExtension(pdf.getAbsolutePath()));
                                newRecord.setEncryptPass(password);
                                newRecord.setIsEncrypt(true);
                                newRecord.setPdf_show_name(showName);
                                newRecord.setTimestamp_local(new Date());
                                newRecord.setUpdate_flag(true);
                                newRecord.setPdf_local_path(pdf.getAbsolutePath());
                                newRecord.setUser_id(AppUtils.loadUserId());
                                newRecord.setPdf_size(AppUtils2.getFileSize(pdf));
                                newRecord.setPdf_local_id(String.valueOf(new SnowflakeIdWorker().nextId()));
                                DataManager2.insertPdfRecord(newRecord);
                            }
                            
                            if (newRecord != null) {
                                String showName = newRecord.getPdf_show_name();
                                showName = showName.endsWith("(已加密)") ? 
                                        showName : showName + "(已加密)";
                                
                                sharePath = PdfExporter.writePdfFile(showName, 
                                        new File(newRecord.getPdf_local_path()), 
                                        newRecord.getEncryptPass());
                                
                                if (TextUtils.isEmpty(sharePath)) {
                                    sharePath = savedPath;
                                }
                            } else {
                                sharePath = savedPath;
                            }
                        } else {
                            sharePath = savedPath;
                        }
                    } else {
                        sharePath = savedPath;
                    }
                } else {
                    sharePath = savedPath;
                }

                // Action ordinal 0 shares the file: an email dialog for EMAIL, otherwise a share
                // dialog for sharePath, each replacing any dialog already open. Ordinal 1 reads
                // savedPath as UTF-8 text and passes it to AppUtils.copyText. Other ordinals do
                // nothing further.
                int actionOrdinal = shareAction.ordinal();
                if (actionOrdinal != 0) {
                    if (actionOrdinal == 1) {
                        StringBuilder content = AppUtils2.readTextFile(savedPath, "UTF-8");
                        if (content != null) {
                            AppUtils.copyText(previewFragment.context, content.toString(), new FragmentCopySuccessTask(previewFragment));
                        }
                    }
                } else if (type == email) {
                    if (previewFragment.tipsDialog != null) {
                        previewFragment.tipsDialog.release();
                    }
                    previewFragment.tipsDialog = PdfExporter.showEmailDialog(
                            previewFragment.context,
                            previewFragment.taskRecord.getName(),
                            previewFragment.taskRecord.getTask_id(),
                            sharePath, 0);
                } else {
                    if (previewFragment.sharePopup != null) {
                        previewFragment.sharePopup.dismiss();
                    }
                    previewFragment.sharePopup = PdfExporter.showShareDialog(previewFragment.context, 
                            "", type, Collections.singletonList(sharePath), false);
                }
            }

            private void onExportFailed(Throwable throwable) {
                view.loadingDialog.dismiss();
                ToastUtils2.showLongToast(view.getString(R.string.cls_export_share_failed));
            }

            // Shows the loading dialog when the export request subscribes; onFail, onCancel,
            // onComplete and both private handlers each dismiss it.
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                LoadingDialog loadingDialog = view.loadingDialog;
                if (TextUtils.isEmpty(null)) {
                    loadingDialog.showLoading();
                } else {
                    loadingDialog.show(null);
                }
            }

            @Override
            public void onResult(final ExportFormats result) {
                // Decoding and writing run on an io thread and the saved path is delivered on the
                // main thread. This inner subscription is registered separately from the request's
                // own.
                addDisposable(Observable.<String>create(emitter -> {
                    File pdfFile;
                    byte[] pdfBytes = null;
                    
                    // Pick the payload that matches the export format
                    switch (fileType.ordinal()) {
                        case 0:
                        case 1:
                            pdfFile = new File(path);
                            pdfBytes = Base64.decode(result.getPdf(), Base64.DEFAULT);
                            break;
                        
                        case 5:
                            pdfBytes = Base64.decode(result.getTxt(), Base64.DEFAULT);
                            pdfFile = new File(path);
                            break;
                        
                        case 4:
                        case 6:
                            pdfBytes = Base64.decode(result.getWord(), Base64.DEFAULT);
                            pdfFile = new File(path);
                            break;
                        
                        default:
                            pdfFile = null;
                            break;
                    }

                    // Ordinals 0 and 1 decode the PDF payload, 5 the text payload, and 4 and 6 the
                    // Word payload. Any other ordinal leaves no bytes, so the stream fails with
                    // FileNotFoundException and onExportFailed reports it.
                    if (pdfBytes != null) {
                        AppUtils2.writeBytesToFile(pdfBytes, pdfFile);
                        emitter.onNext(path);
                    } else {
                        emitter.onError(new FileNotFoundException());
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(savedPath -> onFileSaved(fileType, task, item, pass, action, savedPath),
                                throwable -> onExportFailed(throwable)));
            }
            
            @Override
            public void onFail(String msg) {
                view.loadingDialog.dismiss();
                ToastUtils2.showLongToast(msg);
            }
            
            @Override
            public void onCancel() {
                view.loadingDialog.dismiss();
            }
            
            @Override
            public void onComplete() {
                view.loadingDialog.dismiss();
            }
        };

        // The same ordinals choose the conversion request. Any other ordinal sends no request, so
        // the callback is never subscribed and no loading dialog appears.
        switch (fileType.ordinal()) {
            case 0:
            case 1:
                OcrApi.requestHtmlConversion(record, callback);
                break;
                
            case 5:
                OcrApi.convertToHtml(record, callback);
                break;
                
            case 4:
            case 6:
                OcrApi.convertToHtmlFormat(record, callback);
                break;
        }
    }
}
