/*
 * Runs when the sync dialog is confirmed for the records chosen on the multi-choose screen. With
 * no network it shows a toast and stops. Otherwise it flags the records that need upload, saves
 * them in one transaction, queues them as a sync task under a new random id also stored on the
 * activity, and shows the progress view at zero.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.greendao.AbstractDao;

public class MultiChooseSyncListener implements SyncOperateDialog.OnOperateListener {
    public final ScannerMultiChooseActivity activity;
    /**
     * Raw list of the chosen items; onOperate casts each element to ScanFileRecord, so an element
     * of any other type fails there.
     */
    public final List items;

    public MultiChooseSyncListener(ScannerMultiChooseActivity scannerMultiChooseActivity, List list) {
        this.activity = scannerMultiChooseActivity;
        this.items = list;
    }

    /**
     * The operation type is not read, so every confirmed type takes the same sync path.
     */
    @Override
    public void onOperate(int i) {
        if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
            ToastUtils2.showToastDuration("\u5f53\u524d\u7f51\u7edc\u6709\u70b9\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u65b0\u5c1d\u8bd5", 0);
        } else {
            // Collect the records that still need to be uploaded and mark them for sync
            ArrayList<ScanFileRecord> syncList = new ArrayList<>();
            for (ScanFileRecord record : (List<ScanFileRecord>) this.items) {
                // A record is picked when it is not deleted and is either not uploaded or updated;
                // uploaded and updated is picked, uploaded and not updated is skipped.
                if (!record.isDeleted() && (!record.isUpload() || record.isUpdate())) {
                    record.setIsUpload(Boolean.TRUE);
                    record.setUpdate(true);
                    syncList.add(record);
                }
            }
            AbstractDao dao = DataManager2.session.scannerResultDao;
            // An empty list skips the database write, but the sync task below is still queued.
            if (!AppUtils.isListEmpty(syncList)) {
                dao.updateInTx(syncList);
            }
            String taskId = this.activity.pendingNotifyId = UUID.randomUUID().toString();
            ImageGroup syncTask = new ImageGroup(taskId, syncList);
            SyncManager.getInstance().enqueue(syncTask, true);
            // Shows the progress view starting from zero.
            this.activity.progressLayout.setVisibility(View.VISIBLE);
            this.activity.updateProgress(0.0F);
        }
    }
}
