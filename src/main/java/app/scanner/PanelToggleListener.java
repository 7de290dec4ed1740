/*
 * Click handler that toggles a slide-down panel on the given activity: it hides the panel through
 * the activity when shown, and otherwise shows the cover and animates the container into place,
 * keeping the shared isPanelShown flag in step.
 */
package app.scanner;

import android.animation.ObjectAnimator;
import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity2;

public class PanelToggleListener implements View.OnClickListener {
    public final ImageSelectorActivity2 activity;

    public PanelToggleListener(ImageSelectorActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the activity forbids toggling.
        if (!activity.canTogglePanel) {
            return;
        }
        if (activity.isPanelShown) {
            // 收起
            activity.hidePanel();
        } else {
            if (!activity.isPanelShown) {
                activity.panelCover.setVisibility(View.VISIBLE);
                // 展示
                ObjectAnimator animator = ObjectAnimator.ofFloat(activity.panelContainer, "translationY",
                        -activity.panelContainer.getHeight(), 0).setDuration(300);
                // The animation starts at minus the container height, so the panel slides down
                // from just above its resting place to 0 over 300 ms.
                animator.addListener(new ShowViewOnStartListener(activity));
                animator.start();
                // Set right after start rather than at the animation's end, so a second quick
                // click already hides the panel.
                activity.isPanelShown = true;
            }
        }
    }
}
