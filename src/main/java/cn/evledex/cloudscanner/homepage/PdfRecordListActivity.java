/*
 * Shows the PDF records of one task in a list and lets the user select some of them to share,
 * email or delete. A RecordSearchPresenter queries the records on every resume, using the task and
 * local ids read from the launching intent. Records arrive through onRecordsUpdated and
 * onRecordUpdated, which refresh the list, the empty view and the selection header. Selection
 * lives in each record's select flag plus the selectedCount tally. refreshSelectionMode must run
 * after either changes, so the header, select-all box, adapter mode and animated bottom operation
 * bar stay in step.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.CheckBoxTipDialog;
import app.scanner.DocumentRecord2;
import app.scanner.ExportDialog;
import app.scanner.PdfExporter;
import app.scanner.PdfRecordAdapter;
import app.scanner.RecordCallback;
import app.scanner.RecordSearchPresenter;
import app.scanner.SharePopup;
import app.scanner.ToastUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.support.constraint.ConstraintSet;

public class PdfRecordListActivity extends BaseActivity2 implements View.OnClickListener, PdfRecordAdapter.PdfRecordListener, RecordCallback, OperationBarView.OnItemClickListener {
    public RecyclerView recyclerView;
    public TextView titleView, confirmButton, selectedCountText;
    public ImageView backButton;
    public CheckBox selectAllCheckBox;
    public LinearLayout emptyLayout;
    public OperationBarView operationBar;
    public PdfRecordAdapter adapter;
    public CheckBoxTipDialog deleteDialog;
    public ExportDialog previewDialog;
    public SharePopup shareDialog;
    /**
     * Once onRecordsUpdated has run, this is the same list object as adapter.items, so removing
     * from it here also changes what the adapter shows.
     */
    public List<DocumentRecord2> records = new ArrayList<>();
    public String taskId, taskName;
    public String localId;
    /**
     * Running tally of records whose select flag is set; it is kept by hand rather than recounted,
     * so every flag change must adjust it too.
     */
    public int selectedCount;
    /**
     * animatingOut is true only while the hide animation of the operation bar runs, letting
     * showOperationBar restart a show that interrupts a hide.
     */
    public boolean selectMode = false, animatingOut = false;

    @Override
    public BasePresenter createPresenter() {
        return new RecordSearchPresenter(this);
    }

    /**
     * Replaces the whole list and hands the same reference to the adapter, then shows the empty
     * layout only when no records came back.
     */
    @Override
    public void onRecordsUpdated(List<DocumentRecord2> records) {
        this.records = records;
        adapter.items = records;
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
        refreshSelectionMode();
    }

    @Override
    public void onRecordUpdated(DocumentRecord2 record) {
        // This finds the record with DocumentRecord2 equality. A record not in the list is ignored.
        int pos = records.indexOf(record);
        if (pos == -1) return;
        // Removing and then rebinding the rows from pos to the end keeps the positions that later
        // rows report in sync after the shift; with 5 records and pos 1, rows 1 to 3 are rebound.
        records.remove(pos);
        adapter.notifyItemRemoved(pos);
        adapter.notifyItemRangeChanged(pos, records.size() - pos);
        // The tally drops by one for each removed record; when the list empties, selection mode
        // ends so the header falls back to the title.
        selectedCount--;
        if (records.size() == 0) {
            selectMode = false;
            emptyLayout.setVisibility(View.VISIBLE);
        }
        refreshSelectionMode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_pdf_record_list;
    }

    @Override
    public void parseParams() {
        // Any of these extras may be absent and left null; taskId and localId are passed unchanged
        // to the presenter query.
        taskId = getIntent().getStringExtra("taskId");
        localId = getIntent().getStringExtra("localId");
        taskName = getIntent().getStringExtra("taskName");
    }

    @Override
    public void onPreInit() {
        adapter = new PdfRecordAdapter(this, this);
        recyclerView = findViewById(R.id.recycler_view);
        backButton = findViewById(R.id.ivBack);
        titleView = findViewById(R.id.tvTitle);
        confirmButton = findViewById(R.id.tvRightConfirm);
        // The right-hand confirm button stays hidden on this screen.
        confirmButton.setVisibility(View.GONE);
        selectedCountText = findViewById(R.id.tvLeftText);
        selectAllCheckBox = findViewById(R.id.allPicker);
        emptyLayout = findViewById(R.id.no_data_layout);
        operationBar = findViewById(R.id.bottom_layout);

        operationBar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String message = "allPicker:" + buttonView.isPressed() + ",isChecked:" + isChecked;
                // refreshSelectionMode calls setChecked on this box, which also fires this
                // listener; acting only on a real press stops that programmatic update from
                // selecting or clearing every record.
                if (!buttonView.isPressed()) {
                    return;
                }
                for (DocumentRecord2 record : records) {
                    record.setSelect(isChecked);
                }
                // Checking with 5 records sets the tally to 5; unchecking sets it to 0, matching
                // the flags just written.
                selectedCount = isChecked ? records.size() : 0;

                // The "pick" payload lets the adapter do a partial rebind of the selection state
                // instead of a full row bind.
                adapter.notifyItemRangeChanged(0, records.size(), "pick");
                refreshSelectionMode();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initViews() {
        // Falls back to a fixed title when taskName is null or empty.
        titleView.setText(TextUtils.isEmpty(taskName) ? "PDF记录" : taskName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is refreshed before the query so it reflects the current selection state
        // while the new records load.
        refreshSelectionMode();
        ((RecordSearchPresenter) presenter).queryAndShow(taskId, localId);
    }

    public final void refreshSelectionMode() {
        // In selection mode the title is swapped for the selected-count text and the select-all
        // box, and the operation bar shows only while at least one record is selected.
        if (selectMode) {
            selectedCountText.setVisibility(View.VISIBLE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            showOperationBar(selectedCount > 0);
            String selectedCountStr = "已选" + selectedCount + "项";
            SpannableString span = new SpannableString(selectedCountStr);
            // The three spans colour the text by position: the two-character prefix black, the
            // number blue and the last character black; for 12 selected, "已选12项" has length 5,
            // giving ranges 0–2, 2–4 and 4–5.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#007FFF")), 2, span.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            selectedCountText.setText(span);
            // The box is checked exactly when every record is selected, e.g. 3 of 3, and unchecked
            // for 2 of 3.
            selectAllCheckBox.setChecked(selectedCount == records.size());
        } else {
            selectedCountText.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            showOperationBar(false);
        }
        // Pushes the mode into the adapter and rebinds every row with the "pick" payload, so the
        // pickers appear or vanish together.
        List<DocumentRecord2> items = adapter.items;
        if (items != null) {
            adapter.selectionMode = selectMode;
            adapter.notifyItemRangeChanged(0, items.size(), "pick");
        }
    }

    @Override
    public void onClick(View v) {
        // Back first leaves selection mode if it is active, and only closes the screen on a second
        // press.
        if (v.getId() == R.id.ivBack) {
            if (selectMode) {
                selectMode = false;
                refreshSelectionMode();
                return;
            }
            finish();
        }
    }

    public void onPickerClicked(int position) {
        getClass().getName();
        String message = "clickPicker:" + position;
        DocumentRecord2 record = records.get(position);
        // The tally is adjusted from the old flag before the flag is flipped: a selected record
        // lowers the count by one, an unselected one raises it.
        selectedCount = record.isSelect() ? selectedCount - 1 : selectedCount + 1;
        record.setSelect(!record.isSelect());
        adapter.notifyItemChanged(position, "pick");
        refreshSelectionMode();
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        switch (item.type) {
            case DELETE:
                // Deletion needs at least one selected record; the tally is checked rather than
                // the flags.
                if (selectedCount == 0) {
                    ToastUtils2.showToast("请选择需要删除的记录");
                    return;
                }
                // Any earlier delete dialog is dismissed, so only one is ever open.
                if (deleteDialog != null) deleteDialog.dismiss();
                deleteDialog = new CheckBoxTipDialog(this);
                deleteDialog.title = "确认删除这" + selectedCount + "条记录吗？";
                deleteDialog.checkBoxVisible = false;
                deleteDialog.confirmText = "确认";
                deleteDialog.cancelText = "取消";
                deleteDialog.listener = new CheckBoxTipDialog.CheckBoxTipListener() {
                    @Override
                    public void onConfirm(boolean checked) {
                        // The selected records are gathered when the user confirms, not when the
                        // dialog opens, and handed to the presenter as one batch.
                        ArrayList<DocumentRecord2> selectedRecords = new ArrayList<>();
                        for (DocumentRecord2 record : records) {
                            if (record.isSelect()) {
                                selectedRecords.add(record);
                            }
                        }

                        ((RecordSearchPresenter) presenter).saveAndNotify(selectedRecords);
                    }

                    @Override
                    public void onCancel(boolean checked) {
                    }
                };
                deleteDialog.show();
                break;
            case SHARE:
                ArrayList<DocumentRecord2> selectedRecords = new ArrayList<>();
                for (DocumentRecord2 record : records) {
                    if (record.isSelect()) {
                        selectedRecords.add(record);
                    }
                }
                // Sharing checks the collected list rather than selectedCount, so an empty
                // selection shows a toast and nothing is shared.
                if (selectedRecords.size() == 0) {
                    ToastUtils2.showToast("请选择需要分享的文件");
                    return;
                }
                ArrayList<String> pdfs = new ArrayList<>();
                for (DocumentRecord2 record : selectedRecords) {
                    // A record edited with a watermark shares its watermarked PDF, otherwise its
                    // plain PDF; either path then passes through resolveFilePath for encryption.
                    String filePath = record.isEditWaterMark() ? record.getPdf_local_water_path() : record.getPdf_local_path();
                    pdfs.add(resolveFilePath(record, filePath));
                }
                String defaultName = selectedRecords.get(0).getPdf_show_name();
                // Several files get a summary name, e.g. the first record's name followed by
                // "等3个文件" when three are selected.
                if (pdfs.size() > 1) defaultName += "等" + pdfs.size() + "个文件";
                if (shareDialog != null) shareDialog.dismiss();
                shareDialog = PdfExporter.showShareDialog(this, defaultName, SharePopup.FileType2.PDF, pdfs, false);
                break;
            case EMAIL:
                // Email takes only the first selected record; the bar offers email only when at
                // most one is selected, and with none selected this does nothing.
                DocumentRecord2 selectedRecord = null;
                for (DocumentRecord2 record : records) {
                    if (record.isSelect()) {
                        selectedRecord = record;
                        break;
                    }
                }
                if (selectedRecord != null) {
                    // The previous export dialog is released before a new one replaces it.
                    if (previewDialog != null) previewDialog.release();
                    String filePath = selectedRecord.isEditWaterMark() ? selectedRecord.getPdf_local_water_path() : selectedRecord.getPdf_local_path();
                    filePath = resolveFilePath(selectedRecord, filePath);
                    previewDialog = PdfExporter.showExportDialogSimple(this, selectedRecord.getPdf_show_name(), selectedRecord.getTask_id(), filePath);
                }
                break;
        }
    }

    public final String resolveFilePath(DocumentRecord2 record, String oriPath) {
        // Only an encrypted record is rewritten; a null or unencrypted record keeps its original
        // path.
        if (record != null && record.isEncrypt()) {
            String fileName = record.getPdf_show_name();
            // The suffix is added once, so a name that already ends with it is not marked twice.
            if (!fileName.endsWith("(已加密)")) {
                fileName += "(已加密)";
            }
            // Writes a new PDF from the original file using the record's encryption password; if
            // no path comes back (null or empty), the original path is returned instead.
            String newPath = PdfExporter.writePdfFile(fileName, new File(oriPath), record.getEncryptPass());
            if (!TextUtils.isEmpty(newPath)) {
                return newPath;
            }
        }
        return oriPath;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dialogs that are open when the configuration changes, e.g. on rotation, reapply their
        // window parameters to fit the new layout.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.applyWindowParams();
        }
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.applyWindowParams();
        }
    }

    public final void showOperationBar(boolean isShow) {
        // The item set is rebuilt on every call: share and delete always, email only with 0 or 1
        // selected, so 2 selected gives just share and delete.
        ArrayList<OperationBarView.OperationItem> items = new ArrayList<>();
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_export,
                getString(R.string.cls_scanner_output_share), OperationBarView.OperationType.SHARE));
        if (selectedCount <= 1) {
            items.add(new OperationBarView.OperationItem(R.mipmap.cls_icon_dialog_share_email,
                    getString(R.string.cls_email), OperationBarView.OperationType.EMAIL));
        }
        items.add(new OperationBarView.OperationItem(R.mipmap.cls_operate_bar_delete,
                getString(R.string.scanner_del), OperationBarView.OperationType.DELETE));

        operationBar.items = items;
        operationBar.listener = this;
        operationBar.items = items;
        operationBar.refreshItems();

        Animation animation;
        final Animation.AnimationListener listener;
        if (isShow) {
            // A bar that is already visible and not hiding needs no animation; a bar in the middle
            // of hiding is shown again, its hide animation cleared.
            if (operationBar.getVisibility() == View.VISIBLE && !animatingOut) {
                return;
            }
            operationBar.setVisibility(View.VISIBLE);
            operationBar.clearAnimation();
            // Grows the bar vertically from zero to full height, pivoting on its bottom centre, so
            // it rises from the screen edge.
            animation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            listener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    operationBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The list is pinned to the bar only after the bar has fully grown, so rows
                    // end above it instead of behind it.
                    final ConstraintLayout layout = findViewById(R.id.main_layout);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(layout);
                    // bottom of the list to the top of the operation bar
                    set.connect(R.id.recycler_view, 4, R.id.bottom_layout, 3);
                    set.applyTo(layout);
                }
            };
        } else {
            // A bar that is already gone needs no hide animation; one that is hiding is restarted
            // from full height.
            if (operationBar.getVisibility() == View.GONE) {
                return;
            }
            operationBar.clearAnimation();
            animation = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The list is stretched back to the parent bottom as the shrink starts, so it
                    // fills the space while the bar collapses.
                    final ConstraintLayout layout = findViewById(R.id.main_layout);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(layout);
                    // bottom of the list to the bottom of the parent
                    set.connect(R.id.recycler_view, 4, 0, 4);
                    set.applyTo(layout);
                    animatingOut = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar is only set to GONE when the shrink finishes, and the flag is
                    // cleared at the same moment.
                    operationBar.setVisibility(View.GONE);
                    animatingOut = false;
                }
            };
        }
        animation.setAnimationListener(listener);
        // Both show and hide last 400 ms.
        animation.setDuration(400);
        operationBar.startAnimation(animation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any open dialog or popup is closed or released so none outlives the activity's window.
        if (deleteDialog != null) deleteDialog.dismiss();
        if (previewDialog != null) previewDialog.release();
        if (shareDialog != null) shareDialog.dismiss();
    }
}
