package app.scanner;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Ref;

/**
 * Shows a loaded page in a watermark preview row and sizes the photo frame to the page, at the
 * adapter's image width, so the watermark overlay covers exactly the page.
 */
public class ImageLoadTarget extends SimpleTarget<Bitmap> {
    public final WaterMarkPreviewAdapter adapter;
    public final Ref.ObjectRef<FrameLayout> photoLayout;
    public final Ref.ObjectRef<ImageView> image;
    public final Ref.ObjectRef<FrameLayout> contentLayout;

    public ImageLoadTarget(WaterMarkPreviewAdapter adapter, Ref.ObjectRef<FrameLayout> photoLayout,
                           Ref.ObjectRef<ImageView> image, Ref.ObjectRef<FrameLayout> contentLayout) {
        this.adapter = adapter;
        this.photoLayout = photoLayout;
        this.image = image;
        this.contentLayout = contentLayout;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        ViewGroup.LayoutParams params = photoLayout.element.getLayoutParams();
        params.width = adapter.imageWidth;
        params.height = adapter.imageWidth * resource.getHeight() / resource.getWidth();
        photoLayout.element.setLayoutParams(params);
        image.element.setImageBitmap(resource);
    }
}
