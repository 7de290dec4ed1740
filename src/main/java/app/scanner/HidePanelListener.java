/*
 * Animator listener for the end of the panel-hiding animation. It sets the owner's panel to GONE,
 * then posts togglePanel(false) to run 5 ms later on the panel's message queue. If the owner has
 * no panel, nothing happens.
 */
package app.scanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 面板隐藏动画结束后的监听
 */
public class HidePanelListener extends AnimatorListenerAdapter {
    public final BaseActivity owner;

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RelativeLayout panel = this.owner.panelLayout;
        if (panel != null) {
            panel.setVisibility(8);
            this.owner.panelLayout.postDelayed(new Runnable() {
                public void run() {
                    ArrayList<MediaItem> items = BaseActivity.mediaItems;
                    owner.togglePanel(false);
                }
            }, 5);
        }
    }

    public HidePanelListener(BaseActivity owner) {
        super();
        this.owner = owner;
    }
}
