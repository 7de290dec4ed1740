/*
 * Animator listener that makes the selector activity's animatedView visible as soon as the
 * animation it is attached to starts, so the view is shown for the animation's whole run.
 */
package app.scanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity2;

public class ShowViewOnStartListener extends AnimatorListenerAdapter {
    

    
    public final ImageSelectorActivity2 activity;

    public ShowViewOnStartListener(ImageSelectorActivity2 imageSelectorActivity) {
        this.activity = imageSelectorActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        this.activity.animatedView.setVisibility(View.VISIBLE);
    }
}
