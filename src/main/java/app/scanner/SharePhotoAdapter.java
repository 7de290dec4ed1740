/*
 * Binds ScanImage items into a share-selection list, each with a 1-based number, a thumbnail, a
 * checkbox and a preview tap. Selection state is held on each item through isSelect and setSelect.
 * Tapping the checkbox area flips it, dims the row and asks the host ShareDocumentActivity to
 * refresh its selection state. Tapping the photo opens the single-page preview with the whole
 * list, using request code 272.
 */
package app.scanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.share.ShareDocumentActivity;
import cn.evledex.cloudscanner.homepage.share.ShareSinglePreviewActivity;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class SharePhotoAdapter extends MultiItemAdapter<ScanImage, CommonViewHolder> {

    public final Context context;
    public ShareSelectListener listener;

    public interface ShareSelectListener {
    }

    public SharePhotoAdapter(Context context, ArrayList<ScanImage> data, ShareSelectListener listener) {
        super(data);
        this.context = context;
        this.listener = listener;
        // Every item uses view type 0 with this one layout.
        setLayoutId(0, R.layout.cls_share_selected_photos_scanner);
    }

    @Override
    public void convert(CommonViewHolder holder, final ScanImage item) {
        String message = "index:" + holder.getLayoutPosition() + ",isSelect:" + item.isSelect();
        // getIndex is zero-based, so index 0 shows as "1".
        holder.setText(R.id.tv_num, String.valueOf(item.getIndex() + 1));
        File file;
        RequestBuilder<Drawable> draw;
        // Falls back to the default image when the enhance path is empty, missing or not a regular
        // file; file is assigned only after the empty check passes.
        if (TextUtils.isEmpty(item.getEnhancePath())
                || !(file = new File(item.getEnhancePath())).exists()
                || !file.isFile()) {
            draw = Glide.with(context)
                    .load(R.drawable.cls_ic_scan_preview_default);
        } else {
            // The cache signature is the file length, so a rewritten file with a different size
            // reloads, while one with the same size may show the cached image.
            draw = Glide.with(context).load(file)
                    .apply(RequestOptions.signatureOf(new ObjectKey(file.length())));
        }
        draw.into((ImageView) holder.findView(R.id.iv_photo));
        final CheckBox checkBox = (CheckBox) holder.findView(R.id.cbRight);
        checkBox.setVisibility(View.VISIBLE);
        // The checkbox ignores taps itself; the surrounding layout's listener below flips it, so
        // item state and view state change together.
        checkBox.setClickable(false);
        checkBox.setChecked(item.isSelect());
        holder.findView(R.id.checkbox_layout).setVisibility(View.VISIBLE);
        // Selected rows are drawn at 80% opacity.
        holder.setAlpha(R.id.root_view, item.isSelect() ? 0.8f : 1f);
        holder.findView(R.id.checkbox_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                item.setSelect(checkBox.isChecked());
                holder.setAlpha(R.id.root_view, checkBox.isChecked() ? 0.8f : 1f);
                // The adapter's context must be the ShareDocumentActivity; any other type throws
                // ClassCastException here and in openPreview.
                ShareDocumentActivity activity = (ShareDocumentActivity) context;
                activity.updateSelectionState();
            }
        });
        holder.findView(R.id.iv_photo).setOnClickListener(v -> openPreview(holder, v));
    }

    private void openPreview(CommonViewHolder holder, View v) {
        ShareDocumentActivity activity = (ShareDocumentActivity) context;
        // The intent gets the list, the tapped position and the host's entity; the result comes
        // back to the activity under request code 272.
        Intent intent = new Intent(activity.context, ShareSinglePreviewActivity.class);
        intent.putExtra("index", holder.getLayoutPosition());
        intent.putExtra("data", (ArrayList) data);
        intent.putExtra("task", activity.entity);
        activity.startActivityForResult(intent, 272);
    }
}
