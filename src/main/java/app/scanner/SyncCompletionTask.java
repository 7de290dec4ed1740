/*
 * Counts non-editable active results, posts HideFlag(true) on the default EventBus when the sync
 * type is CLOUD and that count is zero, and finishes the owner activity in every case.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerSyncChooseActivity;

import org.greenrobot.eventbus.EventBus;

public class SyncCompletionTask implements Runnable {
    public final ScannerSyncChooseActivity owner;

    public SyncCompletionTask(ScannerSyncChooseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long count = DataManager2.countNonEditableActiveResults();
        if(owner.syncType == SourceType.CLOUD){
            if(count == 0){
                EventBus.getDefault().post(new HideFlag(true));
            }
        }
        owner.finish();
    }
}
