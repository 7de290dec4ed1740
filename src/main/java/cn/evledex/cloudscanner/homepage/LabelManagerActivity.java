/*
 * Lists the user's tags in a RecyclerView where rows can be dragged to reorder, tapped to edit, or
 * deleted after confirmation, with a separate button to add a tag. onPreInit binds the views.
 * initViews asks the ScannerTagPresenter to refresh the tags, then wires the adapter, the drag
 * helper and the click handlers. The presenter answers through onTagsLoaded, which fills the
 * shared labelList, and when a drag ends the adapter's current order goes to the presenter's
 * sortTags. The add and edit dialogs both receive labelList as their existing labels.
 */
package cn.evledex.cloudscanner.homepage;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.scanner.AppUtils;
import app.scanner.BaseActivity2;
import app.scanner.BaseQuickAdapter;
import app.scanner.BasePresenter;
import app.scanner.DialogClickListener;
import app.scanner.DialogDismissListener;
import app.scanner.DragCallback;
import app.scanner.ItemTouchCallback;
import app.scanner.LabelAdapter;
import app.scanner.LabelDeleteListener;
import app.scanner.LabelEditDialog;
import app.scanner.LabelManagerCallback;
import app.scanner.ScannerListView;
import app.scanner.ScannerTagPresenter;
import app.scanner.TagEntity;
import app.scanner.TagUpdateObserver;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;

public class LabelManagerActivity extends BaseActivity2 implements ScannerListView {

    /**
     * Both views are looked up in onPreInit; initViews uses recyclerView, so it depends on
     * onPreInit having run first.
     */
    public RecyclerView recyclerView;
    public View contentView;

    /**
     * Backing list for the adapter and the existingLabels of every edit dialog; onTagsLoaded
     * refills it in place rather than replacing it, so those references keep seeing the current
     * tags.
     */
    public List<TagEntity> labelList = new ArrayList<>();
    public LabelAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LabelEditDialog labelDialog;

    public static final int DEFAULT_POSITION = 0;

    /**
     * Child-click handler passed to the adapter as a method reference; it reacts only to the row's
     * delete button, and its confirm button runs a LabelDeleteListener holding the tag and its
     * position while cancel just dismisses.
     */
    private void showDeleteConfirm(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.label_delete) {
            // Reads from the adapter field, not the parameter of the same name; a null item means
            // no dialog is shown.
            final TagEntity selectTag = (TagEntity)this.adapter.getItem(position);
            if (selectTag != null) {
                LabelDeleteListener deleteListener = new LabelDeleteListener(this, selectTag, position);
                final Dialog dialog = new Dialog(this, R.style.cls_MyDialog);
                View layout = LayoutInflater.from(this).inflate(R.layout.cls_layout_dialog_confirm_info, null);
                TextView tvNotice = layout.findViewById(R.id.tvNotice);
                if (!TextUtils.isEmpty("删除标签后将无法恢复，但标签下的文档仍会保留，请确认是否删除？")) {
                    tvNotice.setText("删除标签后将无法恢复，但标签下的文档仍会保留，请确认是否删除？");
                }
                TextView tvConfirm = (TextView) layout.findViewById(R.id.tvConfirm);
                tvConfirm.setOnClickListener(new DialogClickListener(dialog, deleteListener));
                TextView tvCancel = (TextView) layout.findViewById(R.id.tvCancel);
                tvCancel.setOnClickListener(new DialogDismissListener(dialog));
                dialog.setContentView(layout);
                dialog.show();
            }
        }
    }

    /**
     * Drag feedback: selection hides the row's divider and enlarges it to 110%, and release
     * restores scale 1.0 and the divider, then saves the order via sortTags; onMove does nothing
     * here, so the order sent is whatever adapter.data holds when the drag is cleared.
     */
    public DragCallback itemListener = new DragCallback() {
        @Override
        public void onClear(RecyclerView.ViewHolder viewHolder, int position) {
            viewHolder.itemView.findViewById(R.id.label_item_line).setVisibility(View.VISIBLE);
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);

            ((ScannerTagPresenter)presenter).sortTags(adapter.data);
        }

        @Override
        public void onSelected(RecyclerView.ViewHolder viewHolder, int position) {
            viewHolder.itemView.findViewById(R.id.label_item_line).setVisibility(View.INVISIBLE);
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }

        @Override
        public void onMove(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder viewHolder1, int to) { }
    };

    @Override
    public void initViews() {
        final TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText("标签管理");
        }
        setTitleTextSize(15);
        showTitleLine();
        setTitleBold();
        ((ScannerTagPresenter)presenter).refreshTags(false, true);
        // The adapter starts over the empty labelList and shows tags once onTagsLoaded refills it.
        adapter = new LabelAdapter(this, labelList);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Drags start from the label_drag view in each row, through the ItemTouchHelper built from
        // ItemTouchCallback.
        adapter.enableDrag(itemTouchHelper, R.id.label_drag, true);
        adapter.dragCallback = itemListener;
        adapter.onItemChildClickListener = this::showDeleteConfirm;

        adapter.onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignore clicks that follow the previous one within 800 ms
                long currentTimeMillis = System.currentTimeMillis();
                boolean fastClick;
                // The shared AppUtils.lastClickTime moves only on accepted clicks: after an
                // accepted click at 1000 ms, a click at 1500 ms is dropped and one at 1900 ms
                // passes, since 900 is not under 800.
                if (currentTimeMillis - AppUtils.lastClickTime < 800L) {
                    fastClick = true;
                } else {
                    AppUtils.lastClickTime = currentTimeMillis;
                    fastClick = false;
                }
                if (fastClick) {
                    return;
                }

                TagEntity selectTag = (TagEntity)LabelManagerActivity.this.adapter.getItem(position);
                if (selectTag != null) {
                    // The dialog edits a new TagEntity built from the selected one, while the
                    // TagUpdateObserver keeps the selected tag itself and its position.
                    labelDialog = new LabelEditDialog(LabelManagerActivity.this, new TagEntity(selectTag), new TagUpdateObserver(LabelManagerActivity.this, selectTag, position));
                    labelDialog.existingLabels = labelList;
                    labelDialog.show();
                }
            }
        };
    }

    /**
     * Other methods cast presenter to ScannerTagPresenter, so this must keep returning that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return new ScannerTagPresenter(this);
    }

    /**
     * Presenter callback with the loaded tags; replaces the list contents, rebinds the adapter and
     * reveals the content view.
     */
    @Override
    public void onTagsLoaded(List<TagEntity> tags) {
        labelList.clear();
        labelList.addAll(tags);
        adapter.setNewData(labelList);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_label_manager;
    }

    /**
     * The add button opens an empty edit dialog that reports to a LabelManagerCallback; ivBack
     * behaves like the system back key.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_label) {
            labelDialog = new LabelEditDialog(this, new LabelManagerCallback(this));
            labelDialog.existingLabels = labelList;
            labelDialog.show();
        } else if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onPreInit() {
        recyclerView = findViewById(R.id.recycler_label_list);
        contentView = findViewById(R.id.manager_content);
        findViewById(R.id.tv_add_label).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }
}
