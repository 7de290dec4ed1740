/*
 * Binds ScanImage items to zoomable PhotoViews. Each item loads its enhanced image file through
 * Glide with a RoundedCornersTransformation, or a default page drawable when the path is empty or
 * names no regular file. A click flips one adapter-wide zoomed flag and notifies clickListener,
 * and the attached recycler view becomes each PhotoView's status listener.
 */
package app.scanner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;
import cn.evledex.cloudscanner.homepage.widget.photoview.PhotoView;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PhotoPreviewAdapter extends BaseQuickAdapter<ScanImage, CommonViewHolder> {


    public final Context context;
    public OnPhotoClickListener clickListener;
    public boolean zoomed;
    public PreviewRecyclerView previewRecyclerView;

    public PhotoPreviewAdapter(int layoutResId, List<ScanImage> imageList, Context context) {
        super(layoutResId, imageList);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder helper, ScanImage item) {
        PhotoView pv = (PhotoView) helper.findView(R.id.iv_photo);
        pv.orientationEnabled = true;
        pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Set in onAttachedToRecyclerView, which RecyclerView calls when the adapter is set,
        // before any item is bound.
        pv.setStatusListener(previewRecyclerView);
        pv.setOnClickListener(this::onPhotoClicked);

        if (!TextUtils.isEmpty(item.getEnhancePath())) {
            File imgFile = new File(item.getEnhancePath());
            if (imgFile.exists() && imgFile.isFile()) {
                Glide.with(context).load(imgFile)
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, imgFile.length())))
                        .into(pv);
                return;
            }
        }
        // Setting the placeholder on every miss keeps a recycled view from showing the previous
        // item's image.
        pv.setImageResource(R.drawable.cls_ic_single_page_default);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast throws ClassCastException if the adapter is attached to any other RecyclerView
        // type.
        previewRecyclerView = (PreviewRecyclerView) recyclerView;
    }

    private void onPhotoClicked(View v) {
        if (clickListener != null) {
            // The flag flips only when a listener is registered, and it is shared by all items
            // rather than kept per page.
            zoomed = !zoomed;
            clickListener.onPhotoClick();
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();
    }

}
