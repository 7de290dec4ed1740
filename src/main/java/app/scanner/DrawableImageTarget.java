/*
 * A Glide target that puts the loaded Drawable into the enhanceImage view of the preview row it
 * was built for, once loading finishes; it ignores the transition argument.
 */
package app.scanner;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableImageTarget extends SimpleTarget<Drawable> {

    public final PreviewAdapter.PreviewViewHolder viewHolder;

    //加载完成回调
    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        viewHolder.enhanceImage.setImageDrawable(resource);
    }

    public DrawableImageTarget(PreviewAdapter.PreviewViewHolder holder) {
        super();
        this.viewHolder = holder;
    }
}
