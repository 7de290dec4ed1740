/*
 * Feeds each ValueAnimator frame into a RunningTextView, storing the animated float on the view
 * and showing it as a percentage.
 */
package app.scanner;

import android.animation.ValueAnimator;

import cn.evledex.cloudscanner.homepage.widget.RunningTextView;

public class AnimatedCounterListener implements ValueAnimator.AnimatorUpdateListener {
    public final RunningTextView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        view.displayedValue = (Float)animation.getAnimatedValue();
        // The int cast truncates toward zero, so 42.9 shows as 42%.
        view.setText((int)view.displayedValue + "%");
    }

    public AnimatedCounterListener(RunningTextView view) {
        this.view = view;
    }
}
