/*
 * Drives a scan preview screen: it loads a task's pages and tags from local storage, reconciles
 * the page list with the server's file list, downloads changed images, saves edited scans, and
 * runs per-page OCR that ends in text, Word-style or Excel previews. Most methods follow one
 * pattern: an Observable does database or network work off the main thread, results arrive on the
 * Android main thread, and they are applied to the view passed to the base class. Batch OCR
 * creates one Observable per page on the shared five-thread scheduler. Each writes its result into
 * an array slot by page index, the Observables are merged, and onComplete inspects the array.
 * detach shuts that pool down, so work queued on it afterwards cannot run.
 */
package app.scanner;

import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class ScanPreviewPresenter extends BasePresenter<ScannerPreviewActivity> {
    /**
     * Fixed pool of five threads behind scheduler; it caps how many per-page map steps run at
     * once, e.g. a ten-page Excel export runs at most five recognitions together while the other
     * five wait in the executor queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Public so the static helpers, such as fetchResultsConcurrently, can schedule on the same
     * pool through a presenter reference; downloadFiles also hands it to OcrApi.requestByKey.
     */
    public final Scheduler scheduler = Schedulers.from(executor);
    /**
     * Written asynchronously by loadEvaluateState's callback; code reading it right after
     * construction sees 0 until that response has arrived.
     */
    public int isEvaluate = 0;
    /**
     * One static Gson instance shared by all presenters; mergeRemoteFiles uses it to re-serialise
     * an untyped result and parse it back as a typed list.
     */
    public static final Gson gson = new Gson();

    public ScanPreviewPresenter(ScannerPreviewActivity view) {
        super(view);
        // Each presenter instance fires one evaluate-state request as soon as it is built, before
        // the screen calls any other method.
        loadEvaluateState();
    }

    @Override
    public void detach() {
        // Stops the scheduler and then the executor behind it; ExecutorService.shutdown rejects
        // new tasks but lets already submitted ones finish, so page work queued after detach is
        // not run.
        if (scheduler != null) {
            scheduler.shutdown();
            executor.shutdown();
        }
        // The base detach runs last, after the pool has stopped accepting new work.
        super.detach();
    }

    /**
     * Resolves the tags attached to a task off the main thread and puts them into the label view.
     * Editable tasks are looked up by local id, others by server task id; the record's stored tag
     * ids are split and each one is matched against the full tag list. A null task or a missing
     * record yields an empty list, which still reaches onNext and replaces the shown labels with
     * nothing.
     */
    public void loadLabels(ScanFileRecord task) {
        Observable.just(task)
                .map((ScanFileRecord t) -> {

                    ArrayList<TagEntity> selectedTags = new ArrayList<>();
                    if (t != null) {
                        // getEditAble picks the key: true means the record is stored under its
                        // local id, false under the server task id.
                        ScanFileRecord manger = t.getEditAble() ? DataManager2.getScannerResultByLocalId(task.getLocal_id()) : DataManager2.getScannerResultByTaskId(task.getTask_id());
                        if (manger != null) {
                            List<Long> tagIds = ScanUtils.splitIds(manger.getTagIds());
                            List<TagEntity> tagEntities = DataManager2.getAllTags();
                            // Tags are added in the order their ids are stored, not in the order
                            // getAllTags returns them; ids with no matching tag are skipped, e.g.
                            // stored ids 3,9 with only tag 3 existing gives one label.
                            for (Long tagId :
                                    (ArrayList<Long>) tagIds) {
                                TagEntity tagEntity = ScanUtils.findTagById(tagId, tagEntities);
                                if (tagEntity != null) {
                                    selectedTags.add(tagEntity);
                                }
                            }
                        }
                    }
                    return selectedTags;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<TagEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArrayList<TagEntity> tagEntities) {
                        view.labelView.setLabelList(tagEntities);
                        // The label view is made visible only while the rename popup is absent or
                        // closed, so labels do not appear over an open rename popup; the list
                        // itself is updated either way.
                        if (view.renamePopup == null || !view.renamePopup.isShowing()) {
                            view.labelView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Lookup errors are dropped here, leaving the label view as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens the Word preview for a single result. A task that already has an HTML file path opens
     * at once with the last flag false; otherwise OcrApi.convertHtmlAndSave is asked to produce it
     * first. With type 0 an empty conversion (word total 0) or a failed one starts
     * fetchResultsConcurrently, a fresh recognition of every selected page; with any other type
     * the preview opens anyway with the flag true, after a toast when conversion failed.
     */
    public void showDocument(ScanWordTask resultTask, int type, List<ScanImage> sels) {
        //1、输出的HtmlPath有效，直接则进入编辑页面
        if (!TextUtils.isEmpty(resultTask.getHtmlFilePath())) {
            view.openWordPreview(sels, resultTask, false);
            return;

        } else {
            OcrApi.convertHtmlAndSave(resultTask
                    , new ResultCallback4<ScanWordTask>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onResult(ScanWordTask wordTask) {
                            // Example: type 0 and a word total of 0 re-runs recognition for all
                            // pages; type 1 with a word total of 0, or type 0 with 250 words,
                            // opens the preview.
                            if (wordTask.getWordTotal() == 0 && type == 0) {
                                fetchResultsConcurrently(ScanPreviewPresenter.this, sels);
                            } else {
                                view.openWordPreview(sels, resultTask, true);
                            }

                        }

                        @Override
                        public void onFail(String error) {
                            // Only type 0 retries on failure; other types fall through to the
                            // toast, hide the OCR spinner and still open the preview.
                            if (type == 0) {
                                fetchResultsConcurrently(ScanPreviewPresenter.this, sels);
                            } else {
                                ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ocr_back_request_fail));
                                view.ocrLoadingView.hide();
                                view.openWordPreview(sels, resultTask, true);
                            }

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }
            );
        }
    }

    /**
     * Reads the task's image records through getDownloadedBitmapsByTaskId on the shared scheduler,
     * then on the main thread issues one keyed request per image with OcrApi.requestByKey.
     * handleDownload is the response transformer for each request and saves the file, and the
     * callback refreshes the matching preview item. Only a failure of the database read reaches
     * this observer's onError and dismisses the loading dialog; per-image failures go to that
     * image's own callback.
     */
    public void downloadFiles(Long taskId) {
        String downloadLog = "downloadScanFiles:" + taskId;
        String baseUrl = AppConfig.baseUrl;
        Observable.just(taskId)
                .map((t) -> {
                    // If this query returns null, RxJava 2 rejects the null from map and the chain
                    // ends in onError, which dismisses the loading dialog.
                    return DataManager2.getDownloadedBitmapsByTaskId(String.valueOf(t));
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ScanImage>>() {
                    // Only an HTTP 200 with both a Content-disposition header and a body leads to
                    // a write; every other case returns the image unchanged, so its enhance path
                    // and download flag stay as they were. On success the stream is written to
                    // cacheDir + taskId + /enhance/ + file name, and the record is marked
                    // downloaded and persisted before being returned.
                    private ScanImage handleDownload(Long taskId, ScanImage bitmap, Response response) {
                        if (response.code() == 200) {
                            // All three cache subfolders are created before the header is
                            // examined, so they exist even when the response then turns out to
                            // carry no file name.
                            createCacheFolder(taskId);
                            String headerString = response.headers().get("Content-disposition");
                            String header = "header:" + headerString;
                            if (headerString != null && response.body() != null) {
                                InputStream is = ((ResponseBody) response.body()).byteStream();
                                // "filename=" is 9 characters, so everything after it is taken as
                                // the name, without surrounding quotes, e.g. "attachment;
                                // filename=p1.jpg" gives "p1.jpg"; a header without it saves nothing.
                                if (headerString.indexOf("filename=") < 0) {
                                    return bitmap;
                                }
                                // A name followed by further parameters, e.g. "a.jpg"; size=1,
                                // keeps its quotes and the tail, because the pattern has to match
                                // the whole remainder from its first character to its last.
                                String fileName = headerString.substring(headerString.indexOf("filename=") + 9).replaceAll("^\"(.+)\"$", "$1");
                                String filePath = AppConfig.cacheDir + taskId + "/enhance/" + fileName;
                                File enhanceFile = new File(filePath);
                                // Canonical paths resolve "." and ".." segments and symbolic
                                // links, so a name such as ../x.jpg that would land outside the
                                // enhance folder is refused and the image is returned with no file
                                // written.
                                if (!isInsideFolder(new File(AppConfig.cacheDir + taskId + "/enhance/"), enhanceFile)) {
                                    return bitmap;
                                }

                                AppUtils2.writeStreamToFile(enhanceFile, is);
                                String filePathStr = "filePath:" + filePath;
                                // The record is updated only after the write call returns, so the
                                // stored enhance path points at the file just written.
                                bitmap.setEnhancePath(filePath);
                                bitmap.setDownload(true);
                                DataManager2.updateBitmap(bitmap);
                            } else {
                                String code = "code:" + response.code() + " ,message: " + response.message();
                            }
                        }
                        return bitmap;
                    }

                    // Appending the separator to the folder's canonical path stops a sibling such
                    // as enhance2/x.jpg from passing a plain prefix test against enhance; if
                    // canonicalisation throws, the file counts as outside the folder.
                    private boolean isInsideFolder(File folder, File file) {
                        try {
                            String base = folder.getCanonicalPath() + File.separator;
                            return file.getCanonicalPath().startsWith(base);
                        } catch (IOException e) {
                            return false;
                        }
                    }

                    private void createCacheFolder(Long simpleId) {
                        // cacheDir is joined to the id with no separator in between, so the three
                        // folders nest under cacheDir only when it ends with one; handleDownload
                        // builds its file path the same way, keeping both in step.
                        String cacheFolder = AppConfig.cacheDir + simpleId;
                        AppUtils2.ensureDirExists((cacheFolder + "/origin/"));
                        AppUtils2.ensureDirExists((cacheFolder + "/trim/"));
                        AppUtils2.ensureDirExists((cacheFolder + "/enhance/"));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArrayList<ScanImage> bitmaps) {
                        // An empty list issues no requests, and neither the loading dialog nor the
                        // preview is touched.
                        if (bitmaps.size() > 0) {
                            for (ScanImage image :
                                    bitmaps) {
                                EmptyCallback<ScanImage> retrofitCallback = new EmptyCallback<ScanImage>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                    }

                                    @Override
                                    public void onResult(ScanImage scanBitmap) {
                                        // 刷新与下载图片对应的预览项
                                        if (scanBitmap != null) {
                                            // Every preview item whose picture id matches is
                                            // refreshed at its position in view.photos, so the
                                            // adapter redraws the newly downloaded image.
                                            for (ScanImage item : view.photos) {
                                                if (item.getPicId() == scanBitmap.getPicId()) {
                                                    view.photoAdapter.notifyItemChanged(view.photos.indexOf(item));
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        String errorLog = "downloadScanFiles onError:" + error;
                                    }
                                };
                                // The lambda captures this loop's image, so each response updates
                                // its own record even though the requests complete in any order.
                                Function transformer = (Function<Response, ScanImage>) response -> {
                                    return handleDownload(taskId, image, response);
                                };

                                // The request key is the picture id as a string; the same
                                // scheduler as the pool above is passed along.
                                OcrApi.requestByKey(scheduler, String.valueOf(image.getPicId()), transformer, retrofitCallback);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the record query itself fails; the dialog is dismissed and
                        // no image requests are made.
                        view.loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the task's pages via getNonTypeSevenBitmapsByTaskId on the io scheduler, turning a
     * null or empty result into an empty list so onNext always receives a list. A non-empty list
     * replaces the view's photos and refreshes the whole adapter; an empty one leaves the screen
     * through onBackPressed. In both cases checkUpdate then refreshes the sync indicator for the
     * same id.
     */
    public void loadPreview(String taskId) {
        Observable.just(taskId)
                .map((t) -> {
                    ArrayList<ScanImage> sels = DataManager2.getNonTypeSevenBitmapsByTaskId(taskId);
                    if (sels != null && sels.size() > 0) {
                        return sels;
                    } else {
                        return new ArrayList<ScanImage>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ScanImage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArrayList<ScanImage> sels) {
                        if (sels != null && sels.size() > 0) {
                            // view.photos is replaced before setPhotos and the full adapter
                            // refresh, so the adapter and the id lookup in downloadFiles work on
                            // the new list.
                            view.photos = sels;
                            view.setPhotos(sels);
                            view.photoAdapter.notifyDataSetChanged();
                        } else {
                            view.onBackPressed();
                        }
                        // Runs after onBackPressed as well, so the sync state is queried even when
                        // the screen is closing.
                        checkUpdate(taskId);

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * On the io scheduler builds a record that carries name, tags, pdfResult as the upload flag
     * and manual as the reverse flag, and passes it with the images, rotateType and index to
     * ScanRecordHelper.saveTaskBatch. It then re-reads the saved record by the first image's task
     * id used as a local id. The images list must not be empty: get(0) on an empty list throws,
     * and that error goes to onError, where it is dropped.
     */
    public void saveScan(ArrayList<ScanImage> images, boolean manual, int rotateType, int index, String name, String tags, boolean pdfResult) {

        Observable.just(images)
                .map(t -> {
                    String taskId = t.get(0).getTaskId();
                    ScanFileRecord mScannerManage = new ScanFileRecord();
                    mScannerManage.setName(name);
                    mScannerManage.setTagIds(tags);
                    mScannerManage.setUpload(pdfResult);
                    mScannerManage.setReverse(manual);
                    ScanRecordHelper.saveTaskBatch(t, rotateType, index, mScannerManage);
                    // A null lookup result is rejected by RxJava 2 map, so onNext runs only with a
                    // record and any failure ends silently in onError.
                    return DataManager2.getScannerResultByLocalId(taskId);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScanFileRecord>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ScanFileRecord task) {
                        // Rebuilds the screen from the saved record in this order: flag a pending
                        // refresh, swap view.task, reinitialise the worker, lay out content and
                        // title, then reload labels for the new task, start a tag sync and clear
                        // local image data.
                        view.pendingRefresh = true;
                        view.task = task;
                        view.initWorker(true);
                        view.setupContent();
                        view.updateTitle();
                        ((ScanPreviewPresenter) view.presenter).loadLabels(view.task);
                        ScanReportSync.getInstance().sync(ScanReportSync.SyncType.TAG);
                        AppUtils2.clearLocalImageData();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reconciles the server's file list for a task with the local image rows and returns the
     * parsed list, which is null when the response carries no result. The untyped result is
     * written back to JSON and parsed as a list of ScanFileInfo. Editable tasks only flag pages
     * whose remote size is 0; read-only tasks have their local rows rebuilt to match the remote
     * order.
     */
    private List mergeRemoteFiles(ScanFileRecord task, ApiResponse response) {
        Object result = response.getResult();
        // A null result becomes an empty JSON string, which Gson parses to null, so neither
        // branch's remote loop runs and null is returned.
        String responseBody = (result == null) ? "" : gson.toJson(result);
        List<ScanFileInfo> remoteFiles = gson.fromJson(responseBody, new TypeToken<List<ScanFileInfo>>() {
        }.getType());

        // Editable branch: for each remote file of size 0 that matches a local page by id, the
        // page gets update_type 1, the task is marked for update and saved, and the inner loop
        // stops at the first matching page.
        if (task.getEditAble()) {
            ArrayList<ScanImage> sels = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getLocal_id());
            if (remoteFiles != null && remoteFiles.size() > 0) {

                for (int i = 0; i < remoteFiles.size(); i++) {
                    ScanFileInfo remoteFile = remoteFiles.get(i);
                    if (remoteFile.getSize() == 0 && sels != null && sels.size() > 0) {
                        for (int s = 0; s < sels.size(); s++) {
                            if (sels.get(s).getPicId() == remoteFile.getId()) {
                                sels.get(s).setUpdate_type(1);
                                DataManager2.updateBitmap(sels.get(s));
                                task.setUpdate(true);
                                DataManager2.updateScanner(task, false);
                                break;
                            }
                        }
                    }
                }
            }
        } else {

            // Read-only branch: every existing page is first marked old and saved, then each
            // remote file either refreshes its matching page or creates a new one. Pages still
            // marked old at the end have no counterpart in the remote list.
            ArrayList<ScanImage> saves = DataManager2.getNonTypeSevenBitmapsByTaskId(task.getTask_id());
            if (saves != null && saves.size() > 0) {
                for (int s = 0; s < saves.size(); s++) {
                    saves.get(s).setIsOld(true);
                }
            } else {
                saves = new ArrayList<>();
            }
            DataManager2.saveBitmaps(saves);

            if (remoteFiles != null && remoteFiles.size() > 0) {
                for (int i = 0; i < remoteFiles.size(); i++) {
                    ScanFileInfo remoteFile = remoteFiles.get(i);
                    Long fileId = remoteFile.getId();
                    ScanImage oldSel = null;
                    // Finds the first local page whose picture id equals this remote id; with no
                    // local pages every remote file becomes a new row.
                    if (saves.size() > 0) {
                        for (int s = 0; s < saves.size(); s++) {
                            if (saves.get(s).getPicId() == fileId) {
                                oldSel = saves.get(s);
                                break;
                            }
                        }
                    }
                    if (oldSel != null) {
                        // A nonzero remote size that differs from the stored size clears the
                        // download flag and deletes the local image file, e.g. stored 1200 and
                        // remote 1500 does so, while remote 0 keeps the file and only sets the
                        // stored size to 0.
                        if (remoteFile.getSize() != 0 && remoteFile.getSize() != oldSel.getPic_size()) {
                            oldSel.setDownload(false);
                            AppUtils2.deleteImageFile(oldSel, true);
                        }
                        oldSel.setIsOld(false);
                        // The index is the position in the remote list, so local ordering follows
                        // the server's order after each merge.
                        oldSel.setIndex(i);
                        oldSel.setPic_size(remoteFile.getSize());
                        DataManager2.updateBitmap(oldSel);
                    } else {
                        ScanImage image = new ScanImage();
                        image.setIsOld(false);
                        image.setPicId(remoteFile.getId());
                        image.setTaskId(String.valueOf(remoteFile.getScanId()));
                        image.setIndex(i);
                        image.setUser(AppUtils.loadUserId());
                        // A new row is marked as downloaded exactly when the remote size is 0,
                        // e.g. size 0 gives true and size 2048 gives false.
                        image.setDownload(remoteFile.getSize() == 0);
                        image.setPic_size(remoteFile.getSize());
                        image.setType(0);
                        DataManager2.saveBitmap(image);
                    }
                }
            }
        }
        return remoteFiles;
    }

    /**
     * Builds a group id from the selected pages. It reuses the group's first stored record when
     * that record has a PDF path; otherwise it deletes the group's records and recognises every
     * page in parallel on the five-thread pool. A page with a cached per-page record reuses it,
     * and any other page calls OcrApi.recognizeTableToExcel. Each result lands in results at its
     * page index, so page order is kept although pages finish in any order.
     */
    public void exportExcel(List<ScanImage> images) {
        String groupId = AppUtils2.buildSelImage(images);
        List<ExcelRecordEntity> oldRecords = DataManager2.getExcelRecordsBySelImageId(groupId);
        //保留选择的上次结果
        //1、oldRecords不为空且存在有效PDf
        if (oldRecords != null && oldRecords.size() > 0 && !TextUtils.isEmpty(oldRecords.get(0).getPdfLocalPath())) {
            // The last flag is false for a reused record and true after new recognition in the
            // paths below.
            view.openExcelPreview(images, oldRecords.get(0), false);
            return;
            //2、oldRecords不为空但不存在有效PDF，oldRecords为空
        } else {
            AppUtils2.deleteExcelRecordsBySelImage(groupId);
            int sourceSize = images.size();
            ExcelRecordEntity[] results = new ExcelRecordEntity[sourceSize];
            ArrayList<Observable<String>> callableSet = new ArrayList<>();
            for (int i = 0; i < sourceSize; i++) {
                int index = i;
                Observable<String> imageRequest = Observable.just(index).subscribeOn(scheduler)
                        .map((Function<Integer, String>) it -> {
                            ScanImage image = images.get(it);
                            // Per-page cache key: the local id when it is non-empty, otherwise the
                            // picture id as a string.
                            String selId = !TextUtils.isEmpty(image.getLocalId()) ? image.getLocalId() : String.valueOf(image.getPicId());
                            List<ExcelRecordEntity> dbResults = DataManager2.getExcelRecordsBySelImageId(selId);
                            if (dbResults != null && dbResults.size() > 0) {
                                //本地数据缓存
                                results[it] = dbResults.get(0);
                            } else {
                                // 网络请求
                                ExcelRecordEntity record = OcrApi.recognizeTableToExcel(image);
                                // A null return leaves this page's slot empty; only an exception
                                // ends the merged stream early.
                                results[it] = record;
                            }
                            return it.toString();
                        });
                callableSet.add(imageRequest);
            }

            // merge subscribes to every page Observable at once; the first exception from any page
            // ends the whole merge in onError without waiting for the others.
            Observable.merge(callableSet).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            view.ocrLoadingView.show();
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(String str) {
                            String logResponse = "onNext:" + str;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The toast tells a network failure apart from a recognition failure;
                            // the preview then opens with a null record and the flag true.
                            if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
                                ToastUtils2.showBottomToast(view.getString(R.string.cls_ocr_net_fail));
                            } else {
                                ToastUtils2.showBottomToast(view.getString(R.string.cls_xunfei_format_request_fail));
                            }

                            view.ocrLoadingView.hide();
                            view.openExcelPreview(images, null, true);

                        }

                        @Override
                        public void onComplete() {
                            //失败请求不计入结果，全部失败提示请求失败，否则合并结果
                            boolean mResult = false;
                            // Continues when at least one slot is filled, e.g. three pages giving
                            // [null, r, null] go on to dispatchPdfResults, while all null hides
                            // the spinner and shows the failure toast.
                            for (ExcelRecordEntity result : results) {
                                if (result != null) {
                                    mResult = true;
                                    break;
                                }
                            }

                            if (mResult) {
                                dispatchPdfResults(ScanPreviewPresenter.this, results, images);
                            } else {
                                view.ocrLoadingView.hide();
                                if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
                                    ToastUtils2.showBottomToast(view.getString(R.string.cls_ocr_net_fail));
                                } else {
                                    ToastUtils2.showBottomToast(view.getString(R.string.cls_xunfei_format_request_fail));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Keeps only records that have a best Excel local path. None left hides the spinner without
     * opening anything; exactly one goes straight to showPdfResult; two or more are passed to
     * OcrApi.mergeExcelResults under the group id, with OcrCallback3 receiving the outcome.
     */
    private static void dispatchPdfResults(ScanPreviewPresenter presenter, ExcelRecordEntity[] sourceResults, List<ScanImage> images) {
        ArrayList<ExcelRecordEntity> targetResults = new ArrayList<>();
        for (ExcelRecordEntity result : sourceResults) {
            if (result != null && result.getBestExcelLocalPath() != null) {
                targetResults.add(result);
            }
        }
        if (targetResults.size() == 0) {
            presenter.view.ocrLoadingView.hide();
        } else if (targetResults.size() == 1) {
            presenter.showPdfResult(targetResults, targetResults.get(0), images);
        } else {
            String groupId = AppUtils2.buildSelImage(images);
            OcrApi.mergeExcelResults(targetResults, groupId, new OcrCallback3(presenter, images, targetResults));
        }
    }

    /**
     * Opens the Excel preview directly when the record already has a PDF local path. Otherwise it
     * asks OcrApi.downloadResultFile for the result once and opens the preview with the same
     * record whether that call succeeds or fails, adding a toast and hiding the spinner on
     * failure.
     */
    public void showPdfResult(List<ExcelRecordEntity> sources, ExcelRecordEntity targetExcel, List<ScanImage> images) {

        //1、输出的PdfLocalPath有效，直接则进入PDf预览页面
        if (!TextUtils.isEmpty(targetExcel.getPdfLocalPath())) {

            view.openExcelPreview(images, targetExcel, true);
            return;

        } else {
            //2、输出的PdfLocalPath无效，先请求一次结果，再进入预览页面
            OcrApi.downloadResultFile(null
                    , targetExcel
                    , new ResultCallback4<ExcelRecordEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onResult(ExcelRecordEntity t) {

                            // The preview receives targetExcel, the record passed into this
                            // method, with the flag true.
                            view.openExcelPreview(images, targetExcel, true);

                        }

                        @Override
                        public void onFail(String error) {

                            ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ocr_back_request_fail));
                            view.ocrLoadingView.hide();
                            view.openExcelPreview(images, targetExcel, true);

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onComplete() {

                        }

                    }
            );


        }
    }

    /**
     * Requests the evaluate information with type 0 and stores its flag in isEvaluate when the
     * result arrives; only onResult is overridden here, so the field is changed only on a result.
     */
    public void loadEvaluateState() {
        int type = EvaluateDialog.DEFAULT_VALUE;
        OcrApi.fetchByType(0, new EmptyCallback<EvaluateBean>() {

            @Override
            public void onResult(EvaluateBean bean) {

                isEvaluate = bean.getIsEvaluate();
            }
        });
    }

    /**
     * Text OCR for the selected pages. Unlike the other batches, the cache lookup runs on the
     * calling thread while the request list is built, and only pages with no stored record of type
     * 0 get a request. When every page is cached the text preview opens at once with false and no
     * spinner. Each request catches its own exception, so a failed page only leaves its slot empty
     * and the merge can still complete, after which the preview opens with true.
     */
    public void loadPictures(List<ScanImage> images) {
        SelectionRecord[] results = new SelectionRecord[images.size()];
        ArrayList<Observable<String>> callableSet = new ArrayList<>();
        String loadId = AppUtils2.buildSelImage(images);
        for (int i = 0; i < images.size(); i++) {
            int mType = 0;
            int index = i;
            ScanImage image = images.get(index);
            // mType 0 is both the record type looked up here and the type saved by
            // OcrApi.saveTextRecord below, so a page recognised once is found as cached next time.
            List<SelectionRecord> dbResults = DataManager2.getTextRecordsByImageAndType(image.getSelId(), mType);

            if (dbResults != null && dbResults.size() > 0) {
                //本地数据缓存
                results[index] = dbResults.get(0);
            } else {
                // 网络请求
                Observable<String> imageRequest = Observable.just(index).subscribeOn(scheduler)
                        .map((Function<Integer, String>) it -> {
                            String selId = image.getSelId();
                            // Exceptions are swallowed per page, so one failing page does not end
                            // the merge for the others.
                            try {
                                SelectionRecord textTask = OcrApi.saveTextRecord(image, selId, mType);
                                if (textTask != null) {
                                    results[it] = textTask;
                                }
                            } catch (Exception e) {
                            }

                            return it.toString();
                        });
                callableSet.add(imageRequest);
            }
        }

        // Empty when every page was cached or the images list is empty; either case skips the
        // spinner and opens the preview with false.
        if (callableSet.isEmpty()) {
            view.openTextPreview(images, false);
        } else {
            Observable.merge(callableSet).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            view.ocrLoadingView.show();
                            // Runs at subscription time, so stored edits for the whole group are
                            // removed before any new recognition result arrives.
                            DataManager2.deleteTextRecordEditsByRecordId(loadId);
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(String str) {
                            String logResponse = "onNext:" + str;
                        }

                        // Reached only by errors thrown outside the per-page try block; the
                        // preview still opens, after a network or recognition toast.
                        @Override
                        public void onError(Throwable e) {
                            if (!AppUtils.isNetworkAvailable( AppUtils2.getAppContext())) {
                                ToastUtils2.showBottomToast(view.getString(R.string.cls_ocr_net_fail));
                            } else {
                                ToastUtils2.showBottomToast(view.getString(R.string.cls_xunfei_request_fail));
                            }
                            view.ocrLoadingView.hide();
                            view.openTextPreview(images, true);
                        }

                        @Override
                        public void onComplete() {
                            view.ocrLoadingView.hide();
                            view.openTextPreview(images, true);
                        }
                    });
        }
    }

    /**
     * Reads the task's update flag by local id on the io scheduler and passes it to
     * view.updateSyncState on the main thread; a missing record gives false, and errors leave the
     * sync state unchanged.
     */
    public final void checkUpdate(String simpleId) {
        Observable.just(simpleId)
                .map(t -> {
                    ScanFileRecord task = DataManager2.getScannerResultByLocalId(t);
                    if (task != null) {
                        return task.isUpdate();
                    }
                    return false;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean check) {
                        view.updateSyncState(check);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the task's remote file list by server task id, with mergeRemoteFiles as the
     * transformer applied to the response. For read-only tasks onResult then reloads the photos
     * and starts downloadFiles for the same id; editable tasks get only the merge. Failures pass
     * the error text to view.checkTaskDeleted. The task id must parse as a long, or Long.parseLong
     * throws before any request is made.
     */
    public void openTask(final ScanFileRecord task) {
        String cacheDir = AppConfig.baseUrl;
        EmptyCallback<List> retrofitCallback = new EmptyCallback<List>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onResult(List list) {
                if (!task.getEditAble()) {
                    // The photos are reloaded before downloads start, so downloadFiles' refresh
                    // callbacks find the items in view.photos.
                    view.reloadPhotos(Long.parseLong(task.getTask_id()));
                    downloadFiles(Long.parseLong(task.getTask_id()));
                }
            }

            @Override
            public void onFail(String error) {
                view.checkTaskDeleted(error);
            }
        };
        Function transformer = (Function<ApiResponse, List>) response -> mergeRemoteFiles(task, response);

        OcrApi.fetchByIdMapped(Long.parseLong(task.getTask_id()), transformer, retrofitCallback);
    }

    /**
     * Looks for reusable results first: a record read with 0 that has a nonzero word total and an
     * HTML path, then one read with 1 that has an HTML path; either opens the Word preview with
     * false. Otherwise it deletes the group's records and recognises every page in parallel. A
     * per-page record read with 0 is reused only when isRequest() is true; other pages call
     * recognizeDocumentToWord and then formatWordDocument. Results land in wordTasks by page
     * index.
     */
    public void loadWordResult(List<ScanImage> images) {
        String groupId = AppUtils2.buildSelImage(images);
        List<ScanWordTask> oldResult = DataManager2.getWordRecordsBySelImage(groupId, 0);
        //保留选择的上次结果
        //1、oldResult不为空， 存在有效文件，存在有效HtmlFilePath，
        if (oldResult != null && oldResult.size() != 0 && oldResult.get(0).getWordTotal() != 0 && !TextUtils.isEmpty(oldResult.get(0).getHtmlFilePath())) {
            view.openWordPreview(images, oldResult.get(0), false);
            return;
        }


        // Checked only after the first lookup fails, so a usable record read with 0 always wins
        // over one read with 1.
        List<ScanWordTask> cloudResult = DataManager2.getWordRecordsBySelImage(groupId, 1);
        if (cloudResult != null && cloudResult.size() != 0 && !TextUtils.isEmpty(cloudResult.get(0).getHtmlFilePath())) {
            view.openWordPreview(images, cloudResult.get(0), false);
            return;

            //2、oldResult为空， 删除无效oldResult
        } else {

            AppUtils2.deleteWordRecordsBySelImage(groupId);
            int sourceSize = images.size();
            ScanWordTask[] wordTasks = new ScanWordTask[sourceSize];
            ArrayList<Observable<String>> callableSet = new ArrayList<>();
            for (int i = 0; i < sourceSize; i++) {
                int index = i;
                Observable<String> imageRequest = Observable.just(index).subscribeOn(scheduler)
                        .map((Function<Integer, String>) it -> {
                            ScanImage image = images.get(it);
                            // Same per-page key rule as the Excel export: local id when non-empty,
                            // else the picture id.
                            String selId = !TextUtils.isEmpty(image.getLocalId()) ? image.getLocalId() : String.valueOf(image.getPicId());
                            List<ScanWordTask> dbResults = DataManager2.getWordRecordsBySelImage(selId, 0);
                            if (dbResults != null && dbResults.size() > 0 && dbResults.get(0).isRequest()) {
                                //本地数据缓存
                                wordTasks[it] = dbResults.get(0);
                            } else {
                                // 网络请求
                                ScanWordTask resultWord = OcrApi.formatWordDocument(OcrApi.recognizeDocumentToWord(image));
                                wordTasks[it] = resultWord;
                            }

                            return it.toString();
                        });
                callableSet.add(imageRequest);
            }

            Observable.merge(callableSet).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            view.ocrLoadingView.show();
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(String str) {
                            String logResponse = "onNext:" + str;
                        }

                        // The first exception from any page lands here; the preview opens with a
                        // null task and the flag true after a network or recognition toast.
                        @Override
                        public void onError(Throwable e) {
                            if (!AppUtils.isNetworkAvailable( AppUtils2.getAppContext())) {
                                ToastUtils2.showBottomToast(view.getString(R.string.cls_ocr_net_fail));
                            } else {
                                ToastUtils2.showBottomToast(view.getString(R.string.cls_xunfei_request_fail));
                            }

                            view.ocrLoadingView.hide();
                            view.openWordPreview(images, null, true);
                        }

                        @Override
                        public void onComplete() {
                            //失败请求不计入结果，全部失败则重新请求，否则合并文档
                            boolean mResult = false;
                            // Any filled slot leads to dispatchResults with type 0, which allows
                            // the retry path in showDocument; all slots empty start a second full
                            // pass through fetchResultsConcurrently.
                            for (ScanWordTask result : wordTasks) {
                                if (result != null) {
                                    mResult = true;
                                    break;
                                }
                            }

                            if (mResult) {
                                dispatchResults(ScanPreviewPresenter.this, wordTasks, 0, images);
                            } else {
                                fetchResultsConcurrently(ScanPreviewPresenter.this, images);
                            }
                        }
                    });
        }
    }

    /**
     * Drops empty slots while keeping page order. None left opens the Word preview with a null
     * task and false; exactly one goes to showDocument with the given type; two or more are passed
     * to OcrApi.mergeWordResults under the group id, with OcrCallback2 receiving the outcome.
     */
    public static void dispatchResults(ScanPreviewPresenter presenter, ScanWordTask[] wordTask, int type, List<ScanImage> images) {
        ArrayList<ScanWordTask> targetResults = new ArrayList<>();
        for (ScanWordTask result : wordTask) {
            if (result != null) {
                targetResults.add(result);
            }
        }

        if (targetResults.size() == 0) {
            presenter.view.openWordPreview(images, null, false);
        } else if (targetResults.size() == 1) {
            presenter.showDocument(targetResults.get(0), type, images);
        } else {
            String groupId = AppUtils2.buildSelImage(images);
            OcrApi.mergeWordResults(targetResults, groupId, new OcrCallback2(presenter, type, images));
        }
    }

    /**
     * Runs a new recognition pass over every page with the same fan-out as loadWordResult: one
     * Observable per page index on the presenter's pool, all merged. Per-page work is done by
     * WordResultMapper and the outcome by OcrCompleteCallback; both hold the same wordTasks array,
     * which is how results reach the completion handler. Unlike loadWordResult, it deletes no
     * stored records first.
     */
    public static void fetchResultsConcurrently(ScanPreviewPresenter presenter, List<ScanImage> images) {
        int sourceSize = images.size();
        ScanWordTask[] wordTasks = new ScanWordTask[sourceSize];
        ArrayList<Observable<String>> callableSet = new ArrayList<>();
        for (int i = 0; i < sourceSize; i++) {
            int index = i;
            // Each page Observable emits its own index, which the mapper uses as the slot in
            // wordTasks.
            Observable<String> imageRequest = Observable.just(index).subscribeOn(presenter.scheduler)
                    .map(new WordResultMapper(presenter, images, wordTasks));
            callableSet.add(imageRequest);
        }

        Observable.merge(callableSet).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OcrCompleteCallback(presenter, images, wordTasks));
    }

    /**
     * Copies each page's enhanced image into the export folder through
     * PdfExporter.copyToUniqueFile on the io scheduler. fromIterable emits one image after
     * another, so the copies run in sequence. The first failure stops the remaining copies and
     * shows the failure toast. An empty list shows the loading dialog and then goes straight to
     * onComplete and its success toast.
     */
    public void exportToGallery(List<ScanImage> images) {
        Observable.fromIterable(images).subscribeOn(Schedulers.io())
                .map((ScanImage image) -> PdfExporter.copyToUniqueFile(image.getEnhancePath(), AppConfig.exportPath))//复制到指定目录
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.showLoading(view.getString(R.string.cls_export_loading));
                        addDisposable(d);
                    }

                    // Each copied file is passed to the media scanner so the gallery can list it;
                    // with null MIME types the scanner infers the type from the file extension,
                    // and with no callback no completion is reported.
                    @Override
                    public void onNext(File saveFile) {
                        // 刷新相册
                        MediaScannerConnection.scanFile(view, new String[]{saveFile.getAbsolutePath()}, null, null);
                    }

                    // Hides the loading dialog before the toast; pages already copied stay in the
                    // export folder.
                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading3();
                        ToastUtils2.showBottomToast(view.getString(R.string.cls_export_fail));
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading3();
                        // The success text says, in Chinese, that the export succeeded and gives
                        // the folder where the files were saved.
                        ToastUtils2.showBottomToast(String.format("成功导出！\n 文件保存在: %s", AppConfig.exportPath));
                    }
                });
    }
}
