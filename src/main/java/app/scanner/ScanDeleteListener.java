/*
 * Carries out the confirmed deletion of the records checked on the multi-select screen. onConfirm
 * copies the activity's list and runs deleteChecked on an IO thread. Back on the main thread it
 * puts the remaining records into the list and refreshes the adapter and title. It closes the
 * screen when no records are left. The dialog's checkbox decides whether each record's PDF files
 * are deleted as well.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * 确认删除
 */
public class ScanDeleteListener implements CheckBoxTipDialog.CheckBoxTipListener {

    public final ScannerMultiChooseActivity activity;

    @Override
    public void onConfirm(boolean isChecked) {
        //在后台删除
        Observable.just(new ArrayList(activity.items))
                .map(taskList -> deleteChecked(isChecked, (ArrayList) taskList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        ArrayList arrayList = (ArrayList) o;
                        // The count in the message comes from the activity's checkedCount, not
                        // from the number of records actually removed.
                        ToastUtils2.showBottomToast(String.format("删除%s条扫描任务成功", activity.checkedCount));
                        activity.items.clear();
                        activity.items.addAll(arrayList);
                        activity.adapter.notifyDataSetChanged();
                        activity.updateTitleAndSelection();
                        // When every record has been deleted, the screen has nothing left to show
                        // and finishes.
                        if (arrayList.isEmpty()) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String s = "e:" + e.getMessage();
                        ToastUtils2.showBottomToast("删除扫描任务失败");
                        activity.adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void onCancel(boolean isChecked) {

    }

    public ScanDeleteListener(ScannerMultiChooseActivity aty) {
        this.activity = aty;
    }

    /**
     * Removes the checked records from the given list in place and returns that same list. For
     * each checked record it first deletes its documents' PDF files when isChecked is true, then
     * marks the record deleted and saves it through DataManager2. Example: [A checked, B, C
     * checked] becomes [B].
     */
    public static ArrayList deleteChecked(boolean isChecked, ArrayList items) {
        Iterator<ScanFileRecord> it = items.iterator();
        ScanFileRecord item;
        while (it.hasNext()) {
            item = it.next();
            if (item.isChecked()) {
                if (isChecked) {
                    List<DocumentRecord2> taskRecordArray = DataManager2.getPdfRecordsForScanners(new ScanFileRecord[]{item});
                    for (DocumentRecord2 document : taskRecordArray) {
                        ScanUtils.deletePdfFiles(document);
                    }
                }
                item.setDeleted(true);
                DataManager2.updateScanner(item, true);

                // Removing through the iterator lets the loop continue without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
        return items;
    }
}
