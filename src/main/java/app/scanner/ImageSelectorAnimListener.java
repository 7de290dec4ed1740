/*
 * Animator listener that makes the image selector's animated view visible as soon as its animation
 * starts, so the view is shown throughout the animation.
 */
package app.scanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity;

/**
 * 图片选择器动画监听
 *
 */
public class ImageSelectorAnimListener extends AnimatorListenerAdapter {

    public final ImageSelectorActivity activity;

    public ImageSelectorAnimListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        activity.animatedView.setVisibility(View.VISIBLE);
    }
}
