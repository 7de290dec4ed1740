package com.evledex.asrsdk.ui;

import android.animation.ValueAnimator;

public final class AstResultActivity2$FadeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$FadeAnimatorListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        activity.readTipView.setAlpha(alpha);
        // Hidden only at exactly 0, so a fade must end at 0 to remove the tip from layout.
        if (alpha == 0.0F) {
            activity.readTipView.setVisibility(8);
        }
    }
}
