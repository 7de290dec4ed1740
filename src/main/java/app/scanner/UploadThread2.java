/*
 * Background thread that uploads one page's enhanced image as multipart data. When it finishes, it
 * updates the sync state of the page's scan record and posts an UploadResult on EventBus. Attempts
 * continue while TaskSyncManager.syncing holds and fewer than three failures have been counted. A
 * positive stored size marks the page as uploaded, saves it and ends the thread.
 */
package app.scanner;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UploadThread2 extends Thread {
    public final UploadApi api;

    public int retryCount = 0;

    public final ScanImage page;

    public UploadThread2(ScanImage page, UploadApi api) {
        this.page = page;
        this.api = api;
    }

    @Override
    public void run() {
        // Each pass rebuilds the request body from the file. A null body retries without counting
        // a failure; a non-200 code or an exception counts one.
        while (retryCount < 3 && TaskSyncManager.syncing) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),
                    new File(page.getEnhancePath()));
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", page.getName() + ".jpg", requestFile);
            try {
                ApiResponse<FileEntry> response = (ApiResponse) api.uploadScanImage(page.getPicId(), body).execute().body();
                if (response == null) {
                    continue;
                }
                if (!"200".equals(response.getCode())) {
                    retryCount++;
                    continue;
                }
                FileEntry result = response.getResult();
                // A zero size neither counts a failure nor stops the loop, so the upload is sent
                // again.
                if (result.getSize() > 0) {
                    page.setUpdate_type(0);
                    DataManager2.updateBitmap(page);
                    String endTime1 = "fieldId:" + result.getFileId() + " ,resultSize:" + result.getSize();
                    notifyTaskFinished();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                retryCount++;
            }
        }

        notifyTaskFinished();
    }


    /**
     * Runs once when the thread ends. With fewer than three failures, the record is marked as
     * still updating if any page has a non-zero update_type and is not deleted with picId 0.
     * Success is posted only when no such page remains. With three failures, a failed result is
     * posted and the record is left untouched. Nothing happens when the record is missing or has
     * no pages.
     */
    public final void notifyTaskFinished() {
        ScanFileRecord scannerResult = DataManager2.getScannerResultByLocalId(page.getTaskId());
        if (scannerResult != null) {
            if (retryCount < 3) {
                List<ScanImage> pages = DataManager2.getBitmapsByTaskId(scannerResult.getLocal_id());
                if (pages != null && pages.size() > 0) {
                    boolean hasMorePage = false;
                    for (ScanImage item : pages) {
                        if (item.getUpdate_type() != 0 && !(item.isDeleted() && item.getPicId() == 0)) {
                            hasMorePage = true;
                            break;
                        }
                    }
                    scannerResult.setUpdate(hasMorePage);
                    DataManager2.updateScanner(scannerResult, false);
                    String overInfo = "UploadFile 线程结束，任务是否更新完成 :" + !hasMorePage;
                    if (!hasMorePage) {
                        EventBus.getDefault().post(new UploadResult(scannerResult.getLocal_id(), true));
                    }
                }
            } else {
                EventBus.getDefault().post(new UploadResult(scannerResult.getLocal_id(), false));
            }
        }
    }
}
