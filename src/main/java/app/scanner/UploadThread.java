/*
 * Uploads one page's enhanced image to replace the server copy, on its own thread, retrying until
 * success, three failures or the end of global syncing. On success it stores the new file id on
 * the page and marks it synced. finishTask then checks the whole scan record and posts an
 * UploadResult on the EventBus when all pages are done or when this page failed.
 */
package app.scanner;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UploadThread extends Thread {
    public final ScanImage page;
    public final ScanFileRecord task;
    public final UploadApi api;
    /**
     * Counts non-200 replies and exceptions; reaching three ends the loop and reports failure.
     */
    public int failCount = 0;

    public UploadThread(ScanImage page, ScanFileRecord task, UploadApi api) {
        super();
        this.page = page;
        this.task = task;
        this.api = api;
    }

    @Override
    public void run() {
        do {
            // Checked before each attempt, so clearing TaskSyncManager.syncing stops the loop
            // between requests, not during one.
            if (failCount >= 3 || !TaskSyncManager.syncing) {// 线程终止
                break;
            }
            ScanPageInfo pageInfo = new ScanPageInfo(page.getPicId(), Long.parseLong(task.getTask_id()), "0", page.getSource(), String.valueOf(page.getType()), ScanRecordHelper.enhanceCode(page), String.valueOf(page.getSortNum()), task.getDate());
            RequestBody param = RequestBody.create(MediaType.parse("application/json"), OcrApi.toJson2(pageInfo));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(page.getEnhancePath()));
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", page.getName() + ".jpg", requestFile);
            try {
                ApiResponse<FileEntry> result = (ApiResponse<FileEntry>) api.replaceScanImage(param, body).execute().body();
                if (result != null) {
                    // A null body, or a 200 reply with an empty file, does not raise failCount, so
                    // the loop sends again.
                    if ("200".equals(result.getCode())) {
                        FileEntry fileEntry = result.getResult();
                        if (fileEntry.getSize() > 0) {
                            page.setPicId(fileEntry.getFileId());
                            page.setUpdate_type(0);
                            DataManager2.updateBitmap(page);
                            String message = "fileId:" + fileEntry.getFileId() + " ,fileSize:" + fileEntry.getSize();
                            finishTask();
                            return;
                        }
                    } else {
                        failCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failCount++;
            }
        } while (true);
        finishTask();
    }

    public final void finishTask() {
        ScanFileRecord record = DataManager2.getScannerResultByLocalId(page.getTaskId());
        if (record != null) {
            // Fewer than three failures covers both success and a stop by the sync flag; either
            // way the record is re-checked rather than failed.
            if (failCount < 3) {
                // 查询全部子项
                List<ScanImage> subPages = DataManager2.getBitmapsByTaskId(record.getLocal_id());
                if (subPages != null && subPages.size() > 0) {
                    boolean hasIncomplete = false;
                    for (ScanImage subTask : subPages) {
                        // && binds first: a page counts as done when synced (update type 0), or
                        // when deleted and never given a server id.
                        if (subTask.getUpdate_type() == 0 || subTask.isDeleted() && subTask.getPicId() == 0) {
                            // 跳过已同步、已删除且服务器没有该图的
                            continue;
                        }
                        hasIncomplete = true;
                        break;
                    }
                    // The record keeps its update flag while any page is unsynced; success is
                    // posted only once none is, and an empty page list posts nothing.
                    record.setUpdate(hasIncomplete);
                    DataManager2.updateScanner(record, false);
                    String message = "ReplaceFile 线程结束，任务是否更新完成 :" + !hasIncomplete;
                    if (!hasIncomplete) {
                        EventBus.getDefault().post(new UploadResult(record.getLocal_id(), true));
                    }
                }
            } else {
                EventBus.getDefault().post(new UploadResult(record.getLocal_id(), false));
            }
        }
    }
}
