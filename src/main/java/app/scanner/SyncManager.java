/*
 * Synchronizes locally stored scan records and their page images with a remote service, one batch
 * at a time on a single background thread. Callers pass an ImageGroup to enqueue. If no run is
 * active, it submits processQueue to the executor; otherwise the group waits in the shared queue,
 * and processQueue resubmits itself after each batch until the queue is empty or cancel clears it.
 * Each batch sorts records into delete, destroy, save, update, rename and cloud-delete sets using
 * database queries, then calls the helper methods in a fixed order and posts progress through
 * EventBus. The volatile running flag is checked between steps, so cancel stops a run at the next
 * check.
 */
package app.scanner;

import cn.evledex.cloudscanner.db.ScannerResultEntityDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton. The queue, the running flag and the executor are shared between caller
 * threads and the worker thread; enqueue, cancel and the queue-touching blocks of processQueue all
 * lock on the instance.
 */
public class SyncManager {
    /**
     * Every processQueue run is submitted here, and a single-thread executor runs at most one at a
     * time, so two batches never overlap.
     */
    public final ExecutorService executor;
    /**
     * Set by enqueue when it starts a run and cleared by cancel or by processQueue once nothing is
     * left. Volatile so the worker sees a cancel between steps.
     */
    public volatile boolean running;
    public final UploadApi api;
    /**
     * Volatile so that, under double-checked locking, a thread that sees a non-null value also
     * sees the fully constructed object.
     */
    public static volatile SyncManager instance;
    public final Gson gson;
    /**
     * Pending groups; index 0 is taken next. It is a synchronized list, but compound
     * check-then-act steps still happen inside the instance lock.
     */
    public final List<ImageGroup> queue;

    public SyncManager() {
        executor = Executors.newSingleThreadExecutor();
        // The service is built from ApiManager when the singleton is first created, so ApiManager
        // must be usable before the first getInstance call.
        api = ApiManager.getInstance().getRetrofit().create(UploadApi.class);
        gson = new Gson();
        queue = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * When removeFirstIfNeed is true, the group goes to the head of the queue and runs before
     * older waiting groups, but still after the batch already in progress. Example: A is running
     * and B is queued; enqueue(C, true) gives [C, B], while enqueue(C, false) gives [B, C].
     */
    public synchronized void enqueue(ImageGroup images, boolean removeFirstIfNeed) {
        if (this.running) {
            if (removeFirstIfNeed) {
                this.queue.add(0, images);
            } else {
                this.queue.add(images);
            }
            String log = "start -> 同步线程正在执行，当前请求等待数：" + queue.size();
        } else {
            // The flag is set under the lock before submitting, so a second enqueue arriving
            // before the worker starts only queues its group and does not submit a second task.
            this.running = true;
            if (removeFirstIfNeed) {
                this.queue.add(0, images);
            } else {
                this.queue.add(images);
            }
            this.executor.execute(this::processQueue);
        }
    }

    /**
     * Drops all waiting groups and clears the flag. The current batch stops at its next running
     * check, but an HTTP call or database write already in progress still completes.
     */
    public synchronized void cancel() {
        this.running = false;
        queue.clear();
    }

    /**
     * Runs one queued group through every sync phase, then either resubmits itself for the next
     * group or marks the manager idle.
     */
    public final void processQueue() {
        ImageGroup images;
        synchronized (this) {
            // Sets running again because a resubmitted run can start after cancel. If cancel
            // emptied the queue meanwhile, the flag is reset and the run ends here.
            this.running = true;
            if (queue.size() == 0) {
                this.running = false;
                return;
            }
            images = queue.remove(0);
        }
        List<ScanFileRecord> imgs = images.images;
        boolean isSyncAll = false;
        // A group with no images means a full sync for the current user. Otherwise the queries are
        // limited to the ids of the given records.
        if (imgs == null || imgs.size() == 0) {
            isSyncAll = true;
        }
        //根据imgs做过滤查询任务
        List<ScanFileRecord> delete;//可编辑的删除记录 ==》 删除本地及云端记录
        List<ScanFileRecord> destroy;//不可编辑的删除记录 ==》 删云端
        List<ScanFileRecord> save;//未同步的正常记录 ~~》 创建云端记录
        List<ScanFileRecord> update;//已同步的正常记录 && 记录数据变动    ==》 更新图片
        List<ScanFileRecord> deleteCloudScanner;//未上传的记录 ~~》 删云端记录
        List<ScanFileRecord> rename; //修改记录名称 ～记录名称变动～～》 重命名

        boolean result;
        // In a full sync, DataManager2 supplies each category with its own prebuilt queries.
        if (isSyncAll) {
            delete = DataManager2.getEditableDeletedResults();
            destroy = DataManager2.getNotEditableDeletedResults();
            save = DataManager2.getUpdatedLocalOnlyResults();
            update = DataManager2.getUpdatedSyncedResults();
            rename = DataManager2.getRenamedCloudResults();
            deleteCloudScanner = DataManager2.getUnuploadedScannerResults();
            String log = "execute -> 全量同步，delete：" + delete.size() + "，destroy：" + destroy.size() + "，save：" + save.size() + "，update：" + update.size() + "，rename：" + rename.size() + "，deleteCloudScanner：" + deleteCloudScanner.size();
            result = true;
        } else {

            // Record ids are turned into strings to fill the IN clause shared by the queries
            // below.
            List<String> ids = new ArrayList<>();
            for (ScanFileRecord image : images.images) {
                ids.add(String.valueOf(image.getId()));
            }
            CloudScannerDaoSession daoSession = DataManager2.session;
            // Delete set: the user's records that are marked deleted and editable and are among
            // the requested ids.
            delete = daoSession.scannerResultDao.queryBuilder()
                    .where(
                            ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                            ScannerResultEntityDao.Properties.EditAble.eq(true),
                            ScannerResultEntityDao.Properties.Deleted.eq(true),
                            ScannerResultEntityDao.Properties.Id.in(ids)
                    ).list();
            // Destroy set: records marked deleted whose EditAble is not true; they go to a
            // different server endpoint in deleteCloudTasks.
            destroy = daoSession.scannerResultDao.queryBuilder()
                    .where(
                            ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                            ScannerResultEntityDao.Properties.EditAble.notEq(true),
                            ScannerResultEntityDao.Properties.Deleted.eq(true),
                            ScannerResultEntityDao.Properties.Id.in(ids)
                    ).list();
            // Save set: live records with pending changes that have a local id but no task id yet,
            // meaning no server task exists. DataManager2 then adds its own conditions to the
            // builder.
            QueryBuilder<ScanFileRecord> saveBuilder = daoSession.scannerResultDao.queryBuilder()
                    .where(
                            ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                            ScannerResultEntityDao.Properties.Deleted.eq(false),
                            ScannerResultEntityDao.Properties.Update.eq(true),
                            ScannerResultEntityDao.Properties.Id.in(ids),
                            ScannerResultEntityDao.Properties.Local_id.isNotNull(),
                            ScannerResultEntityDao.Properties.Task_id.isNull()
                    );
            DataManager2.applyUnuploadedFilter(saveBuilder);
            // Newest first, so server tasks for recent records are created first.
            save = saveBuilder.orderDesc(ScannerResultEntityDao.Properties.Date).list();
            // Update set: the same live, changed records, but ones that already hold a task id on
            // the server.
            QueryBuilder<ScanFileRecord> updateBuilder = daoSession.scannerResultDao.queryBuilder()
                    .where(
                            ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                            ScannerResultEntityDao.Properties.Deleted.eq(false),
                            ScannerResultEntityDao.Properties.Update.eq(true),
                            ScannerResultEntityDao.Properties.Id.in(ids),
                            ScannerResultEntityDao.Properties.Task_id.isNotNull()
                    );
            DataManager2.applyUnuploadedFilter(updateBuilder);
            update = updateBuilder.orderDesc(ScannerResultEntityDao.Properties.Date).list();

            // Rename set: live records with the rename flag; they are not ordered.
            QueryBuilder<ScanFileRecord> renameBuilder = daoSession.scannerResultDao.queryBuilder()
                    .where(
                            ScannerResultEntityDao.Properties.User.eq(AppUtils.loadUserId()),
                            ScannerResultEntityDao.Properties.Deleted.eq(false),
                            ScannerResultEntityDao.Properties.Rename.eq(true),
                            ScannerResultEntityDao.Properties.Id.in(ids)
                    );
            DataManager2.applyUnuploadedFilter(renameBuilder);
            rename = renameBuilder.list();
            // The cloud-delete set is not limited to the requested ids, so even a partial sync
            // handles every such record.
            deleteCloudScanner = DataManager2.getUnuploadedScannerResults();
            result = true;
            String log = "execute -> 只同步部分任务，任务id：" + Arrays.toString(ids.toArray()) + "，delete：" + delete.size() + "，destroy：" + destroy.size() + "，save：" + save.size() + "，update：" + update.size() + "，rename：" + rename.size() + "，deleteCloudScanner：" + deleteCloudScanner.size();
        }
        // Counts image calls; first it is used for the planned total, then it is reset and used
        // for completed calls.
        int process = 0;
        // A cancel during the query phase stops the run before any network call. An early return
        // skips the closing block; by then running is already false and the queue has been
        // cleared.
        if (!running) {
            return;
        }
        // Each phase has its own try, so an exception in one phase is printed and the later phases
        // still run.
        try {
            if (!running) {
                return;
            }
            this.cleanupTasks(delete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!running) {
                return;
            }
            this.deleteCloudTasks(destroy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This loop has no running check. Each progress event carries a zero-based index j, the
        // set size as the total, and the result of deleteCloudRecord.
        for (int j = 0; j < deleteCloudScanner.size(); j++) {
            try {
                final ScanFileRecord task = deleteCloudScanner.get(j);
                boolean scc = deleteCloudRecord(task);
                EventBus.getDefault().post(new TaskProgress(images.title).setCurrentProcess(j).setProcess(deleteCloudScanner.size()).setLocalId(task.getTask_id()).setResult(scc));
                String log = "execute -> 删除云端记录，localId：" + task.getLocal_id() + "，taskId：" + task.getTask_id();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Tasks are created before any bundles are built. createTask stores the new task id on the
        // same record object that later goes into a bundle, and createImages needs that id to pass
        // isTaskSynced.
        for (ScanFileRecord task : save) {
            try {
                if (!running) {
                    return;
                }
                String log = "execute -> 新建任务，localId：" + task.getLocal_id();
                this.createTask(task);
            } catch (Exception e) {
                e.printStackTrace();
                String log = "execute -> 新建任务异常，localId：" + task.getLocal_id();
            }
        }
        for (ScanFileRecord task : rename) {
            try {
                if (!running) {
                    return;
                }
                String log = "execute -> 任务重命名，localId：" + task.getLocal_id();
                this.renameTask(task);
            } catch (Exception e) {
                e.printStackTrace();
                String log = "execute -> 任务重命名异常，localId：" + task.getLocal_id();
            }
        }
        // Bundles for saved and updated records are built first, so the total is known before any
        // upload. Example: 3 new images plus 2 changed ones give process 5. Deleted images in
        // secondGroup are not counted.
        List<ItemGroups> bundles = new ArrayList<>();
        for (ScanFileRecord settings : save) {
            if (!running) {
                return;
            }
            ItemGroups bundle = this.buildBundle(settings);
            if (bundle != null) {
                bundles.add(bundle);
                int imgCalCount = 0;
                if (bundle.firstGroup != null) {
                    imgCalCount += bundle.firstGroup.size();
                }
                if (bundle.thirdGroup != null) {
                    imgCalCount += bundle.thirdGroup.size();
                }
                process += imgCalCount;
            }
        }
        for (ScanFileRecord settings : update) {
            if (!running) {
                return;
            }
            ItemGroups bundle = this.buildBundle(settings);

            if (bundle != null) {
                bundles.add(bundle);
                int imgCalCount = 0;
                if (bundle.firstGroup != null) {
                    imgCalCount += bundle.firstGroup.size();
                }
                if (bundle.thirdGroup != null) {
                    imgCalCount += bundle.thirdGroup.size();
                }
                process += imgCalCount;
            }
        }
        String countLog = "execute -> 计算图片上传数量，process：" + process;
        // temp_process holds the planned total for progress events. process now counts image calls
        // that return without throwing.
        final int temp_process = process;
        process = 0;
        // For each bundle, removed images are deleted first, then new images are registered to get
        // file ids, then uploaded, then changed images are replaced, then order and tags are sent,
        // and finally the pending-change flag is recomputed.
        for (ItemGroups bundle : bundles) {
            try {
                if (!running) {
                    return;
                }
                String deleteLog = "execute -> 批量删除图片，任务ID：" + bundle.settings.getLocal_id() + "，图片数量：" + bundle.secondGroup.size();
                this.deleteImages(bundle);
                if (!running) {
                    return;
                }
                String createLog = "execute -> 批量创建图片ID，任务ID：" + bundle.settings.getLocal_id() + "，图片数量：" + bundle.firstGroup.size();
                // createImages assigns server file ids to the new images. uploadImage returns
                // false for any image whose id is still 0, and process still advances because no
                // exception was thrown.
                this.createImages(bundle);
                for (ScanImage photo : bundle.firstGroup) {
                    try {
                        if (!running) {
                            return;
                        }
                        String log = "execute -> 上传图片，任务ID：" + bundle.settings.getLocal_id() + "，图片localId：" + photo.getLocalId() + "，图片fileId：" + photo.getPicId();
                        this.uploadImage(photo);
                        process++;
                        // Each progress event carries the completed count, the planned total and
                        // the server task id.
                        EventBus.getDefault().post(new ScanProcessEvent(images.title).setCurrentProcess(process).setProcess(temp_process).setLocalId(bundle.settings.getTask_id()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        String log = "execute -> 上传图片异常，任务ID：" + bundle.settings.getLocal_id() + "，图片localId：" + photo.getLocalId() + "，图片fileId：" + photo.getPicId();
                    }
                }
                for (ScanImage photo : bundle.thirdGroup) {
                    try {
                        if (!running) {
                            return;
                        }
                        String log = "execute -> 修改图片，任务ID：" + bundle.settings.getLocal_id() + "，图片localId：" + photo.getLocalId() + "，图片fileId：" + photo.getPicId();
                        this.updateImage(photo, bundle.settings);
                        process++;
                        EventBus.getDefault().post(new ScanProcessEvent(images.title).setCurrentProcess(process).setProcess(temp_process).setLocalId(bundle.settings.getTask_id()));
                    } catch (Exception e) {
                        String log = "execute -> 修改图片异常，任务ID：" + bundle.settings.getLocal_id() + "，图片localId：" + photo.getLocalId() + "，图片fileId：" + photo.getPicId();
                        e.printStackTrace();
                    }
                }
                if (!running) {
                    return;
                }
                String sortLog = "execute -> 更新任务图片的顺序，任务ID：" + bundle.settings.getLocal_id() + "，任务 taskId：" + bundle.settings.getTask_id();
                ScanFileRecord sortTask = bundle.settings;
                // Sort order is sent only for tasks that exist on the server; the joined sort
                // numbers come from the record's local id.
                if (this.isTaskSynced(sortTask)) {
                    ApiResponse<Boolean> sortResponse = api.resortScanTasks(sortTask.getTask_id(), ScanRecordHelper.joinSortNums(sortTask.getLocal_id()), sortTask.getDate()).execute().body();
                    if (sortResponse != null) {
                        sortResponse.getResult().booleanValue();
                    }
                }
                if (!running) {
                    return;
                }
                String tagLog = "execute -> 更新任务标签，任务ID：" + bundle.settings.getLocal_id() + "，任务 taskId：" + bundle.settings.getTask_id();
                ScanFileRecord tagTask = bundle.settings;
                if (this.isTaskSynced(tagTask)) {
                    // Tag ids are split from the record's stored string and sent for synced tasks
                    // only.
                    ApiResponse<String> tagResponse = ApiManager.updateTagIds(tagTask.getTask_id(), ScanUtils.splitIds(tagTask.getTagIds())).execute().body();
                    if (tagResponse != null) {
                        Boolean.parseBoolean(tagResponse.getResult());
                    }
                }
                // Clears the record's update flag only if none of its images are still waiting to
                // upload.
                this.refreshUpdateFlag(bundle.settings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isSyncAll) {
            // A full sync reports success only when every planned image call finished without
            // throwing. Example: 5 planned, one upload threw, so 4 != 5 and the result is false.
            EventBus.getDefault().post(new ScanProcessEvent(images.title).setCurrentProcess(process).setProcess(temp_process).setResult(process == temp_process));
            String log = "execute -> 广播全量同步调用同步结果，result：" + (process == temp_process ? result : false);
        } else {
            // For a partial sync, each requested record is reloaded by local id; records with no
            // local id, missing records and deleted records are skipped.
            for (ScanFileRecord receive : imgs) {
                if (receive.getLocal_id() == null) continue;
                ScanFileRecord task = DataManager2.getScannerResultByLocalId(receive.getLocal_id());
                if (task == null || task.isDeleted()) continue;
                // 已上传到云盘，但是未与服务器同步 || 没有上传到云盘，但是在与服务器同步
                // 或者 上传到云盘且更新了数据
                if (task.isUpload() && (task.getTask_id() == null || "".equals(task.getTask_id())) ||
                        !task.isUpload() && (task.getTask_id() != null) && !"".equals(task.getTask_id()) ||
                        task.isUpload() && task.isUpdate()
                ) {
                    // One record whose upload flag and task id disagree, or that is uploaded but
                    // still has changes, makes the whole batch result false.
                    result = false;
                    break;
                }
            }
            EventBus.getDefault().post(new ScanProcessEvent(images.title).setCurrentProcess(process).setProcess(temp_process).setResult(result));
            String log = "execute -> 广播部分任务同步结果，result：" + result;
        }
        // This check and the reset run under the same lock as enqueue. A group enqueued while the
        // run is ending either is seen here and processed, or finds running false and starts its
        // own run.
        synchronized (this) {
            if (queue.size() != 0 && running) {//已同步完毕一组，但有排队的其他请求
                String log = "execute -> 同步完毕，待处理请求数量：" + this.queue.size();
                this.executor.execute(this::processQueue);
            }else {
                running = false;
            }
        }
    }



    /**
     * Only records flagged for upload get a server task. A null body or a code other than "200"
     * leaves the task id null, so the record matches the save query again on the next run.
     */
    public final void createTask(ScanFileRecord logo) throws IOException {
        if (!logo.isUpload()) {
            return;
        }

        // The request carries local id, name, type, export type, the joined page sort numbers,
        // date and the split tag ids.
        ScanTaskInfo info = new ScanTaskInfo(logo.getLocal_id(), logo.getName(), logo.getType(), logo.getExpType(), ScanRecordHelper.joinSortNums(logo.getLocal_id()), logo.getDate(), ScanUtils.splitIds(logo.getTagIds()));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), ApiManager.toJson2(info));
        ApiResponse<Long> bean = api.saveScanTask(requestBody).execute().body();
        if (bean != null) {
            if ("200".equals(bean.getCode())) {
                logo.setTask_id(String.valueOf(bean.getResult()));
                DataManager2.updateScanner(logo, false);
            }
        }
    }

    /**
     * Renames only tasks that exist on the server. The rename flag is cleared only when the server
     * answers "200" with a true result, so a failed rename is retried on the next run.
     */
    public final void renameTask(ScanFileRecord task) throws IOException {
        if (!this.isTaskSynced(task)) {
            return;
        }
        ApiResponse<Boolean> bean = api.renameScanTaskRx(Integer.parseInt(task.getTask_id()), task.getName(), task.getDate()).execute().body();
        if (bean != null) {
            if ("200".equals(bean.getCode())) {
                if (bean.getResult()) {
                    task.setRename(false);
                    DataManager2.updateScanner(task, false);
                }
            }
        }
    }

    /**
     * A file id of 0 means no server slot exists yet, so nothing is sent. The enhanced image file
     * is posted as the "file" part named after the image with a ".jpg" suffix.
     */
    public final boolean uploadImage(ScanImage image) throws IOException {
        if (image.getPicId() == 0L) {
            return false;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(image.getEnhancePath()));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", image.getName() + ".jpg", requestBody);
        ApiResponse<FileEntry> bean = api.uploadScanImage(image.getPicId(), part).execute().body();
        if (bean != null) {
            // Success needs code "200" and a stored size above 0. update_type 0 then marks the
            // image as matching the server.
            if ("200".equals(bean.getCode()) && bean.getResult().getSize() > 0) {
                image.setUpdate_type(0);
                DataManager2.updateBitmap(image);
                return true;
            }
        }
        return false;

    }

    /**
     * Replaces the server copy of an image that was already uploaded. It needs a synced task and a
     * non-zero file id; otherwise it returns false without a request.
     */
    public final boolean updateImage(ScanImage image, ScanFileRecord settings) throws IOException {
        if (!settings.isUpload()) {
            return false;
        }
        if (settings.getTask_id() == null || settings.getTask_id().isEmpty()) {
            return false;
        }
        if (image.getPicId() == 0L) {
            return false;
        }
        // The metadata is sent as JSON next to the file. Long.parseLong requires the task id to be
        // numeric.
        ScanPageInfo info = new ScanPageInfo(image.getPicId(), Long.parseLong(settings.getTask_id()), "0", image.getSource(), String.valueOf(image.getType()), ScanRecordHelper.enhanceCode(image), String.valueOf(image.getSortNum()), settings.getDate());
        RequestBody info_requestBody = RequestBody.create(MediaType.parse("application/json"), ApiManager.toJson2(info));
        RequestBody file_requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(image.getEnhancePath()));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", image.getName() + ".jpg", file_requestBody);
        ApiResponse<FileEntry> bean = api.replaceScanImage(info_requestBody, part).execute().body();
        if (bean != null) {
            if ("200".equals(bean.getCode())) {
                FileEntry file = bean.getResult();
                if (file.getSize() > 0) {
                    // The server returns a new file id, which replaces the stored one so later
                    // replacements target the current file.
                    image.setPicId(file.getFileId());
                    image.setUpdate_type(0);
                    DataManager2.updateBitmap(image);
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Registers all new images of one bundle in a single request and gets back a file id per sort
     * number. Nothing is sent unless the task exists on the server.
     */
    public final void createImages(ItemGroups bundle) throws IOException {
        ScanFileRecord settings = bundle.settings;
        List<ScanImage> images = bundle.firstGroup;
        if (!this.isTaskSynced(settings)) {
            return;
        }
        List<ScanInfo> infoList = new ArrayList<>();
        for (ScanImage picture : bundle.firstGroup) {
            infoList.add(new ScanInfo(Long.parseLong(bundle.settings.getTask_id()), "0",
                    picture.getSource(), String.valueOf(picture.getType()),
                    ScanRecordHelper.enhanceCode(picture), picture.getSortNum(),
                    settings.getDate()));
        }
        // A bundle with no new images makes no request.
        if (infoList.size() == 0) {
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), ApiManager.toJson2(infoList));
        ApiResponse<List<FileSortInfo>> bean = api.saveScanFiles(requestBody).execute().body();
        if (bean != null) {
            if ("200".equals(bean.getCode())) {
                // The result is written back to JSON and read again with a TypeToken so that each
                // element becomes a FileSortInfo.
                String temp = gson.toJson(bean.getResult());
                List<FileSortInfo> ids = gson.fromJson(temp, new TypeToken<List<FileSortInfo>>() {
                }.getType());
                // Ids are matched to images by sort number. Example: images with sort numbers 1
                // and 2 and a response of only {sortNum 2, fileId 88} give the second image id 88;
                // the first keeps 0 and is skipped by uploadImage.
                for (FileSortInfo idInfo : ids) {
                    for (ScanImage picture : images) {
                        if (idInfo.getSortNum() == picture.getSortNum()) {
                            picture.setPicId(idInfo.getFileId());
                            DataManager2.updateBitmap(picture);
                        }
                    }
                }
            }
        }
    }


    /**
     * Removes the images marked deleted in one bundle. Images never stored on the server, or
     * belonging to a record not flagged for upload, are removed locally at once. The rest are
     * deleted on the server in one request.
     */
    public final void deleteImages(ItemGroups bundle) throws IOException {
        List<ScanImage> images = bundle.secondGroup;


        List<Long> fileIds = new ArrayList<>();
        List<ScanImage> deletedExpeis = new ArrayList<>();
        //批量删除图片
        for (ScanImage edit : images) {
            // Both conditions are needed before the server is asked, since only an uploaded task
            // has server copies to delete.
            if (edit.getPicId() != 0L && bundle.settings.isUpload()) {
                fileIds.add(edit.getPicId());
                deletedExpeis.add(edit);
            } else {
                DataManager2.deleteBitmapsByLocalId(edit.getLocalId());
                FileUtils.deleteImageFile(edit);
            }
        }
        if (fileIds.isEmpty()) {
            return;
        }
        UpdateParam param = new UpdateParam();
        // The record's own date is sent as the front update time.
        param.setFrontUpdateTime(bundle.settings.getDate());
        Long[] ids = new Long[fileIds.size()];
        for (int i = 0; i < fileIds.size(); i++) {
            ids[i] = fileIds.get(i);
        }
        param.setParam(ids);
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json"), ApiManager.toJson2(param));
        ApiResponse<Boolean> bean = api.deleteScanFiles(paramBody).execute().body();
        if (bean != null) {
            // Local rows and files for server-backed images are removed only after the server
            // confirms. Otherwise they stay marked deleted and go back into secondGroup on the
            // next run.
            if (bean.getResult()) {
                for (ScanImage deletedEntity : deletedExpeis) {
                    DataManager2.deleteBitmapsByLocalId(deletedEntity.getLocalId());
                    FileUtils.deleteImageFile(deletedEntity);
                }
            }
        }
    }

    /**
     * Removes the server task of a record that is no longer flagged for upload but still holds a
     * task id. An id of null, empty or the literal "null" counts as none.
     */
    public boolean deleteCloudRecord(ScanFileRecord task) throws IOException {
        if (task == null || task.isUpload()) {
            return false;
        }
        if (task.getTask_id() == null || task.getTask_id().equals("") || task.getTask_id().equals("null")) {
            return false;
        }
        UpdateParam param = new UpdateParam();
        // Unlike image deletion, task deletion sends the current time, formatted as "yyyy-MM-dd
        // HH:mm:ss", as the front update time.
        param.setFrontUpdateTime(AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        param.setParam(new Long[]{Long.parseLong(task.getTask_id())});
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), ApiManager.toJson2(param));

        ApiResponse<Boolean> bean = api.deleteScanTasks(requestBody).execute().body();
        if (bean != null) {
            boolean scc = bean.getResult();
            String log = "deleteCloudRecord:" + task.getTask_id() + ",result:" + scc;
            if (scc) {
                // On success, each image loses its file id and gets update_type 1. Clearing the
                // task id and setting update makes the record a save candidate again, so a later
                // upload rebuilds it from scratch.
                List<ScanImage> photos = DataManager2.getBitmapsByTaskId(task.getLocal_id());
                if (photos != null) {
                    for (ScanImage photo : photos) {
                        photo.setPicId(0L);
                        photo.setUpdate_type(1);
                        DataManager2.updateBitmap(photo);
                    }
                }
                task.setUpload(false);
                task.setTask_id(null);
                task.setUpdate(true);
                DataManager2.updateScanner(task, false);
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the record is flagged for upload and its task id is non-null, non-empty and
     * not the literal "null". Example: uploaded with id "null" gives false.
     */
    public boolean isTaskSynced(ScanFileRecord model) {
        return !(!model.isUpload() || model.getTask_id() == null || model.getTask_id().equals("") || model.getTask_id().equals("null"));
    }

    /**
     * Handles editable deleted records. Records with no server task are removed locally at once,
     * together with their files. The others are deleted on the server in one request and removed
     * locally only if the server returns true.
     */
    public final void cleanupTasks(List<ScanFileRecord> delete) throws IOException {

        List<ScanFileRecord> deleteCloudTasks = new ArrayList<>();
        for (ScanFileRecord task : delete) {
            if (task.getTask_id() == null || task.getTask_id().equals("") || task.getTask_id().equals("null")) {
                DataManager2.deleteScannerResult(task);
                FileUtils.deleteLocalFiles(task.getLocal_id());
                FileUtils.deleteTaskFile(task);
                FileUtils.deleteTaskRecord(task);
            } else {
                deleteCloudTasks.add(task);
            }
        }
        if (!deleteCloudTasks.isEmpty()) {
            UpdateParam param = new UpdateParam();
            param.setFrontUpdateTime(AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            Long[] ids = new Long[deleteCloudTasks.size()];
            for (int i = 0; i < deleteCloudTasks.size(); i++) {
                // Any task id that is not a number makes Long.parseLong throw. That aborts the
                // whole server batch, and processQueue's catch prints it.
                ids[i] = Long.parseLong(deleteCloudTasks.get(i).getTask_id());
            }
            param.setParam(ids);
            RequestBody requestBody_1 = RequestBody.create(MediaType.parse("application/json"), ApiManager.toJson2(param));
            ApiResponse<Boolean> bean_1 = api.deleteScanTasks(requestBody_1).execute().body();
            if (bean_1 != null) {
                if (bean_1.getResult()) {
                    DataManager2.deleteScannerResults(deleteCloudTasks);
                    FileUtils.deleteTaskFiles(deleteCloudTasks);
                    FileUtils.deleteTasks(deleteCloudTasks);
                    for (ScanFileRecord task : deleteCloudTasks) {
                        FileUtils.deleteTaskRecord(task);
                    }
                }
            }

        }

    }

    /**
     * Sends non-editable deleted records to the destroy endpoint in one request. Every record must
     * hold a numeric task id, and local rows and files are removed only when the server returns
     * true.
     */
    public final void deleteCloudTasks(List<ScanFileRecord> delete) throws IOException {
        if (!delete.isEmpty()) {
            UpdateParam param = new UpdateParam();
            Long[] ids = new Long[delete.size()];
            for (int i = 0; i < delete.size(); i++) {
                ids[i] = Long.parseLong(delete.get(i).getTask_id());
            }
            param.setFrontUpdateTime(AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            param.setParam(ids);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), ApiManager.toJson2(param));

            ApiResponse<Boolean> bean = api.destroyScanTasks(requestBody).execute().body();
            if (bean != null) {
                if (bean.getResult()) {
                    DataManager2.deleteScannerResults(delete);
                    FileUtils.deleteTaskFiles(delete);
                    FileUtils.deleteTasks(delete);
                    for (ScanFileRecord task : delete) {
                        FileUtils.deleteTaskRecord(task);
                    }
                }
            }
        }
    }

    /**
     * Sorts a record's images into three groups. Deleted images go to secondGroup and are tested
     * first, so a deleted image with no file id is still removed. Images without a file id go to
     * firstGroup as new. Images with a file id and a non-zero update_type go to thirdGroup as
     * changed. The rest are already in sync and are skipped.
     */
    public final ItemGroups buildBundle(ScanFileRecord settings) {
        List<ScanImage> images = DataManager2.getBitmapsByTaskId(settings.getLocal_id());
        // With no image list, no bundle is made; processQueue skips a null bundle.
        if (images == null) {
            return null;
        }
        ItemGroups info = new ItemGroups(settings);
        for (ScanImage image : images) {
            if (image.getDeleted()) {//delete
                info.secondGroup.add(image);
            } else if (image.getPicId() == 0) {//new
                info.firstGroup.add(image);
            } else {
                if (image.getUpdate_type() != 0) {//update
                    info.thirdGroup.add(image);
                }
            }
        }
        return info;
    }

    /**
     * Returns true when nothing remains to upload. A null record or a record without images
     * returns true without writing anything.
     */
    public boolean refreshUpdateFlag(ScanFileRecord model) {
        if (model == null) {
            return true;
        }
        boolean needUpload = false;
        List<ScanImage> picturesOfPdf = DataManager2.getBitmapsByTaskId(model.getLocal_id());
        if (picturesOfPdf != null && picturesOfPdf.size() > 0) {
            for (ScanImage picture : picturesOfPdf) {
                // An image still needs work if it is changed and live, or changed and still
                // present on the server. Example: a deleted image with file id 0 and update_type 1
                // is ignored, so the update flag becomes false.
                if (picture.getUpdate_type() != 0) {
                    if (!picture.isDeleted()) {
                        needUpload = true;
                        break;
                    }
                    if (picture.getPicId() != 0L) {
                        needUpload = true;
                        break;
                    }
                }
            }
            model.setUpdate(needUpload);
            DataManager2.updateScanner(model, false);
            return !needUpload;
        }
        return true;
    }
}
