/*
 * Binds each scan record to a list row: name, formatted date, thumbnail, page count, tag labels,
 * cloud source label and upload badge. Tag names come from ScanUtils.parseTags with the record's
 * tag ids and the public tagList field. The mode given at construction decides how a row reacts.
 * Mode 1 makes rows checkable; the checked flag is written back into the record, and the hosting
 * activity refreshes its title and buttons. Other modes hide the checkbox and register a click on
 * the row container.
 */
package app.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSyncChooseActivity;
import cn.evledex.cloudscanner.homepage.widget.LabelListTextView;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class ScannerListAdapter extends BaseQuickAdapter<ScanFileRecord, CommonViewHolder> {
    public final Context context3;
    public final SourceType sourceType;
    public List<TagEntity> tagList;
    public final int mode;

    /**
     * This constructor leaves mode at 0, so rows are not checkable.
     */
    public ScannerListAdapter(Context context, int layoutId, SourceType sourceType) {
        super(layoutId);
        this.context3 = context;
        this.sourceType = sourceType;
        mode = 0;
    }

    public ScannerListAdapter(Context context, int layoutId, SourceType sourceType, int mode) {
        super(layoutId);
        this.context3 = context;
        this.sourceType = sourceType;
        this.mode = mode;
    }

    @Override
    public void convert(CommonViewHolder helper, ScanFileRecord item) {
        helper.setText(R.id.tv_scanner_name, item.getName());
        helper.setText(R.id.tv_scanner_date, ScanRecordHelper.formatTime(item.getDate()));

        LabelListTextView labelListTv = (LabelListTextView) helper.findView(R.id.ll_scanner_label_list);
        // Types 2 to 5 center-crop the thumbnail and always show a count of "1". Any other type
        // shows the record's page count and hides the count when it is 0. A missing image path
        // falls back to the default drawable. The file length is the Glide signature, so a
        // rewritten image of a different size is loaded fresh instead of served from cache.
        switch (item.getType()) {
            case 2:
            case 3:
            case 4:
            case 5:
                (item.getImageUrl() != null
                        ? Glide.with(context3).load(new File(item.getImageUrl())).apply(new RequestOptions().centerCrop()
                        .signature(new ObjectKey(new File(item.getImageUrl()).length())))
                        : Glide.with(context3).load(Integer.valueOf(R.drawable.cls_ic_scan_list_default)).apply(new RequestOptions().dontAnimate()))
                        .into((ImageView) helper.findView(R.id.iv_item_scanner));
                helper.setText(R.id.tv_scanner_num, "1");
                helper.setVisible(R.id.tv_scanner_num, true);
                break;
            default:
                (item.getImageUrl() != null
                        ? Glide.with(context3).load(new File(item.getImageUrl())).apply(new RequestOptions().dontAnimate()
                        .signature(new ObjectKey(new File(item.getImageUrl()).length())))
                        : Glide.with(context3).load(Integer.valueOf(R.drawable.cls_ic_scan_list_default)).apply(new RequestOptions().dontAnimate()))
                        .into((ImageView) helper.findView(R.id.iv_item_scanner));
                helper.setText(R.id.tv_scanner_num, String.valueOf(item.getNum()));
                helper.setVisible(R.id.tv_scanner_num, item.getNum() != 0);
                break;
        }
        labelListTv.setTagList(ScanUtils.parseTags(item.getTagIds(), tagList));

        // The source label appears only for cloud records with a non-empty source; otherwise it is
        // hidden, which also clears it on recycled rows.
        if (sourceType == SourceType.CLOUD && !TextUtils.isEmpty(item.getSource())) {
            helper.setVisible(R.id.tv_scanner_sync_from, true);
            helper.setText(R.id.tv_scanner_sync_from, "来自：" + item.getSource());
        } else  {
            helper.setVisible(R.id.tv_scanner_sync_from, false);
        }

        helper.setVisible(R.id.iv_item_syc_success, item.isUpload());

        // onCheckedChanged casts context3 to ScannerSyncChooseActivity, so mode 1 needs that
        // activity as the context.
        if (mode == 1) {
            // Clear the old listener before setChecked. Otherwise a recycled row fires its
            // previous listener and changes the checked state of the item it used to show.
            helper.setOnCheckedListener(R.id.cb_scanner_list, null);
            helper.setVisible(R.id.cb_scanner_list, true);
            helper.setVisible(R.id.view_sync_scanner_list, false);
            helper.setChecked(R.id.cb_scanner_list, item.isChecked());
            helper.setOnCheckedListener(R.id.cb_scanner_list,  (CompoundButton buttonView, boolean isChecked) -> onCheckedChanged(helper, item, buttonView, isChecked));
            helper.findView(R.id.cl_main).setOnClickListener(null);
            // Tapping the row flips the checkbox, which fires the listener above to store the new
            // state and repaint the background.
            helper.findView(R.id.cl_main).setOnClickListener(v -> helper.setChecked(R.id.cb_scanner_list, !item.isChecked()));
            // setChecked above runs with no listener attached, so the background that matches the
            // stored flag is set directly here.
            helper.findView(R.id.cl_main).setBackgroundResource(item.isChecked() ? R.color.cls_color_F5F9FC : R.color.cls_white);
        } else {
            // Other modes hide the checkbox and show the sync view instead, leaving row clicks to
            // the listener registered for fl_scanner_list.
            helper.setVisible(R.id.cb_scanner_list, false);
            helper.setVisible(R.id.view_sync_scanner_list, true);
            helper.setOnClickListeners(new int[]{R.id.fl_scanner_list});
        }
    }

    /**
     * Runs on every checkbox change, whether from a direct tap or a row click. It repaints the
     * row, stores the flag on the record and has the activity refresh its title and buttons.
     */
    private void onCheckedChanged(CommonViewHolder helper, ScanFileRecord item, CompoundButton buttonView, boolean isChecked) {
        helper.findView(R.id.cl_main).setBackgroundResource(isChecked ? R.color.cls_color_F5F9FC : R.color.cls_white);
        item.setChecked(isChecked);
        ((ScannerSyncChooseActivity) context3).updateTitleAndButtons();
    }

}
