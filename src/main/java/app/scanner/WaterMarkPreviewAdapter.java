/*
 * Lists image paths as preview cards, each loaded at screen width minus side padding with an
 * optional watermark overlay drawn from a shared config. Bitmaps are fetched by Glide without
 * memory or disk caching. They are handed to ImageLoadTarget together with the card's frames and
 * image view. The first card gets different padding from the rest.
 */
package app.scanner;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.WaterMarkView;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import kotlin.jvm.internal.Ref;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public final class WaterMarkPreviewAdapter extends app.scanner.BaseQuickAdapter {

    public WaterMark waterMarkConfig;

    public boolean showWaterMark;

    /**
     * Sizes are converted from dp to pixels once, when the adapter is created. On a 1080 px wide
     * screen at density 3, padding is 30 and imageWidth is 1020.
     */
    public int horizontalPadding = (int) AppUtils2.dpToPx(10.0F);
    public int verticalPadding = (int) AppUtils2.dpToPx(16.0F);
    public int imageWidth = AppUtils2.getScreenWidth() - 2 * horizontalPadding;

    public WaterMarkPreviewAdapter(List data) {
        super(R.layout.cls_item_water_mark_preview, data);
    }

    @Override
    public void convert(CommonViewHolder helper, Object item) {
        String imagePath = (String) item;
        final Ref.ObjectRef<FrameLayout> photoFrame = new Ref.ObjectRef<>();
        photoFrame.element = (FrameLayout) helper.findView(R.id.content_layout);
        final WaterMarkView waterMarkView = (WaterMarkView) helper.findView(R.id.waterMarkView);
        final Ref.ObjectRef<ImageView> image = new Ref.ObjectRef<>();
        image.element = (ImageView) helper.findView(R.id.iv_photo);
        final Ref.ObjectRef<FrameLayout> flPhoto = new Ref.ObjectRef<>();
        flPhoto.element = (FrameLayout) helper.findView(R.id.fl_photo);
        final FrameLayout contentLayout = (FrameLayout) helper.findView(R.id.content_layout);
        final WaterMarkView waterMark = waterMarkView;
        // INVISIBLE rather than GONE keeps the watermark view's layout space while it is hidden.
        if (showWaterMark) {
            waterMark.setVisibility(View.VISIBLE);
            waterMark.setupWaterMark(waterMarkConfig);
        } else {
            waterMark.setVisibility(View.INVISIBLE);
        }
        // Integer.MAX_VALUE as the height with fitCenter scales each image to imageWidth wide at
        // any height. Because nothing is cached, every bind decodes the file again.
        Glide.with(context).asBitmap().apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter().override(imageWidth, Integer.MAX_VALUE)).load(imagePath).into(new ImageLoadTarget(this, flPhoto, image, photoFrame));
        // Only the first card gets top padding, so the cards below are separated by their bottom
        // padding alone, which equals the side padding.
        if (helper.getLayoutPosition() == 0) {
            int padding = horizontalPadding;
            contentLayout.setPadding(padding, verticalPadding, padding, padding);
        } else {
            int padding = horizontalPadding;
            contentLayout.setPadding(padding, 0, padding, padding);
        }

    }
}
