/*
 * Presenter for the main scan list screen: it syncs the cloud task list and deleted list into the
 * local database, downloads thumbnails and task images, and loads local tasks and tags into the
 * activity. Network calls go through OcrApi with a transformer (handleLiveScanner,
 * handleDeletedList, applyTagList, mergeCloudFiles, the file savers) that does the database and
 * file work before the callback updates the view. A delete reload chains into loadScannerList,
 * which in turn calls searchTags. The download counter, flag and timer are shared with
 * DownloadObserver, DownloadCallback and DownloadTimer, and detach shuts down the thumbnail pool
 * and cancels the timer.
 */
package app.scanner;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import io.reactivex.functions.Function;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * 扫描结果列表Presenter
 *
 */
public class ScannerPresenter extends BasePresenter<CloudScannerMainActivity> {

    /**
     * Shared instance used by mergeCloudFiles to turn the result into a typed list.
     */
    public static final Gson GSON = new Gson();


    /**
     * 销毁对象
     */
    @Override
    public void detach() {
        // The thread pool is shut down so no new thumbnail work starts, and the timer is cancelled
        // so its onFinish cannot touch the view after detach.
        super.detach();

        if (executor != null) {
            executor.shutdown();
        }
        threadPool.shutdown();
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadTimer = null;
        }
    }

    public ScannerPresenter(CloudScannerMainActivity view) {
        super(view);
    }

    /**
     * 加载云端扫描列表并同步到本地
     * @param query
     */
    public void loadScannerList(PageQuery query) {
        final String TAG = AppConfig.logTag;
        // onResult runs on the page already processed by handleLiveScanner, so the local database
        // is up to date before the view is refreshed.
        EmptyCallback<Object> callback = new EmptyCallback<Object>() {

            @Override
            public void onFail(String msg) {
                String errmsg = "queryLiveScannerList:" + msg;
                ToastUtils2.showLongToast("数据加载异常：" + msg);
                view.hideLoading3();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onResult(Object data) {
                PageResult<ScanTask> page = (PageResult<ScanTask>) data;
                view.hideLoading3();
                // An empty or missing page saves no update time but still refreshes the view and
                // tags below.
                if (page != null && page.getRecords() != null && !page.getRecords().isEmpty()) {
                    // 只有本地列表的缩略图都已加载时，才记录更新时间
                    boolean isAllLoaded = true;
                    // The saved time becomes beginUpdateTime in reloadAfterDelete, so while any
                    // local entry has no thumbnail path or a zero size the older time is kept and
                    // the next incremental load fetches from it again.
                    List<ScanFileRecord> localList = view.adapter.data;
                    for (ScanFileRecord info : localList) {
                        String url = info.getImageUrl();
                        long size = info.getThump_size();
                        if (TextUtils.isEmpty(url) || size == 0) {
                            isAllLoaded = false;
                            break;
                        }
                    }
                    if (isAllLoaded) {
                        // 取第一条记录的更新时间
                        String updateTime = page.getRecords().get(0).getUpdateTime();
                        // The key includes the user id, so each user keeps a separate sync time.
                        AppUtils2.putPreference("XXX_CloudScan_UpdateTime_" + AppUtils.loadUserId(), updateTime);
                    }
                }

                // After filtering, the tags are reloaded from the server using the current search
                // text, so the tag counts match the freshly synced tasks.
                view.applyFilter();

                CloudScannerMainActivity activity = view;
                ((ScannerPresenter) activity.presenter).searchTags(activity.searchEdit.getText().toString());
            }
        };

        // The transformer does all database writes and thumbnail requests for the page before the
        // callback runs.
        Function<ApiResponse, Object> transformer = given -> handleLiveScanner(given);
        OcrApi.submitPageQuery(query, transformer, callback);
    }

    /**
     * Each cloud task falls into one of three cases: a local record found by front task id only
     * gets a missing cloud task id filled in; a record found by cloud task id has its fields
     * overwritten; otherwise a new record is inserted. Only the last two cases check thumbnails.
     */
    private Object handleLiveScanner(ApiResponse given) {
        PageResult<ScanTask> page = (PageResult<ScanTask>) given.getResult();
        if (page != null && page.getRecords() != null && !page.getRecords().isEmpty()) {
            String msg = "queryLiveScannerList:" + page.getRecords().size();

            for (ScanTask scanTask : page.getRecords()) {
                ScanFileRecord info = DataManager2.getScannerResultByLocalId(scanTask.getFrontTaskId());
                if (info == null) {
                    List<ScanFileInfo> files = scanTask.getTaskFiles();
                    info = DataManager2.getScannerResultByTaskId(String.valueOf(scanTask.getId()));
                    if (info == null) {
                        // New records start with editAble and update both false.
                        info = new ScanFileRecord();
                        info.setUpdate(false);
                        info.setType(scanTask.getType());
                        info.setTask_id(String.valueOf(scanTask.getId()));
                        info.setSortNum(scanTask.getScanSort());
                        info.setEditAble(false);
                        info.setNum(scanTask.getScanNum());
                        info.setDate(scanTask.getFrontUpdateTime());
                        info.setTime_stamp(scanTask.getCreateTime());
                        info.setFront_task_id(scanTask.getFrontTaskId());
                        info.setUser(String.valueOf(scanTask.getCreateBy()));
                        info.setName(scanTask.getName());
                        info.setTagIds(scanTask.getTagIds());
                        info.setSource(scanTask.getSource());
                        info.setExpType(scanTask.getExpType());
                        info.setEditAble(false);
                        // The new record is written directly through the DAO; insertOrReplace
                        // overwrites any row with the same key.
                        DataManager2.session.scannerResultDao.insertOrReplace(info);

                        // Task types 1 and 6 use the first file as thumbnail, types 2 to 5 use
                        // every file of type 7, and other types download nothing. A download is
                        // only requested when the server size differs from the stored thumbnail
                        // size, e.g. 2048 against a stored 2048 is skipped.
                        if (files != null && files.size() > 0) {
                            switch (scanTask.getType()) {
                                case 1:
                                case 6:
                                    ScanFileInfo fileInfo = files.get(0);
                                    if (fileInfo.getSize() != info.getThump_size()) {
                                        downloadThumbnail(scanTask.getId(), fileInfo.getId(), fileInfo.getSize());
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    // Every file of type 7 is compared with the same stored size,
                                    // so several may be downloaded for one task.
                                    for (ScanFileInfo scanFileInfo : files) {
                                        if (scanFileInfo.getType() == 7) {
                                            if (scanFileInfo.getSize() != info.getThump_size()) {
                                                downloadThumbnail(scanTask.getId(), scanFileInfo.getId(), scanFileInfo.getSize());
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    } else {
                        // Same fields as for a new record, but task_id and editAble keep their
                        // local values, and the write goes through updateScanner.
                        info.setUpdate(false);
                        info.setType(scanTask.getType());
                        info.setSortNum(scanTask.getScanSort());
                        info.setNum(scanTask.getScanNum());
                        info.setDate(scanTask.getFrontUpdateTime());
                        info.setTime_stamp(scanTask.getCreateTime());
                        info.setFront_task_id(scanTask.getFrontTaskId());
                        info.setUser(String.valueOf(scanTask.getCreateBy()));
                        info.setName(scanTask.getName());
                        info.setTagIds(scanTask.getTagIds());
                        info.setSource(scanTask.getSource());
                        info.setExpType(scanTask.getExpType());
                        DataManager2.updateScanner(info, false);

                        if (files != null && files.size() > 0) {
                            switch (scanTask.getType()) {
                                case 1:
                                case 6:
                                    ScanFileInfo fileInfo = files.get(0);
                                    if (fileInfo.getSize() != info.getThump_size()) {
                                        downloadThumbnail(scanTask.getId(), fileInfo.getId(), fileInfo.getSize());

                                    }
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    for (ScanFileInfo scanFileInfo : files) {
                                        if (scanFileInfo.getType() == 7) {
                                            if (scanFileInfo.getSize() != info.getThump_size()) {
                                                downloadThumbnail(scanTask.getId(), scanFileInfo.getId(), scanFileInfo.getSize());

                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    // A match by front task id leaves all other fields untouched and requests no
                    // thumbnail.
                    if (TextUtils.isEmpty(info.getTask_id())) {
                        info.setTask_id(String.valueOf(scanTask.getId())); // 补全云端任务id
                        DataManager2.updateScanner(info, false);
                    }
                }
            }
        }
        // The callback reads the page itself (an empty one when the answer has none).
        return page != null ? page : new PageResult<ScanTask>();
    }

    /**
     * Submits the query, lets handleDeletedList remove local copies, and when delFlag is "1"
     * reloads the live list as page 1 of up to 1000 records. The reload is incremental (from the
     * saved update time) only if a time is saved, isClear is false and the list has already been
     * loaded once; otherwise the whole list is fetched.
     */
    public void reloadAfterDelete(PageQuery query, boolean isClear) {

        final String TAG = AppConfig.logTag;
        EmptyCallback<Object> callback = new EmptyCallback<Object>() {

            @Override
            public void onFail(String msg) {
                String errmsg = "msg:" + msg;
                view.hideLoading3();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onResult(Object data) {
                PageResult<ScanTask> page = (PageResult<ScanTask>) data;
                view.hideLoading3();
                // A delFlag of "2" or any other value ends here without a reload.
                if (query.getParam() != null && "1".equals(query.getParam().getDelFlag())) {
                    // 重新拉取云端列表，更新本地数据
                    CloudScannerMainActivity activity = view;
                    PageQuery newQuery = new PageQuery();
                    newQuery.setPageNum("1");
                    newQuery.setPageSize("1000");
                    PageQuery.UpdateFilter param = new PageQuery.UpdateFilter();
                    String updateTime = (String) AppUtils2.getPreference("XXX_CloudScan_UpdateTime_" + AppUtils.loadUserId(), "");
                    if (!TextUtils.isEmpty(updateTime) && !isClear && activity.hasLoadedList) {
                        param.setBeginUpdateTime(updateTime);
                    }
                    newQuery.setParam(param);
                    // Set before the load, so later reloads may use the saved time.
                    activity.hasLoadedList = true;
                    ((ScannerPresenter) activity.presenter).loadScannerList(newQuery);
                }
            }
        };

        // A null result is replaced by an empty PageResult so onResult always receives a page.
        Function<ApiResponse, Object> transformer = (given) -> {
            Object page = handleDeletedList(query, given).getResult();
            return page != null ? page : new PageResult<ScanTask>();
        };
        OcrApi.submitPageQuery(query, transformer, callback);
    }

    /**
     * Removes the thumbnail file only when the record holds a path.
     */
    private static void deleteLocalThumb(ScanFileRecord record) {
        if (!TextUtils.isEmpty(record.getImageUrl())) {
            AppUtils2.deleteFileIfExists(new File(record.getImageUrl()));
        }
    }

    /**
     * For a deleted task with no local record by front task id, everything stored under its cloud
     * task id is removed. A task that does have a local record is removed only for delFlag "2";
     * otherwise it stays locally.
     */
    private ApiResponse handleDeletedList(PageQuery query, ApiResponse given) {
        PageResult<ScanTask> page = (PageResult<ScanTask>) given.getResult();
        if (page != null && page.getRecords() != null && !page.getRecords().isEmpty()) {
            String msg = "queryLiveDeletedList:" + page.getRecords().size();

            for (ScanTask scanTask : page.getRecords()) {
                String id = scanTask.getFrontTaskId();
                ScanFileRecord info = DataManager2.getScannerResultByLocalId(id);
                if (info == null) {
                    Long delId = scanTask.getId();
                    // The record is read before its row is deleted so its thumbnail path and task
                    // files can still be removed afterwards.
                    ScanFileRecord record = DataManager2.getScannerResultByTaskId(String.valueOf(delId));
                    DataManager2.deleteScannerResultByTaskId(String.valueOf(delId));
                    // 删除本地文件
                    AppUtils2.deleteLocalFiles(String.valueOf(delId));
                    // 删除本地缩略图路径
                    if (record != null) {
                        deleteLocalThumb(record);
                        AppUtils2.deleteTaskFile(record);
                    }
                } else {
                    if (query.getParam().getDelFlag().equals("2")) { // 如果彻底删除，那么本地也删除掉
                        DataManager2.deleteScannerResultByLocalId(id);
                        // 删除本地文件
                        AppUtils2.deleteLocalFiles(id);
                        // 删除本地缩略图路径
                        deleteLocalThumb(info);
                        AppUtils2.deleteTaskFile(info);
                    }
                }
            }
        }
        return given;
    }

    /**
     * Canonical paths are compared with a trailing separator, so scanRoot/42/a.jpg is inside
     * scanRoot/42 while scanRoot/420/a.jpg is not; an IOException counts as outside.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * downloadThumbnail calls this as ensureTaskDir(dirId, taskId): the folder is named after the
     * task and the file id is passed on, e.g. task 42 and file 7 create scanRoot followed by 42
     * and return 7.
     */
    private Long ensureTaskDir(Long id, Long left) {
        AppUtils2.ensureDirExists(AppConfig.scanRoot + left.longValue() + File.separator);
        return id;
    }

    /**
     * 下载缩略图用的线程池调度器
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(3);
    /**
     * Rx scheduler over the three-thread pool; thumbnail downloads and DownloadObserver's image
     * requests both run on it, so at most three run at once.
     */
    public final Scheduler executor = Schedulers.from(threadPool);

    /**
     * 正在下载的任务图片个数，用于控制loading状态
     */
    public int downloadTaskPick = 0;
    /**
     * Set by DownloadTimer.onFinish and cleared by DownloadObserver at the start of each batch;
     * DownloadCallback skips the export while it is true.
     */
    public boolean downloadFailed = false;
    /**
     * Replaced for each batch by DownloadObserver, and cancelled by DownloadCallback when the
     * counter reaches zero and by detach.
     */
    public CountDownTimer downloadTimer;

    /**
     * 批量下载任务的图片
     *
     * @param taskId
     */
    public void downloadScanFiles(Long taskId) {
        String msg = "downloadScanFiles:" + taskId;
        // The counter is only lowered by DownloadCallback, so after a timeout a new download is
        // still refused until the remaining requests of the old batch complete.
        if (downloadTaskPick > 0) {
            ToastUtils2.showBottomToast("当前有其他任务在同步中，请稍后再操作");
            return;
        }
        view.showLoading3();

        // The database read runs on the io scheduler and DownloadObserver receives the list on the
        // main thread, where it sets up the batch.
        Observable.just(taskId)
                .map(id -> DataManager2.getDownloadedBitmapsByTaskId(String.valueOf(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadObserver(ScannerPresenter.this, taskId));

    }


    /**
     * 下载任务缩略图
     */
    public void downloadThumbnail(Long taskId, Long dirId, Long thumbSize) {
        final String TAG = AppConfig.logTag;

        // The task folder is created on the thumbnail pool; onNext then receives the file id on
        // the main thread and issues the request keyed by it.
        Observable.just(taskId)
                .map(id -> ensureTaskDir(dirId, id))
                .subscribeOn(executor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long id) {

                        // onResult only refreshes the list; the file and database work has already
                        // been done by saveDownloadedFile.
                        EmptyCallback<Object> callback = new EmptyCallback<Object>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onResult(Object data) {
                                ScanImage image = (ScanImage)data;
                                // tasks and the adapter data are set from the same list in
                                // loadLocalTasks, so a task index is used as the adapter position;
                                // the count check skips indices the adapter does not have.
                                for (int i = 0; i < tasks.size(); i++) {
                                    ScanFileRecord info = tasks.get(i);
                                    if (info.getTask_id() != null && info.getTask_id().equals(String.valueOf(taskId))) {

                                        CloudScannerMainActivity activity = view;
                                        try {
                                            String count = "adapter count:" + activity.adapter.getItemCount();
                                            if (i < activity.adapter.getItemCount()) {
                                                activity.adapter.notifyItemChanged(i);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                String errmsg = "downloadScanFiles onError:" + msg;
                            }
                        };

                        // taskId and thumbSize are captured so the saver can name the folder and
                        // store the size.
                        Function<Response<ResponseBody>, ScanImage> transformer = given -> saveDownloadedFile(taskId, thumbSize, given);
                        OcrApi.requestByKey(executor, String.valueOf(id), transformer, callback);
                    }

                    /**
                     * 处理下载的缩略图
                     */
                    private ScanImage saveDownloadedFile(Long id, Long thumbSize, Response<ResponseBody> response) {
                        // The file name is the filename parameter of Content-disposition, without
                        // surrounding quotes; a header without it saves nothing. A name that
                        // resolves outside scanRoot/id is not saved. The returned ScanImage is
                        // always empty.
                        if (response.code() == 200) {
                            String header = "header:" + response.headers().get("Content-disposition");
                            String content_disposition = response.headers().get("Content-disposition");
                            if (content_disposition != null && response.body() != null) {
                                InputStream stream = ((ResponseBody) response.body()).byteStream();
                                String head_name = "filename=";
                                int name_index = content_disposition.indexOf(head_name);
                                if (name_index < 0) {
                                    return new ScanImage();
                                }
                                int start_index = name_index + head_name.length();
                                String fileName = content_disposition.substring(start_index);
                                if (fileName.length() >= 2 && fileName.startsWith("\"") && fileName.endsWith("\"")) {
                                    fileName = fileName.substring(1, fileName.length() - 1);
                                }
                                // The file goes into the folder ensureTaskDir created for this
                                // task.
                                String filePath = AppConfig.scanRoot + id + File.separator + fileName;
                                File file = new File(filePath);
                                // A name that resolves outside the task folder, such as ../x.jpg,
                                // is not written.
                                if (!isWithinDir(new File(AppConfig.scanRoot + id), file)) {
                                    return new ScanImage();
                                }
                                AppUtils2.writeStreamToFile(file, stream);
                                String pathMsg = "filePath:" + filePath;
                                // When no local record exists for the task the file is written but
                                // no path or size is stored.
                                ScanFileRecord info = DataManager2.getScannerResultByTaskId(String.valueOf(id));
                                if (info != null) {
                                    info.setImageUrl(filePath);
                                    // Storing the size lets handleLiveScanner skip this thumbnail
                                    // next time unless the server size changes.
                                    info.setThump_size(thumbSize);
                                    DataManager2.updateScanner(info, false);
                                    // Other screens receive the updated record through EventBus.
                                    EventBus.getDefault().post(new ItemImageEvent(info));
                                }
                            } else {
                                String errmsg = "code:" + response.code() + " ,message: " + response.message();
                            }
                        }

                        // The callback uses the result only as a completion signal.
                        return new ScanImage();
                    }

                });
    }

    /**
     * Reads local records matching keyword and tag on the io scheduler, sorts them with the
     * comparator chosen by sort, and on the main thread puts them into tasks and the adapter and
     * sets the empty-state views.
     */
    public void loadLocalTasks(String keyword, String tag, int sort) {

        // The emitted empty string is ignored; it only starts the chain.
        Observable.just("").map(name -> {
            List<ScanFileRecord> newTasks = DataManager2.getScannerResultsByNameAndTag(keyword, tag);
            Collections.sort(newTasks, ScanUtils.getSortComparator(sort));
            return newTasks;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingObserver() {

                    @Override
                    public void onStart() {
                        // The observer itself is registered as the disposable.
                        addDisposable(this);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        view.hideLoading3();
                        String errmsg = "----onErrorFail---->" + e.getMessage();
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoading3();
                    }

                    @Override
                    public void onNext(Object data) {
                        List<ScanFileRecord> newTasks = (List<ScanFileRecord>)data;
                        // Kept so downloadThumbnail can map a task id to an adapter position.
                        tasks = newTasks;
                        CloudScannerMainActivity activity = view;
                        activity.adapter.setNewData(newTasks);
                        activity.adapter.loadMoreComplete();
                        // An empty result disables selection, hides the list and turns off
                        // scroll-to-top.
                        activity.selectionDisabled = newTasks.isEmpty();
                        activity.refreshLayout.setVisibility(activity.selectionDisabled ? View.GONE : View.VISIBLE);
                        activity.showScrollTop = !activity.selectionDisabled;

                        String keyword = activity.searchEdit.getText().toString();
                        // With a search keyword, an empty result shows the no-result message; the
                        // app bar is collapsed in that case.
                        if (!TextUtils.isEmpty(keyword)) {
                            activity.searchHint.setText(R.string.scanner_no_result);
                            activity.searchIcon.setImageResource(R.drawable.cls_icon_no_result);
                            activity.searchEmptyScroll.setVisibility(activity.selectionDisabled ? View.VISIBLE : View.GONE);
                            activity.userGuideScroll.setVisibility(View.GONE);
                            activity.dataTitleLayout.setVisibility(View.VISIBLE);

                            if (activity.selectionDisabled) {
                                activity.collapseAppBar();
                            }
                        } else {
                            // Tag index 0 shows the user guide when empty; any other tag shows the
                            // no-tag-result message instead.
                            if (activity.selectedTagIndex == 0) {
                                activity.searchEmptyScroll.setVisibility(View.GONE);
                                activity.userGuideScroll.setVisibility(activity.selectionDisabled ? View.VISIBLE : View.GONE);
                            } else {
                                activity.searchHint.setText(R.string.scanner_no_tag_result);
                                activity.searchIcon.setImageResource(R.drawable.cls_icon_no_tag_result);
                                activity.searchEmptyScroll.setVisibility(activity.selectionDisabled ? View.VISIBLE : View.GONE);
                                activity.userGuideScroll.setVisibility(View.GONE);
                                activity.dataTitleLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });
    }

    public List<ScanFileRecord> tasks = new ArrayList<>();

    public void loadTags(String keyword) {
        // Counts, for each stored tag, how many of the tasks matching keyword carry it, all from
        // the local database.
        Observable.just(keyword).map(name -> {
            List<ScanFileRecord> all = DataManager2.getScannerResultsByNameAndTag(keyword, null);
            List<Long> taskIds = new ArrayList<>();
            for (ScanFileRecord info : all) {
                taskIds.add(info.getId());
            }
            List<TagEntity> tagEntities = DataManager2.getAllTags();

            for (int i = 0; i < tagEntities.size(); i++) {
                TagEntity entity = tagEntities.get(i);
                long count = DataManager2.countScannersByIdsAndTag(taskIds, entity.getTagId());
                entity.setLocalTaskNumber((int)count);
            }
            // The combined entry is added after the loop so it is not counted as a tag; its number
            // is the size of the keyword match, e.g. 12 tasks gives 12.
            tagEntities.add(0, TagEntity.createAllTagEntity(all.size()));
            return tagEntities;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorLoggingObserver() {

            @Override
            public void onStart() {
                addDisposable(this);
            }

            @Override
            public void handleError(Throwable e) {
            }

            @Override
            public void onNext(Object data) {
                List<TagEntity> tagEntities = (List<TagEntity>)data;
                view.showTasks(tagEntities);
            }
        });
    }

    /**
     * The tag list comes from the server; applyTagList merges it into the database before onResult
     * shows it.
     */
    public void searchTags(String keyword) {
        EmptyCallback<TagListHolder> tagsResultCallback = new EmptyCallback<TagListHolder>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onResult(TagListHolder data) {
                if (data != null) {
                    view.showTasks(data.getTags());
                }
            }

            @Override
            public void onFail(String msg) {
            }

        };

        OcrApi.requestMapped((Function<ApiResponse, ApiResponse>) it -> applyTagList(keyword, it), tagsResultCallback);
    }

    /**
     * Merges the server tag list into the local tag table, matching by tagId: matched tags are
     * updated, new ones inserted, local tags missing from the list deleted. For server [A, B] and
     * local [B, C], B is updated, A inserted and C deleted. Each server tag gets its list position
     * as local sort, the user id and its count among tasks matching keyword.
     */
    public static ApiResponse applyTagList(String keyword, ApiResponse given) {
        List<ScanFileRecord> all = DataManager2.getScannerResultsByNameAndTag(keyword, null);
        List<Long> taskIds = new ArrayList<>();
        for (ScanFileRecord info : all) {
            taskIds.add(info.getId());
        }

        if (given.getResult() != null) {
            if (!AppUtils.isListEmpty(((TagListHolder)given.getResult()).getTags())) {
                List<TagEntity> addTagList = ((TagListHolder)given.getResult()).getTags();
                for (int i = 0; i < addTagList.size(); i++) {
                    TagEntity entity = addTagList.get(i);
                    entity.setLocalSort(i);
                    entity.setUser(AppUtils.loadUserId());
                    long count = DataManager2.countScannersByIdsAndTag(taskIds, entity.getTagId());
                    entity.setLocalTaskNumber((int)count);
                }

                List<TagEntity> downTagList = DataManager2.getAllTags();
                List<TagEntity> updateDBList = new ArrayList<>();
                List<TagEntity> delteDBList = new ArrayList<>();
                List<TagEntity> insertDBList = new ArrayList<>();
                // 先取出本地db中的，用于分类需要插入、删除、更新的数据
                for (int i = 0; i < addTagList.size(); i++) {
                    boolean isCon = false;
                    TagEntity addTag = addTagList.get(i);
                    for (int j = 0; j < downTagList.size(); j++) {
                        TagEntity downTag = downTagList.get(j);
                        if (addTag.getTagId() == downTag.getTagId()) {
                            isCon = true;
                            // Marks the local tag as present on the server so it is not collected
                            // for deletion below.
                            downTag.isMatchNetFlag = true;
                            // Carries the local row id so the update hits the existing row.
                            addTag.setId(downTag.getId());
                            break;
                        }
                    }
                    if (isCon) {
                        updateDBList.add(addTag);
                    } else {
                        insertDBList.add(addTag);
                    }
                }
                for (TagEntity tag : downTagList) {
                    if (!tag.isMatchNetFlag) {
                        delteDBList.add(tag);
                    }
                }
                // Deletes, updates and inserts run in that order, after both lists have been
                // compared.
                DataManager2.deleteTags(delteDBList);
                DataManager2.updateTags(updateDBList);
                DataManager2.insertTags(insertDBList);
            }
        }
        // A null tag list is replaced by an empty one, so any non-null result leads with the
        // combined entry holding the count of all matching tasks; that entry is added after the
        // database writes and is never stored.
        if (given.getResult() != null) {
            if (((TagListHolder)given.getResult()).getTags() == null) {
                ((TagListHolder)given.getResult()).setTags(new ArrayList<>());
            }
            ((TagListHolder)given.getResult()).getTags().add(0, TagEntity.createAllTagEntity(all.size()));
        }
        return given;
    }

    /**
     * Fetches the task's file list by cloud task id, merges it through mergeCloudFiles, then
     * starts downloadScanFiles for records that are not editable. Long.parseLong throws
     * NumberFormatException when task_id is empty or not numeric.
     */
    public void loadTaskFiles(ScanFileRecord info) {
        final String TAG = AppConfig.logTag;
        EmptyCallback<List> callback = new EmptyCallback<List>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onResult(List data) {
                List<ScanFileInfo> files = (List<ScanFileInfo>)data;
                if (!info.getEditAble()) {
                    downloadScanFiles(Long.parseLong(info.getTask_id()));
                }
            }

            @Override
            public void onFail(String msg) {
            }

        };

        Function<ApiResponse, List> transformer = (given) -> mergeCloudFiles(info, given);
        OcrApi.fetchByIdMapped(Long.parseLong(info.getTask_id()), transformer, callback);
    }

    private List mergeCloudFiles(ScanFileRecord info, ApiResponse given) {
        // The result is turned into JSON and parsed back into typed ScanFileInfo objects; a null
        // result gives an empty string, which Gson parses to null.
        List<ScanFileInfo> list = GSON.fromJson((given.getResult() == null) ? "" : new Gson().toJson(given.getResult()),
                new TypeToken<List<ScanFileInfo>>() {
                }.getType());
        // Editable records are looked up by local id and only flagged: a server file of size 0
        // marks the matching local image with update type 1 and the record as updated.
        if (info.getEditAble()) { // 检查是否有修改
            ArrayList<ScanImage> database = DataManager2.getNonTypeSevenBitmapsByTaskId(info.getLocal_id());
            if (list != null) {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ScanFileInfo fInfo = list.get(i);
                        if (fInfo.getSize() == 0 && (database != null && database.size() > 0)) {
                            for (int k = 0; k < database.size(); k++) {
                                if (database.get(k).getPicId() == fInfo.getId()) {
                                    ScanImage sImage = database.get(k);
                                    sImage.setUpdate_type(1); // 标记为需要更新
                                    DataManager2.updateBitmap(database.get(k));
                                    info.setUpdate(true);
                                    DataManager2.updateScanner(info, false);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Non-editable records are looked up by cloud task id and synced to the server list.
            ArrayList<ScanImage> database = DataManager2.getNonTypeSevenBitmapsByTaskId(info.getTask_id());
            if (database != null && database.size() > 0) {
                for (int i = 0; i < database.size(); i++) {
                    database.get(i).setIsOld(true);
                }
            } else {
                database = new ArrayList<>();
            }

            // Every local image is first saved as old; images that the loop below does not match
            // keep that flag.
            DataManager2.saveBitmaps(database);
            if (list != null) {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ScanImage sInfo = null;
                        ScanFileInfo fInfo = list.get(i);
                        Long picId = fInfo.getId();
                        if (database.size() > 0) {
                            for (int k = 0; k < database.size(); k++) {
                                if (database.get(k).getPicId() == picId) {
                                    sInfo = database.get(k);
                                    break;
                                }
                            }
                        }
                        if (sInfo != null) {
                            // 不相等表示更新过了，相当于新加了图，应该更新
                            if (fInfo.getSize() != 0 && fInfo.getSize() != sInfo.getPic_size()) {
                                sInfo.setDownload(false);
                                AppUtils2.deleteImageFile(sInfo, true);
                            }
                            sInfo.setIsOld(false);
                            // The server list position becomes the image index.
                            sInfo.setIndex(i);
                            sInfo.setPic_size(fInfo.getSize());
                            DataManager2.updateBitmap(sInfo);
                        } else {
                            // Files without a local image by picId are stored as new records.
                            ScanImage info4DB = getTask(fInfo, i);
                            DataManager2.saveBitmap(info4DB);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Builds a new image record for a server file, with type 0 and not old.
     */
    private ScanImage getTask(ScanFileInfo fInfo, int index) {
        ScanImage info = new ScanImage();
        info.setIsOld(false);
        info.setPicId(fInfo.getId());
        info.setTaskId(String.valueOf(fInfo.getScanId()));
        info.setIndex(index);
        info.setUser(AppUtils.loadUserId());
        // The download flag is true when the server size is 0 and false otherwise.
        info.setDownload((fInfo.getSize() == 0));
        info.setPic_size(fInfo.getSize());
        info.setType(0);
        return info;
    }
}
