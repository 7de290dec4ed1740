/*
 * Syncs locally changed scan tasks with the server in one background pass. startSync queues doSync
 * on a single-thread executor. doSync then sends deletions, creates local-only tasks with their
 * images, pushes renames, and updates already-synced tasks by adding, deleting or re-uploading
 * images, resorting and retagging them. Image uploads run on an eight-thread pool, and
 * checkTaskUpdate re-marks each task's pending state. The static syncing flag is shared by every
 * step: it blocks new runs, gates upload queuing, and is cleared only by awaitTasksFinished once
 * the pool is idle.
 */
package app.scanner;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务同步管理者
 */
public class TaskSyncManager {
    /**
     * Set to true at the start of doSync and cleared only by awaitTasksFinished, so it covers both
     * the request phase and the uploads running in the background.
     */
    public static volatile boolean syncing;
    /**
     * Every call on this API is made with execute(), so it blocks the calling thread; that is why
     * doSync runs on an executor.
     */
    public final UploadApi api = ApiManager.getInstance().getRetrofit().create(UploadApi.class);
    public final Gson gson = new Gson();
    /**
     * One thread means at most one doSync runs at a time; a later request waits in this executor's
     * queue.
     */
    public final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * awaitTasksFinished casts this to ThreadPoolExecutor to read its queue and active counts; the
     * cast works because newFixedThreadPool returns that class.
     */
    public final ExecutorService uploadExecutor = Executors.newFixedThreadPool(8);
    // 单例
    public static volatile TaskSyncManager instance;

    /**
     * The phases run in a fixed order: editable deletions, non-editable destroys, local-only
     * tasks, renames, then edited synced tasks. The finally block always waits for uploads before
     * returning.
     */
    private void doSync() {
        // The flag is raised first so that startSync refuses overlapping runs and the upload
        // checks below allow queuing.
        syncing = true;
        // 获取可编辑的删除任务
        List<ScanFileRecord> deleteList = DataManager2.getEditableDeletedResults();
        // Slots are indexed by each record's position in deleteList, so a record taken by the
        // local-only branch leaves its slot null.
        final Long[] deletedTasksIds = new Long[deleteList.size()];
        for (ScanFileRecord scanFileRecord : deleteList) {
            // 判断task_id 是否为空
            String task_id = scanFileRecord.getTask_id();
            // 没有taskId，直接删除本地记录
            if (TextUtils.isEmpty(task_id) || "null".equals(task_id)) {
                // 删除本地记录和文件
                DataManager2.deleteScannerResult(scanFileRecord);
                // 删除本地图片文件
                AppUtils2.deleteLocalFiles(scanFileRecord.getLocal_id());
                // 删除暂存相关的缓存文件
                AppUtils2.deleteTaskFile(scanFileRecord);
                // Records that never got a server id need no request, so they are removed locally
                // here.
                continue;
            }
            long taskId = Long.parseLong(task_id);
            deletedTasksIds[deleteList.indexOf(scanFileRecord)] = taskId;
        }

        List<ScanFileRecord> notEditableDeletes = DataManager2.getNotEditableDeletedResults();
        // These ids are parsed with no empty check, so each record here must carry a numeric
        // task_id or Long.parseLong throws.
        final Long[] notEditableDeletedTasksIds = new Long[notEditableDeletes.size()];
        for (ScanFileRecord scanFileRecord : notEditableDeletes) {
            // 判断task_id 是否为空
            String task_id = scanFileRecord.getTask_id();
            long taskId = Long.parseLong(task_id);
            notEditableDeletedTasksIds[notEditableDeletes.indexOf(scanFileRecord)] = taskId;
        }

        // 获取已改名的云端结果
        List<ScanFileRecord> renameList = DataManager2.getRenamedCloudResults();
        // 获取已编辑的非同步结果
        List<ScanFileRecord> updateUnsyncList = DataManager2.getUpdatedLocalOnlyResults();
        // 获取已编辑的同步结果
        List<ScanFileRecord> updateSyncList = DataManager2.getUpdatedSyncedResults();
        // Ids are parsed as int here, so a task_id outside the int range throws
        // NumberFormatException.
        int[] taskIds = new int[updateSyncList.size()];

        for (ScanFileRecord scanFileRecord : updateSyncList) {
            String task_id = scanFileRecord.getTask_id();
            int taskId = Integer.parseInt(task_id);
            taskIds[updateSyncList.indexOf(scanFileRecord)] = taskId;
        }
        try {
            // 只有非空的情况下执行删除
            if (!deleteList.isEmpty()) {
                UpdateParam updateParam = new UpdateParam();
                // The request carries the current local time as its front update time, in the
                // pattern given.
                String formattedDate = AppUtils.formatDate(new Date(),
                        "yyyy-MM-dd HH:mm:ss");
                updateParam.setFrontUpdateTime(formattedDate);
                updateParam.setParam(deletedTasksIds);
                RequestBody requestBody = RequestBody.
                        create(MediaType.parse("application/json"),
                                OcrApi.toJson2(updateParam));
                ApiResponse<Boolean> apiResponse = api.deleteScanTasks(requestBody).execute().body();
                if (apiResponse != null && apiResponse.getResult()) {
                    DataManager2.deleteScannerResults(deleteList);
                    AppUtils2.deleteTaskFiles(deleteList);
                    AppUtils2.deleteTasks(deleteList);
                }
            }
            // Non-editable deletions use destroyScanTasks instead, with the same rule of
            // confirming on the server before deleting locally.
            if (!notEditableDeletes.isEmpty()) {
                UpdateParam updateParam = new UpdateParam();
                String formattedDate = AppUtils.formatDate(new Date(),
                        "yyyy-MM-dd HH:mm:ss");
                updateParam.setFrontUpdateTime(formattedDate);
                updateParam.setParam(notEditableDeletedTasksIds);
                RequestBody requestBody = RequestBody.
                        create(MediaType.parse("application/json"),
                                OcrApi.toJson2(updateParam));
                ApiResponse<Boolean> apiResponse = api.destroyScanTasks(requestBody).execute().body();
                if (apiResponse != null && apiResponse.getResult()) {
                    DataManager2.deleteScannerResults(notEditableDeletes);
                    AppUtils2.deleteTaskFiles(notEditableDeletes);
                    AppUtils2.deleteTasks(notEditableDeletes);
                }
            }
            // 仅云端新增文件 （非同步状态才需要批量新增）
            if (!updateUnsyncList.isEmpty()) {
                for (ScanFileRecord scanFileRecord : updateUnsyncList) {
                    String local_id = scanFileRecord.getLocal_id();
                    // 保存记录
                    ScanTaskInfo info = new ScanTaskInfo(local_id, scanFileRecord.getName(),
                            scanFileRecord.getType(), scanFileRecord.getExpType(),
                            ScanRecordHelper.joinSortNums(local_id), scanFileRecord.getDate(),
                            ScanUtils.splitIds(scanFileRecord.getTagIds()));
                    RequestBody requestBody = RequestBody.
                            create(MediaType.parse("application/json"),
                                    OcrApi.toJson2(info));
                    // 任务id回传
                    ApiResponse<Long> apiResponse = api.saveScanTask(requestBody).execute().body();
                    if (apiResponse != null) {
                        // The work goes on only when the code is "200". The returned Long becomes
                        // the task_id string, which ScanInfo below parses back with
                        // Long.parseLong.
                        if ("200".equals(apiResponse.getCode())) {
                            String taskId = String.valueOf(apiResponse.getResult());
                            scanFileRecord.setTask_id(taskId);
                            // The new id is stored before any image request, so it is kept even if
                            // a later call throws.
                            DataManager2.updateScanner(scanFileRecord, false);
                            // 批量新增图片
                            List<ScanImage> bitmaps = DataManager2.getBitmapsByTaskId(local_id);
                            List<ScanInfo> saveList = new ArrayList<>();

                            // 批量删除云端图片
                            List<Long> deleteIds = new ArrayList<>();
                            List<ScanImage> realDeleteImages = new ArrayList<>();
                            // Each image falls into one case. A deleted image with a picId is
                            // deleted on the server. A deleted image without one is deleted
                            // locally only. A live image with picId 0 gets a new server record. A
                            // live image with a picId and a nonzero update_type is queued for
                            // upload.
                            if (bitmaps != null && !bitmaps.isEmpty()) {
                                for (ScanImage image : bitmaps) {
                                    // 判断是否已在云端同步过图片id
                                    if (image.getDeleted()) {
                                        if (image.getPicId() != 0) {
                                            deleteIds.add(image.getPicId());
                                            realDeleteImages.add(image);
                                        } else { // 本地删除
                                            // 删除本地图片记录
                                            DataManager2.deleteBitmapsByLocalId(image.getLocalId());
                                            // 删除图片文件
                                            AppUtils2.deleteImageFile(image);
                                        }
                                    } else {
                                        if (image.getPicId() == 0) {
                                            // 新增图片
                                            ScanInfo scanInfo = new
                                                    ScanInfo(Long.parseLong(scanFileRecord.getTask_id()),
                                                    "0", image.getSource(),
                                                    String.valueOf(image.getType()),
                                                    ScanRecordHelper.enhanceCode(image),
                                                    image.getSortNum(),
                                                    scanFileRecord.getDate());
                                            saveList.add(scanInfo);
                                        } else {
                                            // Uploads are queued only while syncing is still true.
                                            if (image.getUpdate_type() != 0 && syncing) { // 0:未编辑过
                                                // 图片上传
                                                UploadThread2 uploadThread = new UploadThread2(image, api);
                                                uploadExecutor.execute(uploadThread);
                                            }
                                        }
                                    }
                                }

                                if (!deleteIds.isEmpty()) {
                                    UpdateParam updateParam = new UpdateParam();
                                    // This deletion is stamped with the record's date, not the
                                    // current time as in the task deletions above.
                                    updateParam.setFrontUpdateTime(scanFileRecord.getDate());
                                    updateParam.setParam(deleteIds.toArray(new Long[deleteIds.size()]));
                                    RequestBody filesBody = RequestBody.
                                            create(MediaType.parse("application/json"),
                                                    OcrApi.toJson2(updateParam));
                                    ApiResponse<Boolean> deleteResponse = api.deleteScanFiles(filesBody).execute().body();
                                    if (deleteResponse != null) {
                                        if (deleteResponse.getResult()) {
                                            for (ScanImage image : realDeleteImages) {
                                                // 删除本地图片记录
                                                DataManager2.deleteBitmapsByLocalId(image.getLocalId());
                                                // 删除图片文件
                                                AppUtils2.deleteImageFile(image);
                                            }
                                        }
                                    }
                                }

                                // The server returns a fileId for each created record. Each is
                                // matched to local images by sortNum. For example, if the response
                                // holds {sortNum 2, fileId 55}, every image with sortNum 2 gets
                                // picId 55, is saved, and is queued for upload.
                                if (!saveList.isEmpty()) {
                                    RequestBody filesBody = RequestBody.
                                            create(MediaType.parse("application/json"),
                                                    OcrApi.toJson2(saveList));
                                    ApiResponse<List<FileSortInfo>> saveResponse =
                                            api.saveScanFiles(filesBody).execute().body();
                                    if (saveResponse != null) {
                                        if ("200".equals(saveResponse.getCode())) {
                                            // Serialising the result again and parsing it with a
                                            // TypeToken gives a typed List<FileSortInfo>, whatever
                                            // objects the generic response held.
                                            String json = gson.toJson(saveResponse.getResult());
                                            String log = "批量新增任务 -> 批量新增图片：" + json;
                                            List<FileSortInfo> result = gson.fromJson(json,
                                                    new TypeToken<List<FileSortInfo>>() {
                                                    }.getType());
                                            for (FileSortInfo fileSortInfo : result) {
                                                for (ScanImage image : bitmaps) {
                                                    if (fileSortInfo.getSortNum() == image.getSortNum()) {
                                                        image.setPicId(fileSortInfo.getFileId());
                                                        DataManager2.updateBitmap(image);
                                                        if (syncing) {
                                                            String uploadLog = "批量新增任务 -> 批量新增图片 -> 上传图片"
                                                                    + image.getPicId();
                                                            UploadThread2 uploadThread =
                                                                    new UploadThread2(image, api);
                                                            uploadExecutor.execute(uploadThread);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                                // 云端 -》任务图片顺序调整
                                ApiResponse<Boolean> resortResponse = api.resortScanTasks(scanFileRecord.getTask_id(),
                                        ScanRecordHelper.joinSortNums(scanFileRecord.getLocal_id()),
                                        scanFileRecord.getDate()).execute().body();
                                if (resortResponse != null) {
                                    resortResponse.getResult().booleanValue();
                                }
                                // 当前线程结束，任务更新是否完成
                                checkTaskUpdate(scanFileRecord);
                            }
                        } else {
                            "10020001".equals(apiResponse.getCode());
                        }
                    }
                    String log = "body: " + apiResponse;
                }

            }
            // 已改名的云端结果
            for (ScanFileRecord scanFileRecord : renameList) {
                ApiResponse<Boolean> body = api.renameScanTaskRx(
                        Integer.parseInt(scanFileRecord.getTask_id()), scanFileRecord.getName(),
                        scanFileRecord.getDate()).execute().body();
                if (body != null) {
                    if ("200".equals(body.getCode())) {
                        Boolean result = body.getResult();
                        if (result) {
                            // 取消改名标记
                            scanFileRecord.setRename(false);
                            // 更新本地记录
                            DataManager2.updateScanner(scanFileRecord, false);
                        }
                    }
                    String log = "body: " + body;
                }
            }
            // 已编辑的同步结果（更新图片信息和顺序，图片顺序调整，标签调整）
            for (ScanFileRecord scanFileRecord : updateSyncList) {
                List<ScanImage> bitmaps = DataManager2.getBitmapsByTaskId(scanFileRecord.getLocal_id());
                List<ScanInfo> saveList = new ArrayList<>();
                List<Long> deleteBitList = new ArrayList<>();
                List<ScanImage> deleteU2Image = new ArrayList<>();
                List<ScanImage> updateU2Images = new ArrayList<>();
                List<ScanImage> uploadImages = new ArrayList<>();
                // 更新图片数据
                for (ScanImage image : bitmaps) {
                    // 未同步到云端且已删除的图片跳过
                    if (image.getPicId() == 0 && image.isDeleted()) continue;
                    // isDeleted() and getDeleted() are both used for the deleted state.
                    if (image.getDeleted()) { // 已删除
                        // 云端删除图片ID
                        deleteBitList.add(image.getPicId());
                        deleteU2Image.add(image);
                    } else {
                        // The checks run in order, so a picId-0 image with update_type 1 or 2 is
                        // created, not re-uploaded. update_type 1 goes to UploadThread2 and 2 goes
                        // to UploadThread. A live image with update_type 0 gets no action.
                        if (image.getUpdate_type() != 0 && image.getPicId() == 0) {
                            // 新增图片
                            ScanInfo scanInfo = new ScanInfo(Long.parseLong(scanFileRecord.getTask_id()),
                                    "0",
                                    image.getSource(), String.valueOf(image.getType()),
                                    ScanRecordHelper.enhanceCode(image),
                                    image.getSortNum(),
                                    scanFileRecord.getDate());
                            saveList.add(scanInfo);
                        } else if (image.getUpdate_type() == 1) { // 图片有更新
                            updateU2Images.add(image);
                        } else if (image.getUpdate_type() == 2) {
                            uploadImages.add(image);
                        }
                    }
                }
                if (!deleteBitList.isEmpty()) {
                    UpdateParam updateParam = new UpdateParam();
                    updateParam.setFrontUpdateTime(scanFileRecord.getDate());
                    updateParam.setParam(deleteBitList.toArray(new Long[deleteBitList.size()]));
                    RequestBody requestBody = RequestBody.
                            create(MediaType.parse("application/json"),
                                    OcrApi.toJson2(updateParam));
                    ApiResponse<Boolean> body = api.deleteScanFiles(requestBody).execute().body();
                    if (body != null) {
                        if (body.getResult()) {
                            for (ScanImage image : deleteU2Image) {
                                // 删除本地图片记录
                                DataManager2.deleteBitmapsByLocalId(image.getLocalId());
                                // 删除图片文件
                                AppUtils2.deleteImageFile(image);
                                // This path also clears the image cache, which the local-only task
                                // path above does not.
                                AppUtils2.deleteImageCache(image);
                            }
                        }
                    }
                }
                if (!saveList.isEmpty()) {
                    // 保存图片
                    String log = "ApiUtil.toJson(saveList):" + OcrApi.toJson2(saveList);
                    RequestBody requestBody = RequestBody.
                            create(MediaType.parse("application/json"),
                                    OcrApi.toJson2(saveList));
                    ApiResponse<List<FileSortInfo>> body = api.saveScanFiles(requestBody).execute().body();
                    if (body != null && "200".equals(body.getCode())) {
                        String json = gson.toJson(body.getResult());
                        String resultLog = "新增图片:" + json;
                        List<FileSortInfo> sortInfoList = gson.fromJson(json,
                                new TypeToken<List<FileSortInfo>>() {
                                }.getType());
                        for (FileSortInfo fileSortInfo : sortInfoList) {
                            for (ScanImage image : bitmaps) {
                                if (fileSortInfo.getSortNum() == image.getSortNum()) {
                                    image.setPicId(fileSortInfo.getFileId());
                                    DataManager2.updateBitmap(image);
                                    // When syncing is false, the picId is still saved and only the
                                    // upload is skipped.
                                    if (!syncing) continue;
                                    String uploadLog = "批量生成图片记录 上传图片 :" + image.getPicId() + ",update_type:"
                                            + image.getUpdate_type();
                                    UploadThread2 uploadThread = new UploadThread2(image, api);
                                    uploadExecutor.execute(uploadThread);
                                }
                            }
                        }

                    }
                }
                if (!updateU2Images.isEmpty()) {
                    for (ScanImage image : updateU2Images) {
                        if (syncing) {
                            String log = "新增图片 上传图片 :" + image.getPicId() + ",update_type:"
                                    + image.getUpdate_type();
                            UploadThread2 uploadThread = new UploadThread2(image, api);
                            uploadExecutor.execute(uploadThread);
                        } else {
                            // Returning here leaves doSync with the remaining tasks, resort and
                            // tag update unsent; the finally block still calls awaitTasksFinished,
                            // which exits at once because syncing is false.
                            return;
                        }
                    }
                }
                if (!uploadImages.isEmpty()) {
                    for (ScanImage singleNextImage : uploadImages) {
                        if (syncing) {
                            String log = "请求更新图片 上传图片 :" + singleNextImage.getPicId() + ",update_type:"
                                    + singleNextImage.getUpdate_type();
                            // Unlike UploadThread2, this thread also receives the task record.
                            UploadThread uploadThread = new UploadThread(singleNextImage, scanFileRecord, api);
                            uploadExecutor.execute(uploadThread);
                        } else {
                            return;
                        }
                    }
                }
                // 云端 -》任务图片顺序调整
                ApiResponse<Boolean> resortResponse = api.resortScanTasks(scanFileRecord.getTask_id(),
                        ScanRecordHelper.joinSortNums(scanFileRecord.getLocal_id()), scanFileRecord.getDate())
                        .execute().body();
                if (resortResponse != null) {
                    resortResponse.getResult().booleanValue();
                }

                // 标签调整
                ApiResponse<String> tagResponse = OcrApi.updateTagIds(scanFileRecord.getTask_id(),
                        ScanUtils.splitIds(scanFileRecord.getTagIds())).execute().body();
                if (tagResponse != null) {
                    String log = "结果:" + tagResponse.getResult();
                }

                // 当前线程结束，任务更新是否完成
                checkTaskUpdate(scanFileRecord);
            }
        } catch (Exception e) {
            // syncing stays set here, so awaitTasksFinished still waits for uploads already
            // queued before clearing it.
            e.printStackTrace();
            String log = "e:" + e.getMessage();
        } finally {
            // This blocks the single sync thread until the upload pool is idle, so syncing stays
            // true and startSync refuses new runs for the whole time.
            awaitTasksFinished();
        }
    }

    /**
     * 等待所有任务完成
     */
    public final void awaitTasksFinished() {
        // The loop polls every three seconds and stops when the queued and active upload counts
        // add up to zero. For example, with 3 queued and 8 active it sleeps; with 0 and 0 it
        // clears syncing. If syncing is already false it returns at once.
        while (syncing) {
            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) uploadExecutor;
            int queueSize = threadPoolExecutor.getQueue().size();

            System.out.println("当前排队线程数：" + queueSize);
            int activeCount = threadPoolExecutor.getActiveCount();
            System.out.println("当前活动线程数：" + activeCount);
            long completedTaskCount = threadPoolExecutor.getCompletedTaskCount();
            System.out.println("执行完成线程数：" + completedTaskCount);
            long taskCount = threadPoolExecutor.getTaskCount();
            System.out.println("总线程数：" + taskCount);
            if ((queueSize + activeCount) == 0) {
                syncing = false;
                break;
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // An interrupt is printed and ignored, and polling goes on.
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查任务的图片是否已全部同步，并更新任务状态
     *
     * @param scanFileRecord
     */
    public synchronized void checkTaskUpdate(ScanFileRecord scanFileRecord) {
        List<ScanImage> bitmapsByTaskId = DataManager2.
                getBitmapsByTaskId(scanFileRecord.getLocal_id());
        // A null or empty image list leaves the record unchanged and posts no event.
        if (bitmapsByTaskId != null && bitmapsByTaskId.size() > 0) {
            boolean update = false;
            for (ScanImage scanImage : bitmapsByTaskId) {
                // Any image with a nonzero update_type keeps the task pending, except one that is
                // deleted and has no picId. For example, update types [0, 1] give update = true,
                // while [0, 2 deleted with picId 0] give false.
                if (scanImage.getUpdate_type() != 0) {
                    // 判断是否已删除
                    if (scanImage.isDeleted() && scanImage.getPicId() == 0) {
                        continue;
                    }
                    update = true;
                    break;
                }
            }
            String log = "线程结束，任务是否更新完成 :" + !update;
            // 更新完成，标记文件同步
            scanFileRecord.setUpdate(update);
            DataManager2.updateScanner(scanFileRecord, false);

            if (!update) {
                // Completion is posted on the default EventBus only when nothing is pending.
                EventBus.getDefault().post(new UploadResult(scanFileRecord.getLocal_id(), true));
            }
        }
    }


    /**
     * 启动同步
     */
    public synchronized void startSync() {
        String tag = AppConfig.tag;
        if (syncing) {
            return;
        }
        singleExecutor.execute(this::doSync);
    }
}
