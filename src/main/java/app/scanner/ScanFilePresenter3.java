/*
 * Keeps local scan records in step with server pages and feeds the view. loadScannerList and
 * removeTask send page queries with handleScannerList or handleDeletedList as response handlers,
 * which insert, update or delete DataManager2 rows and local files, while the callbacks update the
 * view. Changed thumbnails go through downloadScanFiles, which prepares the task folder on a
 * three-thread pool, fetches the file, saves it as JPEG and points the record at it.
 * loadSortedLocalFiles fills items, which the download callback scans to tell the view which row
 * to refresh. detach shuts the pool down.
 */
package app.scanner;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * Presenter for the scanner list. It merges server pages into DataManager2, downloads
 * thumbnails, and loads the sorted local list into the view.
 */
public class ScanFilePresenter3 extends BasePresenter<SmartDialogView> {
    /**
     * Three fixed threads run the task-folder step, and the scheduler wrapping this pool is also
     * handed to OcrApi.requestByKey for the downloads.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    public final Scheduler scheduler = Schedulers.from(executor);

    public ScanFilePresenter3(SmartDialogView view) {
        super(view);
    }

    @Override
    public void detach() {
        // The base detach runs first; after the executor is shut down it takes no new tasks, so
        // downloads started later cannot run on this pool.
        super.detach();

        if (scheduler != null) {
            scheduler.shutdown();
        }
        executor.shutdown();
    }

    public void loadScannerList(final PageQuery query) {
        String tag = AppConfig2.TAG;
        // handleScannerList merges each page into local rows and returns the response unchanged.
        // onResult stores the page in pageResult before showing it, and a failure shows the
        // message in a long toast.
        OcrApi.submitPageQuery(query, this::handleScannerList,
                new EmptyCallback<PageResult<ScanTask>>() {
                    @Override
                    public void onResult(PageResult<ScanTask> result) {
                        pageResult = result;
                        view.hideLoading3();
                        view.showResult(result);
                    }

                    @Override
                    public void onFail(String s) {
                        String log = "queryLiveScannerList:" + s;
                        ToastUtils2.showLongToast("数据加载异常：" + s);
                        view.hideLoading3();
                    }

                    @Override
                    public void onSubscribe(Disposable can) {
                        addDisposable(can);
                    }
                });
    }

    private Object handleScannerList(ApiResponse response) {
        // Each server task is matched first by its front task id against local ids, then by its
        // server id. A local-id match only gets an empty task id filled in, a server-id match is
        // refreshed, and no match creates a read-only row. getRecords() must not be null when the
        // page is.
        PageResult<ScanTask> pageResult = (PageResult<ScanTask>) response.getResult();
        // 更新本地数据
        if (pageResult != null) {
            String log = "queryLiveScannerList:" + (pageResult.getRecords().size());

            List<ScanTask> records = pageResult.getRecords();
            if (!records.isEmpty()) {
                for (ScanTask scanTask : records) {
                    // 与本地匹配查询
                    ScanFileRecord record = DataManager2.getScannerResultByLocalId(scanTask.getFrontTaskId());
                    if (record == null) {
                        final List<ScanFileInfo> scanFileInfos = scanTask.getTaskFiles();
                        record = DataManager2.getScannerResultByTaskId(String.valueOf(scanTask.getId()));
                        long size;

                        // New rows are stored before any download starts, so handleResponse can
                        // later find them by task id and record the thumbnail path.
                        if (record == null) {
                            record = new ScanFileRecord();
                            record.setUpdate(false);
                            record.setType(scanTask.getType());

                            record.setTask_id(String.valueOf(scanTask.getId()));
                            record.setSortNum(scanTask.getScanSort());
                            record.setEditAble(false);
                            record.setNum(scanTask.getScanNum());
                            record.setDate(scanTask.getFrontUpdateTime());
                            record.setUser(String.valueOf(scanTask.getCreateBy()));
                            record.setName(scanTask.getName());
                            record.setEditAble(false);

                            DataManager2.session.scannerResultDao.insertOrReplace(record);

                            if (scanFileInfos != null && scanFileInfos.size() > 0) {
                                // Types 1 and 6 take the thumbnail from the first file only; other
                                // types download every attached file of type 7. A size of 0 is
                                // never downloaded for a new row.
                                if (scanTask.getType() == 1 || scanTask.getType() == 6) {
                                    ScanFileInfo scanFileInfo = scanFileInfos.get(0);
                                    size = scanFileInfo.getSize();
                                    if (size != 0) {
                                        downloadScanFiles(scanTask.getId(),
                                                scanFileInfo.getId(),
                                                size);
                                    }
                                } else {
                                    for (ScanFileInfo info : scanFileInfos) {
                                        if (info.getType() == 7) {
                                            size = info.getSize();
                                            if (size != 0) {
                                                downloadScanFiles(scanTask.getId(),
                                                        info.getId(),
                                                        size);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            record.setUpdate(false);
                            record.setType(scanTask.getType());

                            record.setSortNum(scanTask.getScanSort());
                            record.setNum(scanTask.getScanNum());
                            record.setDate(scanTask.getFrontUpdateTime());
                            record.setUser(String.valueOf(scanTask.getCreateBy()));
                            record.setName(scanTask.getName());
                            DataManager2.updateScanner(record, false);

                            if (scanFileInfos != null && scanFileInfos.size() > 0) {
                                if (scanTask.getType() == 1 || scanTask.getType() == 6) {
                                    ScanFileInfo scanFileInfo = scanFileInfos.get(0);
                                    size = scanFileInfo.getSize();
                                    // The stored thumbnail size is the change marker. With 2048
                                    // stored and 4096 from the server the file is fetched again,
                                    // and handleResponse then stores 4096, so the next page load
                                    // skips it. Unlike for new rows, a size of 0 is downloaded
                                    // whenever it differs from the stored size.
                                    if (size != record.getThump_size()) {
                                        downloadScanFiles(scanTask.getId(),
                                                scanFileInfo.getId(),
                                                size);
                                    }
                                } else {
                                    // Every type-7 file is compared with the same stored size, and
                                    // each finished download overwrites the record's image path,
                                    // so with several such files the one saved last is shown.
                                    for (ScanFileInfo info : scanFileInfos) {
                                        if (info.getType() == 7) {
                                            size = info.getSize();
                                            if (size != record.getThump_size()) {
                                                downloadScanFiles(scanTask.getId(),
                                                        info.getId(),
                                                        size);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A row already linked by local id only gets its server id, so lookups by
                        // task id, such as the one in handleResponse, can find it; its other
                        // fields and thumbnail are left alone.
                        if (TextUtils.isEmpty(record.getTask_id())) {
                            record.setTask_id(String.valueOf(scanTask.getId()));
                            DataManager2.updateScanner(record, false);
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * 读取已删除的数据列表(回收站)
     *
     * @param task
     * @param showLoading
     */
    public void removeTask(final PageQuery task, final boolean showLoading) {
        String tag = AppConfig2.TAG;
        OcrApi.submitPageQuery(task, this::handleDeletedList,
                new EmptyCallback<PageResult>() {
                    @Override
                    public void onResult(PageResult result) {
                        view.hideLoading3();
                        // Loading is hidden first. Only for a query whose param has delFlag "1" is
                        // visibility then set from showLoading, so passing true shows it again
                        // right after hiding.
                        if (task.getParam() != null && "1".equals(task.getParam().getDelFlag())) {
                            view.setLoadingVisible(showLoading);
                        }

                    }

                    @Override
                    public void onFail(String msg) {

                        String log = "msg:" + msg;
                        view.hideLoading3();
                    }

                    @Override
                    public void onSubscribe(Disposable can) {
                        addDisposable(can);
                    }
                });
    }

    /**
     * 处理删除之后的数据
     */
    private ApiResponse handleDeletedList(ApiResponse response) {
        // Each deleted task removes one local row and its local files. It goes by front task id
        // when that id matches a local row, otherwise by server id, and in that case only rows and
        // files stored under that id are affected.
        PageResult<ScanTask> result = (PageResult<ScanTask>) response.getResult();
        // 更新本地数据
        if (result != null) {
            String log = "queryLiveDeletedList:" + (result.getRecords().size());
            List<ScanTask> records = result.getRecords();
            if (!records.isEmpty()) {
                for (ScanTask scanTask : records) {
                    // 与本地匹配查询
                    String frontTaskId = scanTask.getFrontTaskId();
                    ScanFileRecord record = DataManager2.getScannerResultByLocalId(frontTaskId);
                    if (record == null) {
                        // 按照本地id查询不到, 按云端id查询
                        Long taskId = scanTask.getId();
                        DataManager2.deleteScannerResultByTaskId(String.valueOf(taskId));
                        FileUtils.deleteLocalFiles(String.valueOf(taskId));
                    } else {
                        DataManager2.deleteScannerResultByLocalId(frontTaskId);
                        FileUtils.deleteLocalFiles(frontTaskId);
                    }
                }
            }
        }
        return response;
    }

    /**
     * 下载云端缩略图到本地
     *
     * @param taskId   任务id
     * @param fileId   文件id
     * @param fileSize 文件大小
     */
    public void downloadScanFiles(Long taskId, Long fileId, Long fileSize) {
        String tag = AppConfig2.TAG;

        // The task folder is created on the pool first so handleResponse can write into it; onNext
        // then runs on the main thread and starts the request by file id. A failure in the folder
        // step ends in the empty onError, so no request is made.
        Observable.just(taskId)
                .map(taskId1 -> createTaskDir(fileId, taskId1))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable can) {
                        addDisposable(can);
                    }

                    @Override
                    public void onNext(Long fileId) {
                        OcrApi.requestByKey(scheduler, String.valueOf(fileId),
                                response -> handleResponse(taskId, fileSize, response),
                                new EmptyCallback<ScanImage>() {
                                    @Override
                                    public void onResult(ScanImage result) {
                                        // items is the list last delivered by
                                        // loadSortedLocalFiles; each row with this task id is
                                        // refreshed, and a task not yet in that list refreshes
                                        // nothing.
                                        for (int i = 0; i < items.size(); i++) {
                                            if (items.get(i).getTask_id().equals(String.valueOf(taskId))) {
                                                view.showIndex(i);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        String log = "downloadScanFiles onError:" + msg;
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                    }
                                });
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
     * 创建任务目录
     */
    private Long createTaskDir(Long fileId, Long taskId) {
        // For task 42 the folder is scanFileDir + "42/". fileId is returned unchanged, so the next
        // step receives the file id rather than the task id.
        String dir = AppConfig2.scanFileDir + taskId + File.separator;
        // 创建此子目录
        FileUtils.ensureDirExists(dir);

        return fileId;
    }

    /**
     * 处理返回的数据
     *
     * @param response 返回的数据
     * @param taskId   任务id
     * @param fileSize 文件大小
     */
    private ScanImage handleResponse(Long taskId, Long fileSize, Response response) {
        // Nothing is saved unless code() returns 200. Every path returns a new empty ScanImage.
        if (response.code() == 200) {
            String headers = "header:" + response.headers().get("Content-disposition");
            String contentDisposition = response.headers().get("Content-disposition");
            if (contentDisposition != null && response.body() != null) {
                // The name is the filename parameter, without quotes. getName() keeps only the
                // last path segment, so "a/b/x.jpg" becomes "x.jpg".
                int nameIndex = contentDisposition.indexOf("filename=");
                // For the header attachment; filename="scan.jpg"; size=10, the text after the 9
                // characters of filename= is cut at the first ; to "scan.jpg" with quotes, which
                // trim and replace reduce to scan.jpg. Without filename= the name is empty and
                // nothing is saved.
                String name = nameIndex < 0 ? "" : new File(contentDisposition.substring(
                        nameIndex + 9).split(";")[0].trim().replace("\"", "")).getName();
                // Empty, . and .. do not name a file inside the task folder, so the method stops
                // before reading the body.
                if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                    return new ScanImage();
                }
                InputStream inputStream = ((ResponseBody) response.body()).byteStream();

                String filePath = AppConfig2.scanFileDir
                        + taskId + File.separator + name;

                // The body is decoded as a bitmap and re-encoded as JPEG at quality 100 under the
                // server's file name, whatever its extension.
                FileUtils.saveBitmapAsJpeg(BitmapFactory.decodeStream(inputStream), filePath, 100);

                String log = "filePath:" + filePath;
                // 设置缩略图地址
                ScanFileRecord record =
                        DataManager2.getScannerResultByTaskId(String.valueOf(taskId));
                // The record is found by server task id, so only rows that have one get the path
                // and size. Storing fileSize here is what stops handleScannerList from fetching
                // the same size again.
                if (record != null) {
                    record.setImageUrl(filePath);
                    record.setThump_size(fileSize);
                    DataManager2.updateScanner(record, false);
                }
            } else {
                String log = "code:" + response.code() + " ,message: " + response.raw();
            }
        }
        return new ScanImage();
    }

    /**
     * 加载本地数据
     */
    public void loadSortedLocalFiles(String keywords) {
        // Loads the records matching keywords and sorts them newest date first. Records without a
        // date sort after dated ones, and Collections.sort is stable, so undated records keep
        // their relative order.
        Observable.just("")
                .map(ignore -> {
                    // The query and the sort run on Schedulers.io, and the sorted list is
                    // delivered on the main thread.
                    List<ScanFileRecord> scanDatas =
                            DataManager2.getScannerResultsByNameAndTag(keywords, "");

                    Collections.sort(scanDatas, (model1, model2) -> {
                        if (model2.getDate() != null && model1.getDate() != null) {
                            return model2.getDate().compareTo(model1.getDate());
                        }
                        // Example: newer A, undated U and older B sort as A, B, U; two undated
                        // records compare as 0.
                        return model1.getDate() == null ? (model2.getDate() == null ? 0 : 1) : -1;
                    });
                    return scanDatas;
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingObserver<List<ScanFileRecord>>() {
                    @Override
                    public void onStart() {
                        addDisposable(this);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        view.hideLoading3();
                        String log = "----onErrorFail---->" + e.getMessage();
                    }

                    @Override
                    public void onNext(List<ScanFileRecord> data) {
                        // items is replaced only here, on the main thread; the download callback
                        // reads it to map task ids to row indexes.
                        items = data;
                        view.showList(data);
                    }

                    @Override
                    public void onComplete() {
                        // Loading is hidden on completion or error rather than in onNext, so the
                        // list is shown before the indicator goes away.
                        view.hideLoading3();
                    }
                });
    }

    /**
     * Starts empty, so a download that finishes before the first local load refreshes no row.
     */
    public List<ScanFileRecord> items = new ArrayList<>();
    /**
     * The last page of the server list, read by the share list to decide on loading more.
     */
    public PageResult pageResult = new PageResult();
}
