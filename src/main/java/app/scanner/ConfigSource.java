/*
 * Turns the recognised pages of an image-to-Word task into the two results on screen and exports
 * them. handleOcrResults drops empty page results and merges several into one. It makes HTML for a
 * result that has none, through convertToShow. show then stores the result in convertState by OCR
 * type and refreshes the editor, while fail marks that type failed. exportFile sends a result's
 * HTML to the office service and writes the returned file into AppConfig.exportDir for the screen
 * to share. Recognition runs on ocrScheduler, and detach stops it with the screen.
 */
package app.scanner;

import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.WordPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter of the image-to-Word screen. convertState holds the two results of the task's pages:
 * the formatted Word (OCR type 0) and the plain one (type 1); exports are made from the result's
 * HTML by the office service.
 */
public class ConfigSource extends BasePresenter<ScannerActionListener> {
    public final WordPreviewActivity.ConvertState convertState;
    public final ScannerActionListener actionListener;
    /** At most five pages are recognised at the same time. */
    private final ExecutorService ocrExecutor = Executors.newFixedThreadPool(5);
    /**
     * Work scheduled here runs on ocrExecutor's five threads; the two are shut down together in
     * detach.
     */
    public final Scheduler ocrScheduler = Schedulers.from(ocrExecutor);
    /** 1 when the server asks for a rating of this conversion. */
    public int evaluateFlag;

    public ConfigSource(ScannerActionListener view, WordPreviewActivity.ConvertState convertState) {
        super(view);
        this.actionListener = view;
        this.convertState = convertState;
    }

    @Override
    public void detach() {
        // Stops the scheduler and its executor so no further page recognition starts once the
        // presenter is detached.
        ocrScheduler.shutdown();
        ocrExecutor.shutdown();
        super.detach();
    }

    /**
     * The recognised pages of one OCR type: none marks that type failed, one is shown, more are
     * merged into one document first. Each is converted to HTML before it is shown.
     */
    public static void handleOcrResults(final ConfigSource presenter, ScanWordTask[] results, List<ScanImage> items, final int ocrType) {
        // Null slots are skipped: results {a, null, b} leave two, which go to the merge branch
        // below.
        List<ScanWordTask> found = new ArrayList<>();
        for (ScanWordTask result : results) {
            if (result != null) {
                found.add(result);
            }
        }
        EmptyCallback<ScanWordTask> show = new EmptyCallback<ScanWordTask>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                presenter.addDisposable(disposable);
            }

            @Override
            public void onResult(ScanWordTask task) {
                // A result that already has an HTML file is shown at once; otherwise convertToShow
                // makes the HTML first and reaches show from its own callback.
                if (!TextUtils.isEmpty(task.getHtmlFilePath())) {
                    presenter.show(task, ocrType);
                } else {
                    presenter.convertToShow(task, ocrType);
                }
            }

            @Override
            public void onFail(String errMsg) {
                presenter.fail(ocrType);
            }
        };
        if (found.isEmpty()) {
            presenter.fail(ocrType);
        } else if (found.size() == 1) {
            // A single result is passed straight to the callback on this thread, with no merge
            // request.
            show.onResult(found.get(0));
        } else {
            OcrApi.mergeWordResults(found, AppUtils2.buildSelImage(items), show);
        }
    }

    public final void convertToShow(ScanWordTask task, final int ocrType) {
        OcrApi.convertHtmlAndSave(task, new EmptyCallback<ScanWordTask>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onResult(ScanWordTask converted) {
                show(converted, ocrType);
            }

            @Override
            public void onFail(String errMsg) {
                fail(ocrType);
            }
        });
    }

    public final void show(ScanWordTask task, int ocrType) {
        // Type 0 fills the formatted result; any other value fills the plain one.
        if (ocrType == 0) {
            convertState.setFormatEntity(task);
        } else {
            convertState.setNormalEntity(task);
        }
        // The editor is refreshed only when a view is attached.
        if (view != null) {
            view.refreshEditor();
        }
    }

    public final void fail(int ocrType) {
        if (ocrType == 0) {
            convertState.setFormatFail(true);
        } else {
            convertState.setNormalFail(true);
        }
        // With no network the network message is shown, otherwise the server-failure message.
        ToastUtils2.showBottomToast(AppUtils2.getStringById(AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? R.string.cls_ocr_back_request_fail : R.string.cls_ocr_net_fail));
        if (view != null) {
            view.hideOcrLoading();
        }
    }

    /**
     * Makes the file of the chosen type from the result's HTML (Word, PDF or TXT) and hands it to
     * the screen, which shares, mails or copies it.
     */
    public void exportFile(ScanWordTask task, final String password, String fileName, final SharePopup.FileType2 type, final ShareAction2 action) {
        // Without an HTML file there is nothing to upload, so no request is made and no loading
        // shows.
        if (task == null || TextUtils.isEmpty(task.getHtmlFilePath())) {
            return;
        }
        final String extension;
        if (type == SharePopup.FileType2.TXT) {
            extension = ".txt";
        } else if (type == SharePopup.FileType2.PDF || type == SharePopup.FileType2.PDF_ENCRYPT) {
            extension = ".pdf";
        } else {
            extension = ".docx";
        }
        // With an empty fileName the task id names the file, e.g. task 42 exported as PDF gives
        // exportDir + "42.pdf".
        final File target = new File(AppConfig.exportDir + (TextUtils.isEmpty(fileName) ? task.getTaskId() : fileName) + extension);
        File html = new File(task.getHtmlFilePath());
        // The HTML file is sent as the single multipart part named "file".
        List<MultipartBody.Part> parts = Collections.singletonList(MultipartBody.Part.createFormData("file", html.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), html)));
        String busId = task.getTaskId();
        UploadApi api = ApiManager.getApi();
        io.reactivex.Observable<ApiResponse<ExportFormats>> request;
        // The extension picks the endpoint; an encrypted PDF uses the same htmlToPdf call, and its
        // password only goes on to the view.
        if (".txt".equals(extension)) {
            request = api.htmlToTxt(null, busId, parts);
        } else if (".pdf".equals(extension)) {
            request = api.htmlToPdf(null, busId, parts);
        } else {
            request = api.htmlToWord(null, busId, parts);
        }
        ApiManager.subscribe(request, new EmptyCallback<ExportFormats>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
                // Loading shows once the request is subscribed; the result and failure paths both
                // hide it.
                view.showAiLoading();
            }

            @Override
            public void onResult(ExportFormats formats) {
                view.hideAiLoading();
                // The answer carries each format as Base64 text; only the field matching the
                // extension is read.
                String data = ".txt".equals(extension) ? formats.getTxt() : ".pdf".equals(extension) ? formats.getPdf() : formats.getWord();
                if (TextUtils.isEmpty(data)) {
                    // An empty field is treated as a failure, so onFail hides loading and shows
                    // the export error.
                    onFail(AppUtils2.getStringById(R.string.cls_export_share_failed));
                    return;
                }
                // The export folder is made before the decoded bytes are written, and the screen
                // gets the absolute path with the password, type and action.
                AppUtils2.ensureDirExists(target.getParent());
                AppUtils2.writeBytesToFile(Base64.decode(data, Base64.DEFAULT), target);
                view.handleExport(target.getAbsolutePath(), password, type, action);
            }

            @Override
            public void onFail(String errMsg) {
                view.hideAiLoading();
                view.showError(AppUtils2.getStringById(R.string.cls_export_share_failed));
            }
        });
    }
}
