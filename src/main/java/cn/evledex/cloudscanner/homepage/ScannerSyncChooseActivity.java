/*
 * Lets the user pick scan records of one SourceType and upload them, cancel their upload, or
 * delete them. parseParams loads the records and pre-checks the one passed in the intent.
 * initViews binds them to the adapter, and the bottom buttons open a SyncOperateDialog. The
 * dialog's confirm callback flags the checked records, saves them with updateInTx, and enqueues
 * them on SyncManager under a fresh notifyId. EventBus events then drive the spinning progress
 * overlay, and scanUpdate reacts only to events whose id matches notifyId, so setting notifyId to
 * null detaches the screen from a running job.
 */
package cn.evledex.cloudscanner.homepage;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.scanner.AppUtils;
import app.scanner.AppUtils2;
import app.scanner.BaseActivity2;
import app.scanner.DocumentRecord2;
import app.scanner.ImageGroup;
import app.scanner.ItemImageEvent;
import app.scanner.DataManager2;
import app.scanner.ScanFileRecord;
import app.scanner.ScanProcessEvent;
import app.scanner.ScanUtils;
import app.scanner.ScannerListAdapter;
import app.scanner.SourceType;
import app.scanner.SyncManager;
import app.scanner.SyncOperateDialog;
import app.scanner.SyncCompletionTask;
import app.scanner.TagEntity;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.RunningTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.AbstractDao;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class ScannerSyncChooseActivity extends BaseActivity2 implements View.OnClickListener {

    public RecyclerView recyclerView;

    public View progressLayout;
    public RunningTextView progressText;
    public ImageView progressBg;
    public CheckBox selectAllCheckBox;
    public TextView uploadButton;

    public List<TagEntity> tagList;
    public ScannerListAdapter adapter;
    public SyncOperateDialog syncDialog;
    public ObjectAnimator rotateAnimator ;

    /**
     * List position to restore on open, read from the "scrollPosition" extra with a default of 0.
     */
    public int scrollPosition;
    /**
     * Recomputed by updateTitleAndButtons on every selection change; parseParams sets it to 1 when
     * a record is pre-picked.
     */
    public int selectedCount;
    /**
     * Records loaded for syncType and handed to the adapter; each record's checked flag is the
     * only selection state, read by countChecked and the dialog callback.
     */
    public ArrayList<ScanFileRecord> items;
    public SourceType syncType;
    /**
     * Id of the sync job this screen follows; while it is null, scanUpdate ignores every progress
     * event.
     */
    public String notifyId = null;
    /**
     * Snapshot of the checked records, rebuilt each time the dialog is confirmed;
     * deleteSelectedTasks reads it after the confirm step.
     */
    public final List<ScanFileRecord> selectedItems = new ArrayList<>();

    /**
     * type comes from onClick: 0 upload, 1 cancel upload, 2 delete. Any open dialog is dismissed
     * first, so only the newest dialog's callback can act.
     */
    public final void showSyncDialog(final int type) {
        if (syncDialog != null) {
            syncDialog.dismiss();
        }
        syncDialog = new SyncOperateDialog(this, new SyncOperateDialog.OnOperateListener() {
            @Override
            public void onOperate(int operationType) {
                // The snapshot is rebuilt from the current checkboxes on every confirm; if nothing
                // is checked, the callback returns without touching storage or the queue.
                selectedItems.clear();
                List<ScanFileRecord> checkedItems = new ArrayList<>();
                for (ScanFileRecord item : items) {
                    if (item.isChecked()) {
                        checkedItems.add(item);
                    }
                }
                selectedItems.addAll(checkedItems);
                if (AppUtils.isListEmpty(selectedItems)) {
                    return;
                }
                // 上传/取消上传 操作只有在网络可用时,才可以操作
                if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) && (operationType != 2)) {
                    // Only delete (type 2) may go on offline; upload and cancel show this toast
                    // and close the screen after 2000 ms without changing any record.
                    ToastUtils2.showToastDuration("当前网络有点不稳定，请检查网络后重新尝试", Toast.LENGTH_SHORT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                    return;
                }

                // Upload sets both isUpload and update; cancel clears only isUpload; delete only
                // sets the deleted flag, and its files are removed later in deleteSelectedTasks.
                if (operationType == 0) {
                    //点击上传按钮
                    for (ScanFileRecord item : selectedItems) {
                        //设置要上传的任务
                        item.setIsUpload(true);
                        item.setUpdate(true);
                    }

                } else if (operationType == 1) {
                    //点击取消上传按钮
                    for (ScanFileRecord item : selectedItems) {
                        //设置取消上传的任务
                        item.setIsUpload(false);
                    }
                } else if (operationType == 2) {
                    //点击删除按钮
                    for (ScanFileRecord item : selectedItems) {
                        //设置要删除的任务
                        item.setDeleted(true);
                    }
                }
                // The changed flags are written in a single transaction before the group is
                // enqueued.
                AbstractDao dao = DataManager2.session.scannerResultDao;
                if (!AppUtils.isListEmpty(selectedItems)) {
                    dao.updateInTx(selectedItems);
                }
                // A new UUID is created for each submission; scanUpdate compares event ids against
                // it, so only this job's events move the progress bar.
                notifyId = UUID.randomUUID().toString();
                ImageGroup imageGroup = new ImageGroup(notifyId, selectedItems);
                //提交同步任务
                SyncManager.getInstance().enqueue(imageGroup, true);
                // Only upload keeps notifyId and shows the overlay at 0%. Cancel and delete set it
                // to null, so progress events from their jobs are ignored.
                if (operationType == 0) {
                    //点击上传按钮
                    showProgress(0);

                } else if (operationType == 1) {
                    //点击取消上传按钮
                    notifyId = null;
                    ToastUtils2.showToastDuration("操作完成", Toast.LENGTH_SHORT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                } else if (operationType == 2) {
                    //点击删除按钮
                    notifyId = null;
                    deleteSelectedTasks();
                }
            }
        });
        syncDialog.type = type;
        // The dialog shows how many records are checked right now, which is the size the snapshot
        // will have on confirm.
        syncDialog.count = countChecked();
        syncDialog.setCancelable(false);
        syncDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 配置变化时，重新布局弹窗
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.applyWindowParams();
        }
    }

    /**
     * Redraws only the first adapter row whose task_id equals the event record's; rows with a null
     * task_id never match, and with no match nothing is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItemImage(ItemImageEvent event) {
        ScanFileRecord record = event.getEntity();
        if (record == null) {
            return;
        }
        List<ScanFileRecord> data = adapter.data;
        if (data.size() == 0) {
            return;
        }
        for (int index = 0; index < data.size(); index++) {
            if (data.get(index).getTask_id() != null && data.get(index).getTask_id().equals(record.getTask_id())) {
                adapter.notifyItemChanged(index);
                break;
            }
        }
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // tagList is set on the adapter before the data is set, and the list then scrolls to
        // scrollPosition.
        adapter = new ScannerListAdapter(this, R.layout.cls_item_scanner_sync_list, syncType, 1);
        adapter.tagList = tagList;
        adapter.notifyDataSetChanged();
        adapter.setNewData(items);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(scrollPosition);
        updateTitleAndButtons();
        // UPLOAD shows a cancel-upload action and OFFLINE shows an upload action, both with the
        // bar and divider visible. CLOUD hides the bar, and any other type leaves the layout's
        // defaults.
        if (syncType == SourceType.UPLOAD) {
            uploadButton.setText(R.string.scanner_task_upload_cancel);
            uploadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cls_ic_scanner_un_upload, 0, 0);
            findViewById(R.id.ll_scanner_upload).setVisibility(View.VISIBLE);
            findViewById(R.id.sync_bottom_line).setVisibility(View.VISIBLE);
        } else if (syncType == SourceType.OFFLINE){
            uploadButton.setText(R.string.scanner_task_upload);
            uploadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cls_ic_scanner_upload, 0, 0);
            findViewById(R.id.ll_scanner_upload).setVisibility(View.VISIBLE);
            findViewById(R.id.sync_bottom_line).setVisibility(View.VISIBLE);
        } else if (syncType == SourceType.CLOUD) {
            findViewById(R.id.ll_scanner_upload).setVisibility(View.GONE);
            findViewById(R.id.sync_bottom_line).setVisibility(View.GONE);
        }
    }

    private void finishSync() {
        hideProgress();
        finish();
    }

    /**
     * The isPressed check limits this to taps on the checkbox itself. updateTitleAndButtons calls
     * setChecked in code; without the guard, unchecking one record would clear the box and then
     * uncheck every record.
     */
    private void setAllChecked( final CompoundButton compoundButton, final boolean b) {
        if (compoundButton.isPressed()) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(b);
            }
            updateTitleAndButtons();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the PDF files of each selected record. The work is subscribed on Schedulers.io() and the
     * result is observed on AndroidSchedulers.mainThread(). The deleted flag was already persisted in showSyncDialog.
     */
    @SuppressLint("CheckResult")
    public final void deleteSelectedTasks() {
        Observable
                .just(selectedItems)
                .map(records -> {
                    for (ScanFileRecord record : records) {
                        // Each record is looked up on its own as a one-element array, and every
                        // PDF record found for it has its files deleted.
                        for (DocumentRecord2 documentRecord : DataManager2.getPdfRecordsForScanners(new ScanFileRecord[]{record})) {
                            ScanUtils.deletePdfFiles(documentRecord);
                        }
                    }
                    return records;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ScanFileRecord>>() {
                    @Override
                    public void accept(List<ScanFileRecord> scanFileRecords) throws Exception {
                        // On the main thread the toast reports the list size, then after 2000 ms
                        // the overlay is hidden and SyncCompletionTask runs.
                        ToastUtils2.showToastDuration(String.format(Locale.ROOT, "删除%d条扫描任务成功", scanFileRecords.size()), Toast.LENGTH_SHORT);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                new SyncCompletionTask(ScannerSyncChooseActivity.this).run();
                            }
                        }, 2000);
                    }
                });
    }

    /**
     * Recounts the selection, then either highlights the count in the title and enables delete and
     * upload, or blanks the title, fades both to 0.5 alpha and removes their listeners so taps do
     * nothing.
     */
    public void updateTitleAndButtons() {
        TextView title = (TextView) findViewById(R.id.tvTitle);
        selectedCount = countChecked();
        if (selectedCount > 0) {
            SpannableString spanText = new SpannableString(String.format("已选%d项", selectedCount));
            // Example: 12 selected gives "已选12项" with length 2; chars 0–2 are black, 2–4 blue, 4
            // to the end black.
            int length = String.valueOf(selectedCount).length();
            spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")), 2, 2 + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 2 + length, spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            title.setText(spanText);
            findViewById(R.id.ll_scanner_del).setAlpha(1);
            findViewById(R.id.ll_scanner_del).setOnClickListener(this);
            findViewById(R.id.ll_scanner_upload).setAlpha(1);
            findViewById(R.id.ll_scanner_upload).setOnClickListener(this);
        } else {
            title.setText("");
            findViewById(R.id.ll_scanner_del).setAlpha(0.5f);
            findViewById(R.id.ll_scanner_del).setOnClickListener(null);
            findViewById(R.id.ll_scanner_upload).setAlpha(0.5f);
            findViewById(R.id.ll_scanner_upload).setOnClickListener(null);
        }
        // The select-all box is ticked when every record is checked; with an empty list, 0 >= 0
        // also ticks it.
        selectAllCheckBox.setChecked(selectedCount >= items.size());
    }

    /**
     * Shows 100%, then after 2000 ms finishSync hides the overlay and closes the screen.
     */
    public final void onSyncSuccess() {
        showProgress(100);
        new Handler().postDelayed(() -> finishSync(), 2000);
    }

    public final void showProgress(float process) {
        progressLayout.setVisibility(View.VISIBLE);
        progressText.setRunProcess(process);
        // A new animator is built only when none is running, so repeated progress updates change
        // the text without restarting the spin. The spin turns 360° to 0° every 1000 ms and
        // repeats without end.
        if (rotateAnimator == null || !rotateAnimator.isRunning()) {
            rotateAnimator = ObjectAnimator.ofFloat(progressBg, "rotation", 360f, 0f);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setStartDelay(0);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(1000).start();
        }
    }

    public final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Counts checked records with a linear scan of items; an empty list gives 0.
     */
    public final int countChecked() {
        int count = 0;
        for (ScanFileRecord item : items) {
            if (item.isChecked()) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_scanner_del) {
            showSyncDialog(2);
        } else if (id == R.id.ll_scanner_upload) {
            // For CLOUD the upload button does nothing here; initViews also hides that bar.
            if (syncType == SourceType.UPLOAD) {
                showSyncDialog(1);
            } else if (syncType == SourceType.OFFLINE){
                showSyncDialog(0);
            }
        } else if (id == R.id.tvRight) {
            // setChecked from code does not count as a press, so setAllChecked ignores it, and
            // this branch copies the new state to every record itself.
            selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(selectAllCheckBox.isChecked());
            }
            updateTitleAndButtons();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.iv_sysc_progress) {
            // Leaving through the overlay clears notifyId first, so later events from the running
            // job no longer touch this screen, and the main screen is opened in its place.
            notifyId = null;
            hideProgress();
            startActivity(new Intent(this, CloudScannerMainActivity.class));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (syncDialog != null) {
            syncDialog.dismiss();
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current list, with each record's checked flag, is stored under the key "data".
        outState.putSerializable("data", items);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanUpdate(final ScanProcessEvent event) {
        String message = "scanUpdate:" + event.toString();
        if (notifyId != null && notifyId.equals(event.getNotifyId())) {
            final Boolean result = event.getResult();
            if (result == null) {
                // A null result means the job is still running. Example: 3 of 4 done gives 3f / 4
                // * 100 = 75.
                float process = (float) event.getCurrentProcess() / event.getProcess() * 100;
                showProgress(process);
            } else {
                // true shows completion and closes the screen; false hides the overlay and shows
                // the network toast, leaving the screen open.
                if (result) {
                    onSyncSuccess();
                } else {
                    hideProgress();
                    ToastUtils2.showToastDuration("当前网络有点不稳定，请检查网络后重新尝试", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void parseParams() {
        tagList = (ArrayList<TagEntity>) getIntent().getSerializableExtra("tagList");
        syncType = (SourceType) getIntent().getSerializableExtra("type");
        scrollPosition = getIntent().getIntExtra("scrollPosition", 0);
        ScanFileRecord pickItem = (ScanFileRecord) getIntent().getSerializableExtra("pickItem");
        // Records are loaded by syncType only. The record whose id equals pickItem's starts
        // checked, and every other record starts unchecked.
        items = (ArrayList<ScanFileRecord>) DataManager2.getScannerResultsByMode(null, null, syncType);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(pickItem != null && items.get(i).getId().equals(pickItem.getId()));
        }
        if (pickItem != null) {
            selectedCount = 1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_sync_choose;
    }

    @Override
    public void onPreInit() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_scanner_search);
        progressLayout = findViewById(R.id.ll_sysc_progress);
        progressText = (RunningTextView) findViewById(R.id.tv_sysc_progress);
        progressBg = (ImageView) findViewById(R.id.iv_sysc_progress_bg);
        findViewById(R.id.tvRight).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ll_scanner_upload).setOnClickListener(this);
        findViewById(R.id.ll_scanner_del).setOnClickListener(this);
        findViewById(R.id.iv_sysc_progress).setOnClickListener(this);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cbRight);
        // Checkbox changes are routed through setAllChecked, which acts only on real presses.
        selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setAllChecked(buttonView, isChecked));
        uploadButton = (TextView) findViewById(R.id.tv_scanner_upload);
    }
}
