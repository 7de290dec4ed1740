/*
 * Shows a multi-select list of scan records and runs bulk actions on the checked ones. parseParams
 * either restores the saved list or loads records filtered by name and tag, sorts them and
 * optionally pre-checks one. onPreInit binds views and creates the adapter, which must happen
 * before initViews hands the list and folders to it. Every selection change goes through
 * updateTitleAndSelection, which recounts checked records, renders the colored count title and
 * slides the bottom operation bar in or out. Bar actions (share, save images, upload, delete) act
 * on the checked records, and upload progress arrives as ScanProcessEvent matched against
 * pendingNotifyId.
 */
package cn.evledex.cloudscanner.homepage;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.AppUtils;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.CheckBoxTipDialog;
import app.scanner.EnhanceCheckListener;
import app.scanner.ExportListPresenter;
import app.scanner.ItemImageEvent;
import app.scanner.DataManager2;
import app.scanner.MainListAdapter;
import app.scanner.MultiChooseSyncListener;
import app.scanner.MultiChoosePresenter;
import app.scanner.ScanDeleteListener;
import app.scanner.ScanFileRecord;
import app.scanner.ScanProcessEvent;
import app.scanner.ScanUtils;
import app.scanner.ShareExportDialog;
import app.scanner.SharePopup;
import app.scanner.SyncOperateDialog;
import app.scanner.TagEntity;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.db.PdfRecordEntityDao;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.RunningTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.AbstractDao;

import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives clicks from the title bar and the progress close button, and item clicks from the
 * operation bar.
 */
public class ScannerMultiChooseActivity extends BaseActivity2 implements View.OnClickListener, OperationBarView.OnItemClickListener {
    public static final int DEFAULT_FLAG = 0;

    public RecyclerView recyclerView;
    /**
     * Checked state lives on each record, so this list is both the adapter's data and the
     * selection model.
     */
    public ArrayList<ScanFileRecord> items = new ArrayList<>();
    public List<TagEntity> folders = new ArrayList<>();
    public CheckBox selectAllCheckBox;
    public MainListAdapter adapter;
    public CheckBoxTipDialog deleteConfirmDialog;
    public ObjectAnimator rotateAnimator;
    public OperationBarView operationBar;
    /**
     * True only while the hide animation runs, so a show request can interrupt a bar that is still
     * visible but shrinking.
     */
    public boolean operationBarAnimating = false;
    public ShareExportDialog exportDialog;
    public SyncOperateDialog syncOperateDialog;
    public SharePopup shareDialog;

    /**
     * Cached result of getCheckedCount, refreshed by updateTitleAndSelection.
     */
    public int checkedCount;

    // Shows the download tip when saving images takes longer than the posted delay.
    public Handler downloadTipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 291 is the message code posted with a one-second delay by the SAVE_BITMAP action and
            // cleared in onItemClick and onDestroy.
            if (msg.what == 291) {
                ToastUtils2.showToastDuration(ScannerMultiChooseActivity.this.getString(R.string.cls_downloading_tip2), 0);
            }
        }
    };

    /**
     * List position to scroll to in initViews; comes from the intent and stays 0 after a state
     * restore.
     */
    public int scrollPosition;
    public View progressLayout;

    public RunningTextView progressText;
    public ImageView progressBg;
    /**
     * While non-null, UPLOAD does nothing and scanUpdate handles only events with this id; it is
     * cleared when a matching event carries a final result.
     */
    public String pendingNotifyId;

    @Override
    public void initViews() {
        // Folders are set before the records so rows can use them when the new data is bound.
        adapter.tagList = this.folders;
        adapter.notifyDataSetChanged();
        adapter.setNewData(this.items);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.scrollToPosition(scrollPosition);
        // Brings the title and bar in line with the initial flags, e.g. a pre-checked record gives
        // "已选1项" and shows the bar.
        updateTitleAndSelection();
    }

    @Override
    public BasePresenter createPresenter() {
        return new MultiChoosePresenter(this);
    }

    /**
     * Runs two seconds after onScanFinished, so the 100% state stays visible before the progress
     * view closes.
     */
    private void onSyncComplete() {
        hideProgress();
        this.adapter.notifyDataSetChanged();
        ToastUtils2.showLongToast("同步完成");
    }

    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        // Only real taps pass here; updateTitleAndSelection and onClick call setChecked in code,
        // which also fires this listener, and without this check that would overwrite every
        // record's flag.
        if (buttonView.isPressed()) {
            for (int i = 0; i < this.items.size(); i++) {
                this.items.get(i).setChecked(isChecked);
            }
            updateTitleAndSelection();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recounts by scanning every record, so it stays correct after any change to individual flags.
     */
    public final int getCheckedCount() {
        int count = 0;
        for (ScanFileRecord scanFileRecord : this.items) {
            if (scanFileRecord.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rebuilds the four bar entries on every call, then grows the bar upward when showing or
     * shrinks it when hiding, skipping the animation if the bar is already in the wanted state.
     */
    public final void showOperationBar(final boolean show) {
        ArrayList<OperationBarView.OperationItem> items = new ArrayList<>();
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export, getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_image, getString(R.string.cls_save_photo), OperationBarView.OperationType.SAVE_BITMAP));
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_task_upload, getString(R.string.scanner_task_simple_upload), OperationBarView.OperationType.UPLOAD));
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete, getString(R.string.scanner_del), OperationBarView.OperationType.DELETE));
        OperationBarView bar = this.operationBar;
        bar.items = items;
        bar.listener = this;
        bar.items = items;
        bar.refreshItems();
        ScaleAnimation animation;
        Animation.AnimationListener listener;
        if (show) {
            // Shows only if the bar is hidden or mid-hide; a fully visible bar returns without
            // restarting the animation.
            if (this.operationBar.getVisibility() != View.VISIBLE || this.operationBarAnimating) {
                if (this.operationBar.getAnimation() != null) {
                    // Cancelling a running hide can fire its end callback, which sets the bar
                    // GONE, so visibility is set back to VISIBLE after this.
                    this.operationBar.getAnimation().cancel();
                }
                this.operationBar.clearAnimation();
                this.operationBar.setVisibility(View.VISIBLE);
                // Scales height from 0 to 1 around the bottom-center pivot, so the bar grows up
                // from the screen edge.
                animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation2) {
                        ScannerMultiChooseActivity.this.operationBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation2) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation2) {
                    }
                };
            } else {
                return;
            }
        } else if (this.operationBar.getVisibility() == View.GONE) {
            return;
        } else {
            this.operationBar.clearAnimation();
            animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation2) {
                    ScannerMultiChooseActivity.this.operationBarAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation2) {
                    // The bar goes GONE only when the shrink ends, so the animation stays visible.
                    ScannerMultiChooseActivity.this.operationBar.setVisibility(View.GONE);
                    ScannerMultiChooseActivity.this.operationBarAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation2) {
                }
            };
        }
        animation.setAnimationListener(listener);
        // Both directions take 400 ms.
        animation.setDuration(400L);
        this.operationBar.startAnimation(animation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.deleteConfirmDialog != null && this.deleteConfirmDialog.isShowing()) {
            // Refreshes the dialog's window settings after a rotation or other configuration
            // change.
            this.deleteConfirmDialog.applyWindowParams();
        }
    }

    public void updateTitleAndSelection() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.checkedCount = getCheckedCount();
        if (this.checkedCount > 0) {
            // Number of digits in the count, used to place the colored span. For 12 checked the
            // title is "已选12项": chars 0–2 black, 2–4 blue, 4–5 black.
            int digit = String.valueOf(this.checkedCount).length();
            String title = String.format("已选%d项", Integer.valueOf(this.checkedCount));
            SpannableString spannableString = new SpannableString(title);
            // -16777216 is opaque black; the fixed range 0–2 covers the leading two characters.
            spannableString.setSpan(new ForegroundColorSpan(-16777216), 0, 2, 18);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")), 2, digit + 2, 18);
            spannableString.setSpan(new ForegroundColorSpan(-16777216), digit + 2, title.length(), 18);
            tvTitle.setText(spannableString);
            showOperationBar(true);
        } else {
            tvTitle.setText("");
            showOperationBar(false);
        }
        // Select-all shows checked once every record is checked; an empty list also counts as all
        // checked since 0 >= 0.
        this.selectAllCheckBox.setChecked(this.checkedCount >= this.items.size());
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem operationItem) {
        // Every action works on this snapshot of the records checked at tap time.
        ArrayList<ScanFileRecord> scanFileRecords = new ArrayList<>();
        for (ScanFileRecord mScanFileRecord : this.items) {
            if (mScanFileRecord.isChecked()) {
                scanFileRecords.add(mScanFileRecord);
            }
        }
        switch (operationItem.type) {
            case UPLOAD: {
                // Ignored while an upload's progress is still being tracked.
                if (this.pendingNotifyId != null) {
                    return;
                }
                // Any earlier sync dialog is dismissed so only one stays on screen.
                Dialog dialog = syncOperateDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                SyncOperateDialog syncDialog = new SyncOperateDialog(this, new MultiChooseSyncListener(this, scanFileRecords));
                syncOperateDialog = syncDialog;
                // The dialog gets the checked count; the sync itself is driven by
                // MultiChooseSyncListener with the snapshot list.
                int count = getCheckedCount();
                syncDialog.type = 0;
                syncDialog.count = count;
                syncOperateDialog.setCancelable(false);
                syncOperateDialog.show();
                return;
            }
            case DELETE: {
                // Collects the task ids and local ids of the checked records, skipping empty ones,
                // to look up related PDF records.
                if (this.deleteConfirmDialog != null) {
                    this.deleteConfirmDialog.dismiss();
                }
                AbstractDao dao = DataManager2.session.pdfRecordDao;
                ArrayList taskIds = new ArrayList<>();
                ArrayList localIds = new ArrayList<>();
                for (ScanFileRecord record : scanFileRecords) {
                    if (!TextUtils.isEmpty(record.getTask_id())) {
                        taskIds.add(record.getTask_id());
                    }
                    if (!TextUtils.isEmpty(record.getLocal_id())) {
                        localIds.add(record.getLocal_id());
                    }
                }
                // PDF records of the current user that belong to the selected tasks
                List recordList = dao.queryBuilder()
                        .where(PdfRecordEntityDao.Properties.User_id.eq(AppUtils.getUserId()),
                                dao.queryBuilder()
                                        .or(PdfRecordEntityDao.Properties.Task_id.in(taskIds),
                                                PdfRecordEntityDao.Properties.Local_id.in(localIds)),
                                PdfRecordEntityDao.Properties.Delete.eq(Boolean.FALSE)).list();
                // The confirm dialog offers the "also delete PDF records" checkbox only when the
                // query found at least one undeleted PDF record of this user matching either id.
                this.deleteConfirmDialog = new CheckBoxTipDialog(this);
                ((CheckBoxTipDialog) this.deleteConfirmDialog).cancelText = "取消";
                ((CheckBoxTipDialog) this.deleteConfirmDialog).confirmText = "确认";
                ((CheckBoxTipDialog) this.deleteConfirmDialog).title = String.format("确认要删除这%s条扫描任务吗？", Integer.valueOf(getCheckedCount()));
                ((CheckBoxTipDialog) this.deleteConfirmDialog).checkBoxText = "同时删除PDF存档记录";
                ((CheckBoxTipDialog) this.deleteConfirmDialog).checkBoxVisible = recordList.size() > 0;
                ((CheckBoxTipDialog) this.deleteConfirmDialog).listener = new ScanDeleteListener(this);
                this.deleteConfirmDialog.setCancelable(false);
                this.deleteConfirmDialog.show();
                return;
            }
            default:
                return;
            case SHARE: {
                Intrinsics.checkNotNullParameter(this, "context");
                // Without storage permission (request code 102) the action returns and does
                // nothing more.
                if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                    MultiChoosePresenter presenter = (MultiChoosePresenter) this.presenter;
                    ScannerMultiChooseActivity activity = presenter.view;
                    // The loading indicator is shown before the images load; ExportListPresenter
                    // receives the loaded result.
                    activity.showLoading(activity.getString(R.string.cls_export_loading));
                    presenter.loadSelectedImages(scanFileRecords, new ExportListPresenter(presenter));
                    return;
                }
                return;
            }
            case SAVE_BITMAP: {
                Intrinsics.checkNotNullParameter(this, "context");
                if (checkStoragePermission(R.string.cls_permission_request, R.string.cls_permission_request_sdcard, 102, null)) {
                    // Removing first keeps at most one pending tip, so repeated taps restart the
                    // one-second wait instead of queueing several toasts.
                    this.downloadTipHandler.removeMessages(291);
                    this.downloadTipHandler.sendEmptyMessageDelayed(291, 1000L);
                    MultiChoosePresenter presenter = (MultiChoosePresenter) this.presenter;
                    // The presenter's loading flag blocks a second save while one is running,
                    // though the tip message is still posted.
                    if (!presenter.loading) {
                        presenter.loading = true;
                        presenter.loadSelectedImages(scanFileRecords, new EnhanceCheckListener(presenter, scanFileRecords));
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItemImage(ItemImageEvent event) {
        // Events without an entity are ignored.
        ScanFileRecord entity = event.getEntity();
        if (entity == null) {
            return;
        }
        List<ScanFileRecord> items = this.adapter.data;
        if (items.size() != 0) {
            for (int index = 0; index < items.size(); index++) {
                // Matches by task id and refreshes only the first matching row; rows with a null
                // task id never match.
                if (items.get(index).getTask_id() != null && items.get(index).getTask_id().equals(entity.getTask_id())) {
                    this.adapter.notifyItemChanged(index);
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, whatever state the selection or dialogs are in.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvRight) {
            // Toggling in code does not pass the isPressed check in onSelectAllChanged, so the
            // loop here applies the new state to every record.
            this.selectAllCheckBox.setChecked(!this.selectAllCheckBox.isChecked());
            for (int i = 0; i < this.items.size(); i++) {
                this.items.get(i).setChecked(this.selectAllCheckBox.isChecked());
            }
            updateTitleAndSelection();
            this.adapter.notifyDataSetChanged();
        } else if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.iv_sysc_progress) {
            // Closes only the progress view; pendingNotifyId stays set, so later events for that
            // upload are still handled.
            hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending download tip so no toast appears after the screen is gone.
        this.downloadTipHandler.removeCallbacksAndMessages(null);
        if (this.rotateAnimator != null) {
            this.rotateAnimator.cancel();
        }
        if (this.deleteConfirmDialog != null) {
            this.deleteConfirmDialog.dismiss();
        }
        if (this.shareDialog != null) {
            this.shareDialog.dismiss();
        }
        if (this.syncOperateDialog != null) {
            this.syncOperateDialog.dismiss();
        }
        if (this.exportDialog != null) {
            this.exportDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the records with their checked flags; parseParams reads them back under the same
        // key.
        outState.putSerializable("data", this.items);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanUpdate(ScanProcessEvent event) {
        String str = "scanUpdate:" + event.toString();
        if (this.pendingNotifyId != null && this.pendingNotifyId.equals(event.getNotifyId())) {
            Boolean result = event.getResult();
            if (result == null) {
                // A null result means the upload is still running; progress is a percentage, e.g.
                // 3 of 4 steps gives 75.
                updateProgress((((float) event.getCurrentProcess()) / event.getProcess()) * 100.0f);
            } else {
                if (result) {
                    onScanFinished();
                } else {
                    hideProgress();
                    ToastUtils2.showToastDuration("当前网络有点不稳定，请检查网络后重新尝试", 0);
                }
                // Cleared after success or failure, which allows a new upload.
                this.pendingNotifyId = null;
            }
        }
    }

    public final void onScanFinished() {
        updateProgress(100.0f);
        // The Handler is created on the main thread because scanUpdate runs there; the 2000 ms
        // delay leaves the 100% state on screen.
        new Handler().postDelayed(this::onSyncComplete, 2000);
    }

    public final void updateProgress(float progress) {
        // Does nothing while the progress view is hidden, e.g. after the user closed it.
        if (this.progressLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        this.progressText.setRunProcess(progress);
        // The text is updated on every call, but the spinner is started only when none is running.
        if (this.rotateAnimator == null || !this.rotateAnimator.isRunning()) {
            // Turns from 360 to 0 degrees, one full turn per second at constant speed, repeating
            // until cancelled.
            this.rotateAnimator = ObjectAnimator.ofFloat(this.progressBg, "rotation", 360.0f, 0.0f);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            this.rotateAnimator.setStartDelay(0L);
            this.rotateAnimator.setInterpolator(new LinearInterpolator());
            this.rotateAnimator.setDuration(1000L).start();
        }
    }

    public final void hideProgress() {
        this.progressLayout.setVisibility(View.GONE);
        if (this.rotateAnimator != null && this.rotateAnimator.isRunning()) {
            this.rotateAnimator.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_scanner_multi_choose;
    }

    @Override
    public void parseParams() {
        // On restore the saved list is used as is, checked flags included. Folders are loaded
        // again and scrollPosition keeps its field default.
        if (this.savedInstanceState != null) {
            this.items = (ArrayList<ScanFileRecord>) this.savedInstanceState.getSerializable("data");
            this.folders = DataManager2.getAllTags();
            return;
        }

        String filter = getIntent().getStringExtra("filter");
        String tagId = getIntent().getStringExtra("tagId");
        // Sort type defaults to 1 when the intent does not carry one.
        int sortType = getIntent().getIntExtra("sortType", 1);
        scrollPosition = getIntent().getIntExtra("scrollPosition", 0);
        ScanFileRecord pickItem = (ScanFileRecord) getIntent().getSerializableExtra("pickItem");

        this.items = (ArrayList) DataManager2.getScannerResultsByNameAndTag(filter, tagId);
        this.folders = DataManager2.getAllTags();
        // Sorting happens before the pre-check loop, which matches by id and not by position.
        Collections.sort(this.items, ScanUtils.getSortComparator(sortType));

        for (int j = 0; j < this.items.size(); j++) {
            // Every flag is rewritten, so only the record whose id equals pickItem's stays checked
            // and all others are cleared.
            this.items.get(j).setChecked(pickItem != null && this.items.get(j).getId().equals(pickItem.getId()));
        }
        if (pickItem != null) {
            // Set early for consistency; initViews recounts it through updateTitleAndSelection.
            checkedCount = 1;
        }
    }

    @Override
    public void onPreInit() {
        progressLayout = findViewById(R.id.ll_sysc_progress);
        progressText = (RunningTextView) findViewById(R.id.tv_sysc_progress);
        progressBg = (ImageView) findViewById(R.id.iv_sysc_progress_bg);
        this.operationBar = (OperationBarView) findViewById(R.id.bottom_layout);
        this.operationBar.setDark(false);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_scanner_search);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before initViews, which assigns its tag list and data.
        adapter = new MainListAdapter(this, R.layout.cls_item_scanner_main_list, 1);
        findViewById(R.id.tvRight).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.iv_sysc_progress).setOnClickListener(this);
        this.selectAllCheckBox = (CheckBox) findViewById(R.id.cbRight);
        // Every checked change goes to onSelectAllChanged, which filters out changes made in code.
        this.selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));
    }
}
