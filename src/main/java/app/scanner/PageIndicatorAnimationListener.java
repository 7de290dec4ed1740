/*
 * Waits for an animation on the watermark screen and acts only when it ends; start and repeat are
 * left empty.
 */
package app.scanner;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the watermark screen's page indicator once its fade-out ends.
 */
public class PageIndicatorAnimationListener implements Animation.AnimationListener {
    public final WaterMarkActivity activity;

    public PageIndicatorAnimationListener(WaterMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the indicator also gives up its layout space.
        activity.pageText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
