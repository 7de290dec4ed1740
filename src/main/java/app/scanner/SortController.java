package app.scanner;

import android.widget.ImageView;

import cn.evledex.cloudscanner.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.List;

/**
 * The page list of the review screen: one row per page with its picture (tap to open it, drag to
 * move it), its page number, and edit, crop and delete buttons. With reversed set the rows show
 * the pages last to first, and row positions are turned back into page indexes.
 */
public class SortController extends BaseMultiAdapter<ScanImage, CommonViewHolder> {
    public final EmptyMarker activity;
    public boolean reversed;
    public int sideMargin = 30;
    public int sideMarginPx;

    public SortController(EmptyMarker activity, List<ScanImage> items, boolean reversed, EmptyMarker host) {
        super(R.layout.cls_item_scanner_sort, items);
        this.activity = host != null ? host : activity;
        this.reversed = reversed;
        this.sideMarginPx = FileUtils.dpToPxRounded(sideMargin) - FileUtils.dpToPxRounded(30);
    }

    /**
     * The page index behind a row: the row position, mirrored when the list is reversed.
     */
    public static int resolveIndex(SortController controller, CommonViewHolder holder) {
        int position = holder.getAdapterPosition();
        return controller.reversed ? controller.data.size() - 1 - position : position;
    }

    @Override
    public void convert(CommonViewHolder helper, ScanImage item) {
        helper.itemView.setPadding(sideMarginPx, 0, sideMarginPx, 0);
        int index = reversed ? data.size() - 1 - helper.getAdapterPosition() : helper.getAdapterPosition();
        helper.setText(R.id.tv_page_index, String.valueOf(index + 1));
        ImageView photo = helper.findView(R.id.iv_photo);
        File file = new File(item.getEnhancePath());
        Glide.with(photo.getContext()).load(file)
                .apply(RequestOptions.signatureOf(new ObjectKey(file.length() + "_" + file.lastModified())))
                .into(photo);
        photo.setOnClickListener(new SortClickListener(this, helper));
        helper.findView(R.id.iv_edit).setOnClickListener(new ItemEditClickListener(this, helper));
        helper.findView(R.id.iv_crop).setOnClickListener(new SortOperationClickListener(this, helper));
        helper.findView(R.id.iv_delete).setOnClickListener(new SortItemClickListener(this, helper));
    }
}
