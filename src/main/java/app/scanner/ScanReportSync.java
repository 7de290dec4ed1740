/*
 * A lazily created singleton that reports local scan tasks, their image files and their tag
 * assignments to the server on one background thread. sync queues a run of the task pass, the tag
 * pass, or both in that order, and drops calls while a run is in flight. Each pass first backfills
 * per-record report flags once per user. It then queries records whose flag is null or false,
 * sends them in a ScanDataBundle through a blocking Retrofit call, and sets their flags to true
 * only on an HTTP success with body code "200". Records that fail are therefore picked up again on
 * a later sync.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.db.BitmapBeanDao;
import cn.evledex.cloudscanner.db.ScannerResultEntityDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Response;

public class ScanReportSync {

    /**
     * ALL runs both passes, TASK only the task-and-file pass, and TAG only the tag pass.
     */
    public enum SyncType {ALL, TASK, TAG}

    /**
     * The volatile field, together with the double-checked locking below, makes the instance
     * visible to every thread once it is assigned.
     */
    private static volatile ScanReportSync instance;

    public static ScanReportSync getInstance() {
        if (instance == null) {
            synchronized (ScanReportSync.class) {
                if (instance == null) {
                    instance = new ScanReportSync();
                }
            }
        }
        return instance;
    }

    /**
     * Set under the sync lock and cleared by the worker when a run ends. While it is true, sync
     * returns at once and the request is dropped, not queued.
     */
    private volatile boolean syncing = false;

    /**
     * A single worker thread, so the passes of one run execute one after another and two runs
     * never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public synchronized void sync(final SyncType type) {
        if (syncing) {
            return;
        }
        syncing = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass has its own try, so an IO, parse or database exception in the task
                // pass is only printed and the tag pass still runs for ALL.
                try {
                    if (type == SyncType.ALL || type == SyncType.TASK) {
                        syncTaskData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (type == SyncType.ALL || type == SyncType.TAG) {
                        syncTagData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after both try blocks, so the flag is cleared even when a pass threw an
                // Exception.
                syncing = false;
            }
        });
    }

    private void syncTaskData() throws IOException {
        // The key includes the current user id, so the backfill runs once per user account on the
        // device.
        final String TASK_DATA_INIT_KEY = "SCANNER_REPORT_DATA_INIT_" + AppUtils.loadUserId();
        // The default is false, so a user's first sync performs the backfill below.
        boolean init = (boolean) FileUtils.getPreference(TASK_DATA_INIT_KEY, false);
        if (!init) {
            List<ScanFileRecord> list = DataManager2.getUndeletedScannerResults();
            for (ScanFileRecord entity : list) {
                // Records without a local id are skipped here, matching the later queries, which
                // also require Local_id to be set.
                if (TextUtils.isEmpty(entity.getLocal_id())) {
                    continue;
                }

                // 初始化本地数据“是否报表”字段
                if (entity.getReported() == null) {
                    // A record counts as already reported if it was uploaded or has a server task
                    // id. Example: isUpload false and an empty task id give false, so the record
                    // is sent below.
                    entity.setReported(entity.isUpload() || !TextUtils.isEmpty(entity.getTask_id()));
                    DataManager2.updateScanner(entity, false);
                }

                // 初始化本地文件“是否报表”字段
                ArrayList<ScanImage> bitmapEntities = DataManager2.getBitmapsByTaskId(entity.getLocal_id());
                // Images inherit their task's flag only where their own flag is still null;
                // existing values are kept.
                if (bitmapEntities != null) {
                    for (ScanImage imageEntity : bitmapEntities) {
                        if (imageEntity.getReported() == null) {
                            imageEntity.setReported(entity.getReported());
                            DataManager2.updateBitmap(imageEntity);
                        }
                    }
                }
            }
            // Saved only after the loop completes; if the loop throws, the key stays false and the
            // backfill repeats on the next sync.
            FileUtils.putPreference(TASK_DATA_INIT_KEY, true);
        }

        // 任务数据
        QueryBuilder<ScanFileRecord> queryBuilder = DataManager2.session.scannerResultDao
                .queryBuilder()
                .where(ScannerResultEntityDao.Properties.Local_id.isNotNull(),
                        ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()));
        // whereOr adds to the earlier where, so the query means: local id set AND current user AND
        // (flag null OR false).
        queryBuilder.whereOr(ScannerResultEntityDao.Properties.IsReported.isNull(),
                ScannerResultEntityDao.Properties.IsReported.eq(false));
        // This list is kept so that exactly these records are marked reported after a successful
        // upload.
        List<ScanFileRecord> taskList = queryBuilder.list();

        ArrayList<TaskInfo> taskInfoList = new ArrayList<>();
        for (ScanFileRecord taskEntity : taskList) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setFrontTaskId(taskEntity.getLocal_id());
            // Creation time is sent as text with date and seconds.
            String dateStr = FileUtils.formatTime(taskEntity.getTaskCreateTime(), "yyyy-MM-dd HH:mm:ss");
            taskInfo.setTaskTime(dateStr);
            taskInfo.setName(taskEntity.getName());
            taskInfo.setType(taskEntity.getType());
            taskInfo.setExpType(taskEntity.getExpType());
            taskInfoList.add(taskInfo);
        }

        // 本地文件列表
        QueryBuilder<ScanFileRecord> queryBuilder_1 = DataManager2.session.scannerResultDao
                .queryBuilder()
                .where(ScannerResultEntityDao.Properties.Local_id.isNotNull(),
                        ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()));
        // Unlike the task query, this one ignores the report flag. Ids come from every local task
        // of the user, so unreported images of already reported tasks are still found.
        ArrayList<String> taskIds = new ArrayList<>();
        if (queryBuilder_1.list() != null) {
            for (ScanFileRecord trs : queryBuilder_1.list()) {
                taskIds.add(trs.getLocal_id());
            }
        }
        QueryBuilder<ScanImage> bitmapBeanQueryBuilder
                = DataManager2.session.bitmapBeanDao.queryBuilder().where(BitmapBeanDao.Properties.TaskId.in(taskIds));
        bitmapBeanQueryBuilder.whereOr(BitmapBeanDao.Properties.IsReported.isNull(),
                BitmapBeanDao.Properties.IsReported.eq(false));
        List<ScanImage> imageList = bitmapBeanQueryBuilder.list();

        ArrayList<FileRecordInfo> fileInfoList = new ArrayList<>();
        for (ScanImage imageEntity : imageList) {
            FileRecordInfo fileRecordInfo = new FileRecordInfo();
            fileRecordInfo.setFrontTaskId(imageEntity.getTaskId());
            // An empty source becomes 0; any other value is parsed as an int. A non-numeric source
            // throws NumberFormatException and ends this pass without reporting anything.
            if (TextUtils.isEmpty(imageEntity.getSource())) {
                fileRecordInfo.setSource(0);
            } else {
                fileRecordInfo.setSource(Integer.parseInt(imageEntity.getSource()));
            }
            fileRecordInfo.setType(imageEntity.getType());
            // Without an image timestamp, the file time falls back to the parent task's date. If
            // that task is not found, the file time is left unset.
            if (imageEntity.getTime_stamp() == null) {
                ScanFileRecord taskEntity = DataManager2.getScannerResultByLocalId(imageEntity.getTaskId());
                if (taskEntity != null) {
                    fileRecordInfo.setFileTime(taskEntity.getDate());
                }
            } else {
                fileRecordInfo.setFileTime(imageEntity.getTime_stamp());
            }
            fileInfoList.add(fileRecordInfo);
        }

        // When there is nothing to report, no network call is made.
        if (taskInfoList.size() == 0 && fileInfoList.size() == 0) {
            return;
        }

        ScanDataBundle bundle = new ScanDataBundle();
        bundle.setTasks(taskInfoList);
        bundle.setFiles(fileInfoList);

        // A synchronous Retrofit call, which runs here on the executor thread. An IOException
        // propagates to the try in sync.
        Response<ApiResponse> response = ApiManager.getApiService().updateUserScan(bundle).execute();
        if (response.isSuccessful()) {
            ApiResponse body = response.body();
            // Both HTTP success and body code "200" are required; any other outcome leaves the
            // flags false, so the same records are sent again next time.
            if (body != null && "200".equals(body.getCode())) {
                // 更新任务和文件数据为已上报

                for (ScanFileRecord reportedTask : taskList) {
                    // Each record has its own try, so one failed update does not stop the rest
                    // from being marked.
                    try {
                        reportedTask.setReported(true);
                        DataManager2.updateScanner(reportedTask, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                for (ScanImage reportedFile : imageList) {
                    try {
                        reportedFile.setReported(true);
                        DataManager2.updateBitmap(reportedFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void syncTagData() throws IOException {
        // Uses a key separate from the task pass, so the tag backfill is tracked independently for
        // each user.
        final String TAG_DATA_INIT_KEY = "SCANNER_REPORT_TAGS_DATA_INIT_" + AppUtils.loadUserId();
        boolean init = (boolean) FileUtils.getPreference(TAG_DATA_INIT_KEY, false);
        if (!init) {
            List<ScanFileRecord> list = DataManager2.getUndeletedScannerResults();
            for (ScanFileRecord entity : list) {
                if (TextUtils.isEmpty(entity.getLocal_id())) {
                    continue;
                }

                // 初始化本地数据“是否报表”字段
                if (entity.getTagReport() == null) {
                    entity.setTagReport(entity.isUpload() || !TextUtils.isEmpty(entity.getTask_id()));
                }
                // Unlike the task pass, this saves every record with a local id, even when its tag
                // flag was already set.
                DataManager2.updateScanner(entity, false);
            }
            FileUtils.putPreference(TAG_DATA_INIT_KEY, true);
        }

        List<TagEntity> allTags = DataManager2.getAllTags();

        QueryBuilder<ScanFileRecord> queryBuilder = DataManager2.session.scannerResultDao
                .queryBuilder()
                .where(ScannerResultEntityDao.Properties.Local_id.isNotNull(),
                        ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()));
        queryBuilder.whereOr(ScannerResultEntityDao.Properties.TagReport.isNull(),
                ScannerResultEntityDao.Properties.TagReport.eq(false));
        List<ScanFileRecord> taskList = queryBuilder.list();
        // Returns before any network call only when no task needs tag reporting. Tasks whose tag
        // strings are all empty still produce a request with an empty tag list.
        if (taskList.isEmpty()) {
            return;
        }
        ArrayList<TagReportInfo> tagList = new ArrayList<>();
        for (ScanFileRecord taskEntity : taskList) {
            String tagIds = taskEntity.getTagIds();
            if (TextUtils.isEmpty(tagIds)) {
                continue;
            }
            // Tag ids are stored as one '#'-separated string. Example: "#12##34" splits into "",
            // "12", "", "34"; the empty pieces are skipped, leaving two reports.
            String[] tagIdArr = tagIds.split("#");
            for (String tagId : tagIdArr) {
                if (!tagId.isEmpty()) {
                    TagReportInfo tagReportInfo = new TagReportInfo();
                    tagReportInfo.setFrontTaskId(taskEntity.getLocal_id());
                    tagReportInfo.setTagId(tagId);

                    // A non-numeric id throws NumberFormatException and aborts the tag pass before
                    // any upload.
                    long longTagId = Long.parseLong(tagId);
                    String tagName = null;
                    // A linear search over all tags for each id; an id with no matching tag is
                    // reported with a null name.
                    for (TagEntity ta : allTags) {
                        if (ta.getTagId() == longTagId) {
                            tagName = ta.getTagName();
                            break;
                        }
                    }

                    tagReportInfo.setTagName(tagName);
                    tagList.add(tagReportInfo);
                }
            }
        }

        ScanDataBundle bundle = new ScanDataBundle();
        bundle.setTagsList(tagList);

        Response<ApiResponse> response = ApiManager.getApiService().updateUserScan(bundle).execute();
        if (response.isSuccessful()) {
            ApiResponse body = response.body();
            if (body != null && "200".equals(body.getCode())) {
                // On success, every queried task is marked, including tasks without tags, and a
                // TagReportEvent carrying its local id is posted for each.
                for (ScanFileRecord reportedTask : taskList) {
                    try {
                        reportedTask.setTagReport(true);
                        DataManager2.updateScanner(reportedTask, false);
                        FileUtils.postEvent(new TagReportEvent(reportedTask.getLocal_id()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
