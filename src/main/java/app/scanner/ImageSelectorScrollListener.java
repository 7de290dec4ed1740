/*
 * Forwards every scroll event of the image list to the static
 * ImageSelectorActivity.onImageListScrolled hook for one activity.
 */
package app.scanner;

import android.support.v7.widget.RecyclerView;

import cn.evledex.imageselector.ImageSelectorActivity;

/**
 * @description: 图片选择滑动事件
 **/
public class ImageSelectorScrollListener extends RecyclerView.OnScrollListener {
    public final ImageSelectorActivity activity;

    public ImageSelectorScrollListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Both state changes and each scroll step call the hook, so it can run many times during a
        // single fling.
        ImageSelectorActivity.onImageListScrolled(activity);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        ImageSelectorActivity.onImageListScrolled(activity);
    }
}
