/*
 * Presenter for the batch scanner screen that turns scanned pages into Word or Excel previews and
 * exports page images to files. Word output goes through processPagesBatch, which drops null tasks
 * and then takes one of three paths. With no tasks it opens an empty preview, with one it converts
 * the task in ocrPage, and with several it merges them through OcrApi.mergeWordResults. When a
 * type-0 conversion yields no words or fails, exportAllPages reprocesses every page on a
 * five-thread pool, and OcrSubscriber3 collects the results on the main thread.
 */
package app.scanner;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class ScannerBatPresenter extends BasePresenter<ScannerBatActivity> {
    /**
     * Five threads cap how many pages exportAllPages processes at once; detach shuts down this
     * wrapper and its pool.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(5);
    public final Scheduler executor = Schedulers.from(pool);

    public ScannerBatPresenter(ScannerBatActivity view) {
        super(view);
    }

    @Override
    public void detach() {
        if (null != executor) {
            executor.shutdown();
        }
        pool.shutdown();
        super.detach();
    }

    /**
     * Opens the Word preview directly when the task already has an HTML file; otherwise it
     * converts the task to HTML first. With type 0, a zero-word result or any failure falls back
     * to per-page processing. Other outcomes open the preview with its last flag set to true.
     */
    public void ocrPage(ScanWordTask word, int type, List<ScanImage> images) {
        if(!TextUtils.isEmpty(word.getHtmlFilePath())){
            view.openWordPreview(images, word, false);
        } else {
            OcrApi.convertHtmlAndSave(word, new ResultCallback4() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onResult(Object result) {
                    ScanWordTask scanWordTask = (ScanWordTask) result;
                    if (scanWordTask.getWordTotal() == 0 && type == 0) {
                        exportAllPages(ScannerBatPresenter.this, images);
                    } else {
                        view.openWordPreview(images, word, true);
                    }
                }

                @Override
                public void onFail(String error) {
                    if (type == 0) {
                        exportAllPages(ScannerBatPresenter.this, images);
                    } else {
                        // For types other than 0, the failure is reported, the loading view is
                        // hidden, and the preview still opens with the same task.
                        ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ocr_back_request_fail));
                        view.ocrLoadingView.hide();
                        view.openWordPreview(images, word, true);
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
    }

    /**
     * Example: {null, a, null} leaves one task, so ocrPage(a) runs; {null, null} opens the preview
     * with no task and the flag false.
     */
    public static void processPagesBatch(ScannerBatPresenter presenter, ScanWordTask[] words, int type, List<ScanImage> images) {
        List<ScanWordTask> list = new ArrayList<>();
        for (ScanWordTask word : words) {
            if (word != null) {
                list.add(word);
            }
        }
        if (list.size() == 0) {
            presenter.view.openWordPreview(images, null, false);
            return;
        }
        if (list.size() == 1) {
            presenter.ocrPage(list.get(0), type, images);
            return;
        }
        // Two or more tasks go to OcrApi.mergeWordResults together with the selected images built
        // from the page list; WordMergeCallback receives the outcome.
        OcrApi.mergeWordResults(list, AppUtils2.buildSelImage(images), new WordMergeCallback(presenter, type, images));
    }


    /**
     * Builds one single-value Observable per page index, each run on the bounded pool and mapped
     * by PageResultMapper. The mapper receives the tasks array, which is sized to the page count
     * and also passed to OcrSubscriber3. Merging the Observables lets up to five pages run at
     * once, and every result is delivered on the main thread.
     */
    public static void exportAllPages(ScannerBatPresenter presenter, List<ScanImage> images) {
        int size = images.size();
        ScanWordTask[] tasks = new ScanWordTask[size];
        List list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(Observable.just(Integer.valueOf(i)).subscribeOn(presenter.executor).map(new PageResultMapper(presenter, images, tasks)));
        }
        Observable.merge(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OcrSubscriber3(presenter, images, tasks));
    }

    /**
     * Copies each page's enhanced image into AppConfig.exportPath under a unique name on the io
     * scheduler. As each copy arrives, the media scanner is asked to index it. Loading is shown at
     * subscription and hidden on completion or error. The first error stops the copies that
     * remain.
     */
    public void exportToFile(List<ScanImage> images ) {

        Observable.fromIterable(images)
                .subscribeOn(Schedulers.io())
                .map(g -> PdfExporter.copyToUniqueFile(g.getEnhancePath(), AppConfig.exportPath))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.showLoading(view.getString(R.string.cls_export_loading));
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        File result = (File) o;
                        MediaScannerConnection.scanFile(view, new String[]{result.getAbsolutePath()}, null, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading3();
                        ToastUtils2.showBottomToast(view.getString(R.string.cls_export_fail));
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading3();
                        // The success message includes the export folder path.
                        ToastUtils2.showBottomToast(String.format("成功导出！\n 文件保存在: %s", AppConfig.exportPath));
                    }
                });
    }


    /**
     * Opens the Excel preview at once when the record already has a local PDF path; otherwise the
     * result file is downloaded first. The preview opens with the same record whether the download
     * succeeds or fails. A failure also shows a toast and hides the loading view.
     */
    public void translatePdf(List<ExcelRecordEntity> records, ExcelRecordEntity record, List<ScanImage> images) {
        if(!TextUtils.isEmpty(record.getPdfLocalPath())){
            view.openExcelPreview(images, record, true);
        } else {
            OcrApi.downloadResultFile(null, record, new ResultCallback4(){

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onResult(Object result) {
                    ExcelRecordEntity scanWordTask = (ExcelRecordEntity) result;
                    view.openExcelPreview(images, record, true);
                }

                @Override
                public void onFail(String error) {
                    ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ocr_back_request_fail));
                    view.ocrLoadingView.hide();
                    view.openExcelPreview(images, record, true);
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
}
