/*
 * Shown after a scan task is created: the user names the task, picks labels and chooses whether to
 * upload, then moves on to the matching preview screen. initViews reads the task from the intent
 * and asks ScannerTagPresenter for tags. onTagsLoaded stores the tags, preselects a label based on
 * task type and renders them; selection lives in tagIds and in each label view's tag. goToPreview
 * remembers the upload choice and sends the name, photos, upload flag and joined tag ids to
 * IdentityPreviewActivity or ScannerPreviewActivity. The name field is filtered to a set of
 * characters and held to 30 characters with a live count.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.scanner.BasePresenter;
import app.scanner.TagAddCallback;
import app.scanner.LabelEditDialog;
import app.scanner.ScannerListView;
import app.scanner.ScannerTagPresenter;
import app.scanner.ToastUtils2;
import app.scanner.ScanImage;
import app.scanner.ScanSyncSafeDialog;
import app.scanner.TagEntity;
import app.scanner.EditParams;
import app.scanner.ScanUtils;
import app.scanner.BaseActivity2;
import app.scanner.AppUtils2;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.view.LabelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskCreateLabelActivity extends BaseActivity2<BasePresenter> implements ScannerListView, TextWatcher {
    /**
     * Every tag from the presenter; the add-label dialog gets this same list as its existing
     * labels.
     */
    public final ArrayList<TagEntity> allLabels = new ArrayList<>();

    public LabelEditDialog labelDialog;
    public LabelLayout labelLayout;
    public EditText taskNameEdit;
    public TextView taskNameCount;
    public TextView uploadTitleView;
    public CheckBox uploadCheckBox;
    public ArrayList<ScanImage> photoList = new ArrayList<>();
    public EditParams taskEntity;
    /**
     * Ids of selected tags, created in initViews; label taps toggle entries here, and goToPreview
     * joins them into one extra.
     */
    public List<Long> tagIds;
    /**
     * Corner radius of the label background in pixels, from 2.75dp rounded.
     */
    public int cornerRadius;

    public ScanSyncSafeDialog uploadTitleDialog;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public int getLayoutId() {
        return R.layout.cls_activity_task_create_label;
    }

    @Override
    public void onPreInit() {
        labelLayout = findViewById(R.id.label_all_layout);
        taskNameEdit = findViewById(R.id.tv_task_name_edit);
        taskNameCount = findViewById(R.id.tv_task_name_count);
        uploadTitleView = findViewById(R.id.tv_task_upload_title);
        uploadTitleView.setOnClickListener(this::onButtonClick);
        uploadCheckBox = findViewById(R.id.cb_upload);
        // The box can't be tapped itself; taps on the upload label toggle it in onButtonClick.
        uploadCheckBox.setClickable(false);
        findViewById(R.id.img_add_label).setOnClickListener(this::onButtonClick);
        findViewById(R.id.tv_finish_create_task).setOnClickListener(this::onButtonClick);
        findViewById(R.id.img_task_name_clear).setOnClickListener(this::onButtonClick);
        findViewById(R.id.ivBack).setOnClickListener(this::onButtonClick);
        findViewById(R.id.tv_task_upload_label).setOnClickListener(this::onButtonClick);

        taskNameEdit.addTextChangedListener(this);
        InputFilter filter = (charSequence, start, end, spanned, dstart, dend) -> {
            // The pattern matches one character outside the allowed set; an insert that holds any
            // is returned without them, so typing a single "!" inserts nothing.
            String ALLOWED_CHARACTERS = "[^\\u4e00-\\u9fa5a-zA-Z\\d（）()【】《》：_-]";
            Pattern pattern = Pattern.compile(ALLOWED_CHARACTERS);
            Matcher matcher = pattern.matcher(charSequence);
            // When something is removed, the rest is also trimmed of surrounding spaces; input
            // made only of allowed characters is kept as typed.
            if (!matcher.find()) {
                return charSequence;
            } else {
                return matcher.replaceAll("").trim();
            }
        };
        // LengthFilter allows 31 characters, one more than afterTextChanged keeps, so the extra
        // character is cut there.
        taskNameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(31)});
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, goToPreview still stores the upload choice and, for
        // internal tasks, opens the next preview.
        super.onBackPressed();
        goToPreview();
    }

    public final void goToPreview() {
        // The upload choice is saved first, so it is remembered even for external tasks, which
        // open nothing further here.
        AppUtils2.putPreference("cls_is_upload_new", Boolean.valueOf(uploadCheckBox.isChecked()));
        if (!taskEntity.isExternal()) {
            int taskType = taskEntity.getTaskType();
            //证件照预览
            if (taskType == 2 || taskType == 3 || taskType == 4 || taskType == 5) {
                // Types 2 to 5 go to IdentityPreviewActivity; an empty name falls back to the
                // task's own name.
                String taskName = taskNameEdit.getText().toString();
                if (TextUtils.isEmpty(taskName)) {
                    taskName = taskEntity.getTaskName();
                }
                Intent mI = new Intent(this, IdentityPreviewActivity.class);
                mI.putExtra("taskName", taskName);
                mI.putExtra("resultPhotos", photoList);
                mI.putExtra("mode", taskEntity.getTaskType());
                mI.putExtra("isUpload", uploadCheckBox.isChecked());
                mI.putExtra("tagIds", ScanUtils.joinIds(tagIds));
                startActivity(mI);
                finish();
            } else {
                // Other types go to ScannerPreviewActivity, which also gets the export type and
                // the reverse flag.
                String taskName = taskNameEdit.getText().toString();
                if (TextUtils.isEmpty(taskName)) {
                    taskName = taskEntity.getTaskName();
                }
                Intent mI = new Intent(this, ScannerPreviewActivity.class);
                mI.putExtra("taskName", taskName);
                mI.putExtra("resultPhotos", photoList);
                mI.putExtra("isUpload", uploadCheckBox.isChecked());
                mI.putExtra("expType", taskEntity.getExpType());
                mI.putExtra("mode", taskEntity.getTaskType());
                mI.putExtra("isReverse", taskEntity.isReverse());
                mI.putExtra("tagIds", ScanUtils.joinIds(tagIds));
                startActivity(mI);
                finish();
            }
        }
    }

    @Override
    public void initViews() {
        TextView titleView = findViewById(R.id.tvTitle);
        if (titleView != null) {
            titleView.setText("创建成功");
        }
        View view = findViewById(R.id.ivBack);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        setTitleTextSize(17);
        setTitleBold();
        showTitleLine();

        // Upload defaults to checked until goToPreview has stored a choice.
        boolean isUpload = (Boolean) AppUtils2.getPreference("cls_is_upload_new", Boolean.TRUE);
        uploadCheckBox.setChecked(isUpload);

        taskEntity = (EditParams) getIntent().getSerializableExtra("entity");
        // Without the task entity the screen shows an error toast and closes before any tags are
        // requested.
        if (taskEntity == null) {
            ToastUtils2.showLongToast("数据异常");
            TaskCreateLabelActivity.this.finish();
            return;
        }
        photoList = taskEntity.getList();
        // tagIds must exist before refreshTags, since onTagsLoaded adds the preselected label to
        // it.
        tagIds = new ArrayList<>();
        cornerRadius = AppUtils2.dpToPxRounded(2.75f);
        ((ScannerTagPresenter) presenter).refreshTags(true, false);

        // A name carried by the task prefills the field, which also runs afterTextChanged and
        // updates the count.
        if (!TextUtils.isEmpty(taskEntity.getTaskName())) {
            taskNameEdit.setText(taskEntity.getTaskName());
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ScannerTagPresenter(this);
    }

    public final void renderLabels() {
        // Views are rebuilt from scratch each time, so selection marks come from tagIds rather
        // than from old views.
        labelLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (TagEntity labelEntity : allLabels) {
            View item = inflater.inflate(R.layout.cls_item_label_info, null);
            TextView nameView = item.findViewById(R.id.tv_label_item_name);
            // The entity goes under a keyed tag, so the plain tag stays free for the selection
            // flag.
            item.setTag(R.id.tv_label_item, labelEntity);
            nameView.setText(labelEntity.getTagName());
            // Both colours go through Color.parseColor, which throws on a string it can't read.
            nameView.setTextColor(Color.parseColor(labelEntity.getFontColour()));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(labelEntity.getTagColour()));
            gradientDrawable.setCornerRadius(cornerRadius);
            nameView.setBackground(gradientDrawable);
            setLabelSelected(item, tagIds.contains(Long.valueOf(labelEntity.getTagId())));
            item.setOnClickListener(labelClickListener);
            labelLayout.addView(item);
        }
    }

    public final void setLabelSelected(View labelView, boolean selected) {
        ImageView chooseView = labelView.findViewById(R.id.img_label_item_sel);
        chooseView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The plain tag records selection for labelClickListener: "1" selected, "0" not.
        labelView.setTag(selected ? "1" : "0");
    }

    public final View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String selected = (String) v.getTag();
            TagEntity labelEntity = (TagEntity) v.getTag(R.id.tv_label_item);
            // A label tagged "0" becomes selected and its id is added; any other tag deselects it.
            if (TextUtils.equals("0", selected)) {
                setLabelSelected(v, true);
                tagIds.add(Long.valueOf(labelEntity.getTagId()));
            } else {
                setLabelSelected(v, false);
                // The id is boxed with Long.valueOf so remove takes the object overload rather
                // than removing by index.
                tagIds.remove(Long.valueOf(labelEntity.getTagId()));
            }
        }
    };

    public void onButtonClick(View v) {
        if (v.getId() == R.id.img_add_label) {
            // The dialog is made once and reused; its existing labels are refreshed before each
            // show.
            if (labelDialog == null) {
                labelDialog = new LabelEditDialog(TaskCreateLabelActivity.this, new TagAddCallback(this));
            }
            labelDialog.existingLabels = allLabels;
            labelDialog.show();
        } else if (v.getId() == R.id.tv_finish_create_task) {
            // Finishing needs a non-empty name, unlike back, which falls back to the task's own
            // name.
            if (TextUtils.isEmpty(taskNameEdit.getText())) {
                ToastUtils2.showLongToast("任务名称不能为空");
                return;
            }
            goToPreview();
        } else if (v.getId() == R.id.img_task_name_clear) {
            taskNameEdit.setText("");
        } else if (v.getId() == R.id.ivBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_task_upload_label) {
            uploadCheckBox.setChecked(!uploadCheckBox.isChecked());
        } else if (v.getId() == R.id.tv_task_upload_title) {
            if (uploadTitleDialog == null) {
                uploadTitleDialog = new ScanSyncSafeDialog(this);
            }
            uploadTitleDialog.show();
        }
    }

    @Override
    public void onTagsLoaded(List<TagEntity> tags) {
        allLabels.clear();
        allLabels.addAll(tags);
        String labelname = "";
        // Types 2 to 5 preselect 证件照; type 6 preselects 表格 when the export type is 2 and 文字
        // otherwise; other types preselect nothing.
        switch (taskEntity.getTaskType()) {
            case 2:
            case 3:
            case 4:
            case 5: {
                labelname = "证件照";
            }
            break;
            case 6: {
                if (taskEntity.getExpType() == 2) {
                    labelname = "表格";
                } else {
                    labelname = "文字";
                }
            }
            break;
        }
        if (!TextUtils.isEmpty(labelname)) {
            selectLabelByName(labelname);
        }
        renderLabels();
    }

    public final void selectLabelByName(String name) {
        for (int pos = 0; pos < allLabels.size(); pos++) {
            TagEntity labelEntity = allLabels.get(pos);
            // Only the first label with exactly that name is selected; no match leaves tagIds
            // unchanged.
            if (TextUtils.equals(labelEntity.getTagName(), name)) {
                tagIds.add(Long.valueOf(labelEntity.getTagId()));
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Deleting from the editable here runs afterTextChanged again, and that pass is within 30
        // and updates the count: pasting up to 31 characters cuts them to 30 and then shows 30/30.
        if (editable.length() > 30) {
            editable.delete(30, editable.length());
        } else {
            int length = taskNameEdit.getText().length();
            taskNameCount.setText(length + "/30");
        }

    }
}
