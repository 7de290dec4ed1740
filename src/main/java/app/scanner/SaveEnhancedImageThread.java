/*
 * Background thread that stores an enhanced composite image for the activity's task and points the
 * scanner item at it. It may also queue an upload, and in every case it finally notifies the
 * activity's handler. It reads and writes the activity's taskId, task and notifyId from
 * this thread.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;

import java.util.UUID;

public class SaveEnhancedImageThread extends Thread {

    public final IdentityPreviewActivity activity;
    public final String imagePath;
    public final boolean autoUpload;

    public SaveEnhancedImageThread(IdentityPreviewActivity activity, String imagePath, boolean autoUpload) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.autoUpload = autoUpload;
    }

    @Override
    public void run() {
        ScanImage bean = DataManager2.getTypeSevenBitmapByTaskId(this.activity.taskId);
        // If no type 7 record exists for the task, a new one is saved with update type 1;
        // otherwise the found record is updated with update type 2.
        if (bean == null) {
            bean = new ScanImage();
            bean.setLocalId("-1");
            bean.setType(7);
            bean.setUser(AppUtils.loadUserId());
            bean.setTaskId(this.activity.taskId);
            bean.setUpdate_type(1);
            bean.setName("A4Composite");
            bean.setEnhancePath(this.imagePath);
            bean.setSortNum(Integer.MAX_VALUE);
            DataManager2.saveBitmap(bean);
        } else {
            bean.setUpdate_type(2);
            bean.setEnhancePath(this.imagePath);
            DataManager2.updateBitmap(bean);
        }
        this.activity.task.setUpdate(true);
        this.activity.task.setImageUrl(this.imagePath);
        DataManager2.updateScanner(this.activity.task, true);
        // Uploads only when the item's own upload flag and autoUpload are both true. A fresh UUID
        // is stored on the activity before the group is queued.
        if (this.activity.task.isUpload() && this.autoUpload) {
            this.activity.notifyId = UUID.randomUUID().toString();
            SyncManager instance = SyncManager.getInstance();
            ImageGroup imageGroup = new ImageGroup(this.activity.notifyId, this.activity.task);
            synchronized (instance) {
                instance.enqueue(imageGroup, false);
            }
        }
        this.activity.mainHandler.sendEmptyMessage(515);
    }
}
