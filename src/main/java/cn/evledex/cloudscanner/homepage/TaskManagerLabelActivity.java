/*
 * Lets the user choose which tags belong to one scan record, and saves that choice when the screen
 * is left. The record arrives in the "entity" extra. parseParams turns its tag id string into
 * selectedIds and keeps the original string. onStart asks the presenter for all tags, and
 * onTagsLoaded draws every tag and rebuilds selectedLabels from selectedIds. A tap in either row
 * edits selectedIds and selectedLabels together and redraws. onBackPressed compares the joined ids
 * with the original string, and only when they differ writes the ids to the stored record and
 * posts an UploadResult event.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.AppUtils;
import app.scanner.BaseActivity2;
import app.scanner.BasePresenter;
import app.scanner.FileUtils;
import app.scanner.LabelDialogListener;
import app.scanner.LabelEditDialog;
import app.scanner.DataManager2;
import app.scanner.ScanFileRecord;
import app.scanner.ScanUtils;
import app.scanner.ScannerListView;
import app.scanner.ScannerTagPresenter;
import app.scanner.TagEntity;
import app.scanner.ToastUtils2;
import app.scanner.UploadResult;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.view.LabelLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskManagerLabelActivity extends BaseActivity2 implements ScannerListView {


    public LabelLayout allLabelLayout;

    public LabelLayout selectedLabelLayout;

    public ScanFileRecord task;

    /**
     * The choice itself: parsed from the record's tag string, edited by taps and joined again on
     * leaving. An id with no matching loaded tag stays here even though no label shows it.
     */
    public List<Long> selectedIds;

    /**
     * Raw tag string at open time; leaving writes nothing when the joined selectedIds equal it.
     */
    public String originalTagIds;

    public ArrayList<TagEntity> allLabels = new ArrayList<>();

    /**
     * Entities shown in the selected row, in the order the ids were parsed or the taps added them.
     */
    public ArrayList<TagEntity> selectedLabels = new ArrayList<>();

    public LabelEditDialog labelDialog;

    /**
     * Pixel radius for every tag background, set from 2.75dp in parseParams.
     */
    public int cornerRadius;

    @Override
    public void onTagsLoaded(List<TagEntity> labels) {
        // The all-tags row is drawn before selectedLabels is rebuilt, which works because
        // refreshAllLabels marks items from selectedIds, not from selectedLabels.
        allLabels.clear();
        allLabels.addAll(labels);
        refreshAllLabels();
        selectedLabels.clear();
        // Each selected id is looked up among the loaded tags; an id that isn't found is skipped
        // here but is not removed from selectedIds.
        if (!AppUtils.isListEmpty(allLabels)) {
            for (Long selectedId : selectedIds) {
                TagEntity label = ScanUtils.findTagById(selectedId, allLabels);
                if (label != null) {
                    selectedLabels.add(label);
                }
            }
        }
        refreshSelectedLabels();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the save check below, not after it.
        super.onBackPressed();
        String tags = ScanUtils.joinIds(selectedIds);
        // Nothing is written or posted when the joined ids match the string read at open time.
        if (TextUtils.equals(originalTagIds, tags)) {
            return;
        }
        // The record is fetched again from DataManager2, by its front task id or by its task id
        // when that is empty. The new ids are set on that stored record rather than on the one
        // read from the intent. If it can no longer be found, nothing is saved.
        String processTaskId = !TextUtils.isEmpty(task.getFront_task_id()) ? task.getFront_task_id() : task.getTask_id();
        task = DataManager2.getScannerResultByLocalOrTaskId(processTaskId);
        if (task == null) return;
        task.setTagIds(selectedIds);
        // The record is marked as changed before it is saved, and its local id is then announced
        // with an UploadResult event.
        task.setUpdate(true);
        DataManager2.updateScanner(task, true);
        EventBus.getDefault().post(new UploadResult(task.getLocal_id(), true));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_add_label) {
            if (labelDialog == null) {
                labelDialog = new LabelEditDialog(this, new LabelDialogListener(this));
            }
            // The dialog is created once and reused, and it is given the live allLabels list
            // before each show.
            labelDialog.existingLabels = allLabels;
            labelDialog.show();
        } else if (v.getId() == R.id.img_manager_label) {
            // The tag list is requested again in onStart, so changes made in the management screen
            // show up on return.
            startActivity(new Intent(this, LabelManagerActivity.class));
        } else if (v.getId() == R.id.ivBack || v.getId() == R.id.tv_label_save) {
            // The back icon and the save button both go through onBackPressed, so the choice is
            // saved only on leaving.
            onBackPressed();
        }
    }

    @Override
    public void parseParams() {
        TextView title = findViewById(R.id.tvTitle);
        if (title != null) title.setText("任务标签");

        int titleTextSize = 15;

        setTitleTextSize(titleTextSize);
        showTitleLine();
        setTitleBold();
        // Expects the extras that start() builds, with the record stored under the key "entity".
        task = (ScanFileRecord) getIntent().getExtras().get("entity");

        if (task == null) {
            ToastUtils2.showLongToast("数据异常");
            finish();
            return;
        }

        // 2.75dp converted to whole pixels.
        cornerRadius = FileUtils.dpToPxRounded(2.75f);
        selectedIds = ScanUtils.splitIds(task.getTagIds());
        originalTagIds = task.getTagIds();
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScannerTagPresenter(this);
    }

    /**
     * The key "entity" must match the one parseParams reads.
     */
    public static void start(Context context, ScanFileRecord task) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", task);
        Intent intent = new Intent(context, TaskManagerLabelActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public final void refreshAllLabels() {
        // Rebuilds the row from scratch on every call: each tag gets a fresh view whose background
        // and text colours come from the tag's colour strings. Color.parseColor throws on a string
        // it can't read.
        allLabelLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (TagEntity allLabel : allLabels) {

            View view = inflater.inflate(R.layout.cls_item_label_info, null);
            TextView tvItem = view.findViewById(R.id.tv_label_item_name);

            Long tagId = allLabel.getTagId();

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(allLabel.getTagColour()));
            drawable.setCornerRadius(cornerRadius);

            tvItem.setText(allLabel.getTagName());
            tvItem.setTextColor(Color.parseColor(allLabel.getFontColour()));
            tvItem.setBackground(drawable);

            // Each view carries two tags. The keyed one holds the TagEntity, and the plain one,
            // set in setItemSelected, holds "1" or "0" for the state that allClickListener
            // toggles.
            view.setTag(R.id.tv_label_item, allLabel);
            view.setOnClickListener(allClickListener);

            setItemSelected(view, selectedIds.contains(tagId));
            allLabelLayout.addView(view);
        }
    }


    public final void refreshSelectedLabels() {
        // Drawn the same way as refreshAllLabels, but with no check mark and no state tag; tapping
        // one of these items removes it.
        selectedLabelLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (TagEntity selectedLabel : selectedLabels) {
            View view = inflater.inflate(R.layout.cls_item_label_info, null);
            TextView tvItem = view.findViewById(R.id.tv_label_item_name);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(selectedLabel.getTagColour()));
            drawable.setCornerRadius(cornerRadius);

            tvItem.setText(selectedLabel.getTagName());
            tvItem.setTextColor(Color.parseColor(selectedLabel.getFontColour()));
            tvItem.setBackground(drawable);

            view.setTag(R.id.tv_label_item, selectedLabel);
            view.setOnClickListener(selectedClickListener);
            selectedLabelLayout.addView(view);
        }
    }


    /**
     * INVISIBLE keeps the check mark's layout space, so items don't change size when toggled.
     */
    public final void setItemSelected(View view, boolean selected) {
        ImageView imgCheck = view.findViewById(R.id.img_label_item_sel);
        imgCheck.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        view.setTag(selected ? "1" : "0");
    }


    public View.OnClickListener allClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The state comes from the view tag, not from selectedIds: "0" adds the tag and any
            // other value removes it. Only the selected row is redrawn, because this view has
            // already updated its own check mark.
            String state = (String) v.getTag();
            TagEntity moreEntity = (TagEntity) v.getTag(R.id.tv_label_item);
            if (TextUtils.equals("0", state)) {
                setItemSelected(v, true);
                selectedIds.add(moreEntity.getTagId());
                selectedLabels.add(moreEntity);
            } else {
                setItemSelected(v, false);
                // The id is passed boxed, so the list removes it by value rather than by index.
                selectedIds.remove(moreEntity.getTagId());
                selectedLabels.remove(moreEntity);
            }
            refreshSelectedLabels();
        }
    };


    public View.OnClickListener selectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TagEntity moreEntity = (TagEntity) v.getTag(R.id.tv_label_item);
            // Both rows are redrawn so the matching item in the all-tags row also loses its check
            // mark.
            selectedIds.remove(moreEntity.getTagId());
            selectedLabels.remove(moreEntity);
            refreshSelectedLabels();
            refreshAllLabels();
        }
    };


    /**
     * Tags are requested on every start, not only the first, so the list reflects changes made
     * elsewhere while this screen was hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((ScannerTagPresenter) presenter).loadTags(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_task_manager_label;
    }

    @Override
    public void initViews() {
        allLabelLayout = findViewById(R.id.label_all_layout);
        selectedLabelLayout = findViewById(R.id.label_sel_layout);

        findViewById(R.id.img_add_label).setOnClickListener(this);
        findViewById(R.id.img_manager_label).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tv_label_save).setOnClickListener(this);
    }


}
