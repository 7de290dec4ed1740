/*
 * Background thread that stores an enhanced composite image for the activity's task and points the
 * scanner item at it. It may also queue an upload, and in every case it finally notifies the
 * activity's handler. It reads and writes the activity's taskId, scannerItem and uploadTaskId from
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
        PhotoBean bean = DataManager2.getTypeSevenBitmapByTaskId(this.activity.taskId);
        // If no type 7 record exists for the task, a new one is saved with update type 1;
        // otherwise the found record is updated with update type 2.
        if (bean == null) {
            bean = new PhotoBean();
            bean.setLocalId("-1");
            bean.setType(7);
            bean.setUser(ClipboardUtil.loadUserId());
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
        this.activity.scannerItem.setUpdate(true);
        this.activity.scannerItem.setImageUrl(this.imagePath);
        DataManager2.updateScanner(this.activity.scannerItem, true);
        // Uploads only when the item's own upload flag and autoUpload are both true. A fresh UUID
        // is stored on the activity before the group is queued.
        if (this.activity.scannerItem.isUpload() && this.autoUpload) {
            this.activity.uploadTaskId = UUID.randomUUID().toString();
            SyncManager instance = SyncManager.getInstance();
            ImageGroup imageGroup = new ImageGroup(this.activity.uploadTaskId, this.activity.scannerItem);
            synchronized (instance) {
                instance.enqueue(imageGroup, false);
            }
        }
        this.activity.handler.sendEmptyMessage(515);
    }
}
