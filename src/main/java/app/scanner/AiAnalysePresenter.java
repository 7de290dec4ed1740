/*
 * Runs one AI analysis request for a scan task and reports the outcome to the view through
 * onResult, passing null on any failure. For CUSTOMIZE_TEXT and AI_RECOGNIZE, the source text is
 * written to a timestamped .txt file under the temp directory and then uploaded. For WORD_RECORD,
 * a stored Word task is reused: its HTML is converted and uploaded, or its local Word file is
 * uploaded directly. Except for CUSTOMIZE_TEXT, a stored result is shown unchanged unless isReset
 * is true. Subscriptions are registered through addDisposable, and loading is shown on subscribe
 * and hidden on result or failure.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


/**
 * AI分析器
 */
public final class AiAnalysePresenter extends ImagePresenter {
    /**
     * Each record built from a CUSTOMIZE_TEXT result is appended here after findOrCreateRecord has
     * searched this same list, so the list grows across calls for the presenter's lifetime.
     */
    public final List<ScanTaskRecord> results = new ArrayList<>();

    public AiAnalysePresenter(ScanCallback view) {
        super(view);
    }

    @Override
    public void submitIdentity(final String frontTaskId, final String selImageId, final Integer ocrType, final AiFunction aiType, final RecordType inType, final String sourcePath, boolean isReset) {
        // Final upload callback shared by all three branches; the WORD_RECORD branch also hands it
        // on to WordTranslateConsumer after conversion.
        final EmptyCallback requestCallback = new EmptyCallback() {
            @Override
            public void onFail(String msg) {
                // On failure the loading indicator is hidden and a null result is delivered, so
                // the view can leave its waiting state either way.
                ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
                view.hideLoading();
                view.onResult(null, aiType);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                view.showLoading();
            }

            @Override
            public void onResult(Object o) {
                // A result of another type would throw ClassCastException; a null result goes to
                // onFail instead of building a record.
                AIAnalyseResultEntity result = (AIAnalyseResultEntity) o;
                if (null != result) {
                    ScanTaskRecord data;
                    // CUSTOMIZE_TEXT records are matched or created against the in-memory results
                    // list; every other type gets a fresh record keyed by task id, image id and
                    // OCR type.
                    if (inType == RecordType.CUSTOMIZE_TEXT) {
                        data = ScanRecordHelper.findOrCreateRecord(results, aiType, inType, result);
                        results.add(data);
                    } else {
                        data = ScanRecordHelper.createRecord(frontTaskId, selImageId, ocrType, aiType, result, inType);
                    }
                    view.onResult(data, aiType);
                } else {
                    onFail(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
                }
                view.hideLoading();
            }
        };

        switch (inType) {
            case CUSTOMIZE_TEXT: {
                // The file name is the current time in milliseconds plus .txt; the upload reads
                // the file back by this path once writeFile reports success.
                String path = AppConfig.tempDir + System.currentTimeMillis() + ".txt";
                // onFile ignores its File argument and uploads by the path string built above.
                AppUtils2.writeFile(sourcePath, new File(path), new FileResultCallback() {
                    @Override
                    public void onFile(File file) {
                        //上传接口
                        OcrApi.uploadFileByType(aiType, path, frontTaskId, requestCallback);
                    }

                    @Override
                    public void onException(Exception e) {
                        view.hideLoading();
                        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_file_create_fail));
                        view.onResult(null, aiType);
                    }
                });
                break;
            }
            case AI_RECOGNIZE: {
                // Unless isReset, a record already stored for this task, image, OCR type, AI type
                // and record type is shown at once and no request is made.
                if (!isReset) {
                    ScanTaskRecord record = DataManager2.getAIAnalyseRecord(frontTaskId, selImageId, ocrType, aiType, inType);
                    if (null != record) {
                        view.onResult(record, aiType);
                        return;
                    }
                }
                // Same write-then-upload flow as CUSTOMIZE_TEXT, except the resulting record is
                // not added to results.
                String pathName = AppConfig.tempDir + System.currentTimeMillis() + ".txt";
                AppUtils2.writeFile(sourcePath, new File(pathName), new FileResultCallback() {
                    @Override
                    public void onFile(File file) {
                        OcrApi.uploadFileByType(aiType, pathName, frontTaskId, requestCallback);
                    }

                    @Override
                    public void onException(Exception e) {
                        view.hideLoading();
                        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_file_create_fail));
                        view.onResult(null, aiType);
                    }
                });
                break;
            }
            case WORD_RECORD: {
                //如果未分析结果的，创建一个结果
                if (!isReset) {
                    ScanTaskRecord record = DataManager2.getAIAnalyseRecord(frontTaskId, selImageId, ocrType, aiType, inType);
                    if (null != record) {
                        view.onResult(record, aiType);
                        return;
                    }
                }
                // Only the first Word task for the selected image and OCR type is used; if none
                // exists the method returns without touching the view, so neither loading nor a
                // result callback fires.
                List<ScanWordTask> array = DataManager2.getWordRecordsBySelImage(selImageId, ocrType);
                if (array.isEmpty()) return;
                final ScanWordTask task = array.get(0);
                // Handles HTML conversion: a non-null ExportFormats is processed by
                // WordFileSubscriber with the task on the io scheduler, and its output goes on the
                // main thread to WordTranslateConsumer, which holds aiType, frontTaskId and
                // requestCallback; errors go to AiAnalyseErrorHandler bound to this callback.
                EmptyCallback callback = new EmptyCallback() {
                    @Override
                    public void onFail(String msg) {
                        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
                        view.hideLoading();
                        view.onResult(null, aiType);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        view.showLoading();
                    }

                    @Override
                    public void onResult(Object o) {
                        ExportFormats format = (ExportFormats) o;
                        if (null != format) {
                            addDisposable(Observable.create(new WordFileSubscriber<>(format, task))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new WordTranslateConsumer<>(aiType, frontTaskId, requestCallback), new AiAnalyseErrorHandler<>(this))
                            );
                        } else {
                            onFail(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
                        }
                    }
                };
                // A task with an HTML file path is converted first; otherwise its local Word file
                // is uploaded directly and answered by requestCallback.
                if (!TextUtils.isEmpty(task.getHtmlFilePath())) {
                    OcrApi.convertToHtmlFormat(task, callback);
                } else {
                    OcrApi.uploadFileByType(aiType, task.getWordLocalPath(), frontTaskId, requestCallback);
                }
                break;
            }
        }
    }
}
