/*
 * Animation listener that shows a dialog's tip view, and the view_root child inside it, once the
 * animator finishes.
 */
package app.scanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import cn.evledex.cloudscanner.R;

public class AnimatorEndListener extends AnimatorListenerAdapter {
    public final AdjustDialogFragment fragment;

    public AnimatorEndListener(AdjustDialogFragment adjustDialog) {
        this.fragment = adjustDialog;
    }
    /**
     * The fragment must be a ThreeButtonTipDialog at runtime; any other AdjustDialogFragment makes
     * both casts throw ClassCastException.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        ((ThreeButtonTipDialog) fragment).tipView.setVisibility(View.VISIBLE);
        ((ThreeButtonTipDialog) fragment).tipView
                .findViewById(R.id.view_root).setVisibility(View.VISIBLE);
    }
}
