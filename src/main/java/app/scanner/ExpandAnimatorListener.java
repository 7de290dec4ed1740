/*
 * When the animation ends, it tells the callback whether the menu reached OPEN or CLOSE and then
 * detaches every listener from its animator.
 */
package app.scanner;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public class ExpandAnimatorListener implements Animator.AnimatorListener {

    public final ExpandableMenu.Callback callback;
    public final ExpandableMenu.State state;
    public final ObjectAnimator animator;

    public ExpandAnimatorListener(ExpandableMenu menu, ExpandableMenu.Callback callback,
                                  ExpandableMenu.State state, ObjectAnimator animator) {
        this.callback = callback;
        this.state = state;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (callback != null) {
            if (state == ExpandableMenu.State.OPEN) {
                callback.onOpen();
            } else if (state == ExpandableMenu.State.CLOSE) {
                callback.onClose();
            }
        }
        // Removing all listeners, this one included, keeps a reused animator from repeating these
        // callbacks on its next run, but it also drops any other listener on it.
        animator.removeAllListeners();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
