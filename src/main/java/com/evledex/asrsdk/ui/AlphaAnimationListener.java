/*
 * Fades the activity's read-tip layout: each animation frame copies the animated float into the
 * layout's alpha, and the layout is set GONE once the value reaches zero.
 */
package com.evledex.asrsdk.ui;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 透明度动画更新监听器
 */
public final class AlphaAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImportAudioDetailActivity activity;

    public AlphaAnimationListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        activity.rlReadTip.setAlpha(alpha);
        // Only an animated value of exactly 0 hides the view, as at the end of a fade that
        // finishes at 0.
        if (alpha == 0F) {
            activity.rlReadTip.setVisibility(View.GONE);
        }
    }
}
