package app.scanner;

import android.graphics.drawable.Drawable;

import unnamed.di1;
import unnamed.wh1;

public class DrawableImageTarget extends wh1 {

    public final PreviewAdapter.PreviewViewHolder viewHolder;

    //加载完成回调
    @Override
    public void onResourceReady(Object resource, di1 transition) {
        // The cast throws ClassCastException for anything but a Drawable. The image goes to the
        // holder given at construction.
        Drawable resource1 = (Drawable) resource;
        viewHolder.enhanceImage.setImageDrawable(resource1);
    }

    public DrawableImageTarget(PreviewAdapter.PreviewViewHolder holder) {
        super();
        this.viewHolder = holder;
    }
}
