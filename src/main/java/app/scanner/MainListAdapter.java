package app.scanner;

import android.content.Context;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;
import cn.evledex.cloudscanner.homepage.widget.LabelListTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.List;

/**
 * Rows of the scanner home list: thumbnail, name, date, page count, tags and sync mark. In mode 0
 * (the lists) a tap on the row (cl_scanner_layout), its share button (iv_scanner_share) or its
 * select area (fl_scanner_list) goes to the adapter's child-click listener. In mode 1 (the choose
 * screen) the select area shows the row's tick, and a tap on the row turns it over.
 */
public class MainListAdapter extends BaseQuickAdapter<ScanFileRecord, CommonViewHolder> {
    public final Context activityContext;
    public final int mode;
    public List<TagEntity> tagList;

    public MainListAdapter(Context context, int layoutId, int mode) {
        super(layoutId);
        this.activityContext = context;
        this.mode = mode;
    }

    @Override
    public void convert(CommonViewHolder helper, ScanFileRecord item) {
        helper.setText(R.id.tv_scanner_name, item.getName());
        helper.setText(R.id.tv_scanner_date, ScanRecordHelper.formatTime(item.getDate()));
        ImageView thumb = helper.findView(R.id.iv_item_scanner);
        // The file length is the cache key, so a thumbnail saved again under the same path shows.
        if (item.getImageUrl() != null) {
            File file = new File(item.getImageUrl());
            Glide.with(activityContext).load(file).apply(RequestOptions.signatureOf(new ObjectKey(file.length()))).into(thumb);
        } else {
            Glide.with(activityContext).load(R.drawable.cls_ic_scan_list_default).into(thumb);
        }
        // Cards (types 2 to 5) are one sheet; other tasks show their page count unless it is 0.
        boolean card = item.getType() >= 2 && item.getType() <= 5;
        helper.setText(R.id.tv_scanner_num, card ? "1" : String.valueOf(item.getNum()));
        helper.setVisible(R.id.tv_scanner_num, card || item.getNum() != 0);
        LabelListTextView labels = helper.findView(R.id.ll_scanner_label_list);
        labels.setTagList(ScanUtils.parseTags(item.getTagIds(), tagList));
        helper.setVisible(R.id.iv_item_syc_success, item.isUpload());
        helper.setVisible(R.id.iv_scanner_share, mode == 0);
        helper.findView(R.id.iv_scanner_check).setSelected(mode == 1 && item.isChecked());
        if (mode == 1) {
            helper.itemView.setOnClickListener(v -> {
                item.setChecked(!item.isChecked());
                notifyItemChanged(helper.getAdapterPosition());
                ((ScannerMultiChooseActivity) activityContext).updateTitleAndSelection();
            });
        } else {
            helper.setOnClickListeners(R.id.cl_scanner_layout, R.id.iv_scanner_share, R.id.fl_scanner_list);
        }
    }
}
