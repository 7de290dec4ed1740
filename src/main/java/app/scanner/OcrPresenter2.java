/*
 * Runs document-to-word OCR over a list of scanned images and selects one word result in the view.
 * startOcr first reuses a cached combined record; otherwise it recognizes each image in parallel
 * on a five-thread pool, writing each result into the array slot of its image. On completion
 * processResults drops failed slots and either selects nothing, finishes a single result through
 * recognize, or merges several. recognize converts a result to HTML when it has none, and with
 * flag 1 falls back to a fresh startOcr on failure or an empty result.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class OcrPresenter2 extends BasePresenter<ScanView2> {
    /**
     * Wraps executor, so at most five recognition tasks run at the same time.
     */
    public final Scheduler scheduler;
    private final ExecutorService executor;
    public int pending;

    public OcrPresenter2(ScanView2 view) {
        super(view);
        executor = Executors.newFixedThreadPool(5);
        scheduler = Schedulers.from(executor);
    }

    @Override
    public void detach() {// 关闭线程池调度器
        // The scheduler and its thread pool are shut down before the base detach runs.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        executor.shutdown();
        super.detach();
    }

    /**
     * Flag tells recognize whether a failed or empty conversion may restart OCR: 1 allows it,
     * while startOcr passes 0 so its own results never loop back. Example: [null, A, null] leaves
     * one result for recognize; two or more go to mergeWordResults under the combined image key,
     * with an OcrRetryCallback carrying flag and list.
     */
    public static void processResults(OcrPresenter2 presenter, ScanWordTask[] results, int flag, List<ScanImage> picIds) {
        List<ScanWordTask> resultList = new ArrayList<>();
        for (ScanWordTask item : results) {
            if (item != null) {
                resultList.add(item);
            }
        }
        if (resultList.size() == 0) {
            presenter.view.setSelected(null, false);
        } else if (resultList.size() == 1) {
            presenter.recognize(resultList.get(0), flag, picIds);
        } else {// 大于1
            OcrApi.mergeWordResults(resultList, AppUtils2.buildSelImage(picIds), new OcrRetryCallback(presenter, flag, picIds));
        }

    }

    public void recognize(ScanWordTask wordTask, int flag, List<ScanImage> picIds) {
        // A result that already has an HTML file needs no conversion and is selected directly.
        if (!TextUtils.isEmpty(wordTask.getHtmlFilePath())) {
            view.setSelected(wordTask, false);
        } else {
            OcrApi.convertHtmlAndSave(wordTask, new ResultCallback4<ScanWordTask>() {
                @Override
                public void onFail(String errMsg) {
                    if (flag == 1) {
                        startOcr(picIds);
                    } else {
                        ToastUtils2.showBottomToast(AppUtils2.getStringById(!AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? R.string.cls_ocr_net_fail : R.string.cls_ocr_back_request_fail));
                        view.hideLoading();
                        view.setSelected(null, false);
                    }
                }

                @Override
                public void onResult(ScanWordTask result) {
                    // A word total of 0 restarts OCR only when flag is 1; with any other flag the
                    // empty result is still selected.
                    if (result.getWordTotal() == 0 && flag == 1) {
                        startOcr(picIds);
                    } else {
                        view.hideLoading();
                        view.setSelected(result, true);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onComplete() {

                }
            });
        }


    }

    public void startOcr(List<ScanImage> picIds) {
        // The combined key of all images names the cached record checked below.
        String sImg = AppUtils2.buildSelImage(picIds);
        List<ScanWordTask> temps = DataManager2.getWordRecordsBySelImage(sImg, 0);
        // Cache type 0 is reused only with a non-zero word total and an HTML file; type 1 below
        // needs just the HTML file. Anything else is deleted so the new run starts clean.
        if (temps != null && temps.size() != 0 && temps.get(0).getWordTotal() != 0 && !TextUtils.isEmpty(temps.get(0).getHtmlFilePath())) {// 如果有缓存
            view.setSelected(temps.get(0), false);
            return;
        }
        temps = DataManager2.getWordRecordsBySelImage(sImg, 1);
        if (temps != null && temps.size() != 0 && !TextUtils.isEmpty(temps.get(0).getHtmlFilePath())) {// 如果有缓存
            view.setSelected(temps.get(0), false);
            return;
        }
        AppUtils2.deleteWordRecordsBySelImage(sImg);// 删除现有识别记录

        final int length = picIds.size();
        // Each task writes only its own index, so results keep image order even though merge emits
        // in completion order.
        final ScanWordTask[] results = new ScanWordTask[length];// 创建一个数组来存储识别结果

        List<Observable<String>> tasks = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            tasks.add(Observable.just(i).subscribeOn(scheduler)
                    .map(new Function<Integer, String>() {

                        @Override
                        public String apply(Integer value) throws Exception {
                            ScanImage item = picIds.get(value);
                            // Per-image key: the local id when set, else the server picture id as
                            // text.
                            String selImage = !TextUtils.isEmpty(item.getLocalId()) ? item.getLocalId() : String.valueOf(item.getPicId());
                            List<ScanWordTask> recordList = DataManager2.getWordRecordsBySelImage(selImage, 0);
                            // A per-image record already requested is reused instead of calling
                            // recognition again.
                            if (recordList != null && recordList.size() > 0 && recordList.get(0).isRequest()) {
                                results[value] = recordList.get(0);
                            } else {
                                ScanWordTask task = OcrApi.recognizeDocumentToWord(item);
                                ScanWordTask result = OcrApi.formatWordDocument(task);
                                results[value] = result;// 将结果存储在当前的循环索引位置
                            }
                            // The emitted index is ignored; results travel through the array.
                            return value.toString();
                        }
                    })
            );
        }
        // Callbacks arrive on the main thread while tasks run on the pool; an exception in any
        // task ends the whole merge in onError.
        Observable.merge(tasks).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.showLoading();
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String val) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showBottomToast(AppUtils2.getStringById(!AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? R.string.cls_ocr_net_fail : R.string.cls_xunfei_request_fail));
                        view.hideLoading();
                        view.setSelected(null, false);
                    }

                    @Override
                    public void onComplete() {
                        boolean flag = false;
                        for (ScanWordTask resultTask : results) {
                            if (resultTask != null) {
                                flag = true;
                                break;
                            }
                        }
                        // At least one success goes on with flag 0; none at all starts a second
                        // per-image pass with PicInfoMapper and ScanBatchObserver on a fresh
                        // array.
                        if (flag) {
                            processResults(OcrPresenter2.this, results, 0, picIds);
                        } else {
                            // 全部识别失败时重新逐张识别
                            int size = picIds.size();
                            final ScanWordTask[] batchResults = new ScanWordTask[size];
                            List<Observable<String>> batchTasks = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                batchTasks.add(Observable.just(i).subscribeOn(scheduler).map(new PicInfoMapper(OcrPresenter2.this, picIds, batchResults)));
                            }
                            Observable.merge(batchTasks).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ScanBatchObserver(OcrPresenter2.this, batchResults, picIds));
                        }
                    }
                });
    }
}
