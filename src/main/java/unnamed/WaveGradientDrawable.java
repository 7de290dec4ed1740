package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * The background of a wave label: a round gradient that grows from a touch point over the whole
 * label (expand) and shrinks back into it (collapse), between two colours.
 */
public class WaveGradientDrawable extends GradientDrawable {
    private float centerX;
    private float centerY;
    private ValueAnimator animator;

    public WaveGradientDrawable(int startColor, int endColor) {
        super(Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        setCornerRadius(DensityUtil.dpToPx(20f));
    }

    /** The point (in the label's pixels) the wave grows from. */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        Rect bounds = getBounds();
        if (bounds.width() > 0 && bounds.height() > 0) {
            setGradientCenter(x / bounds.width(), y / bounds.height());
        }
    }

    public void setColors(int startColor, int endColor) {
        setColors(new int[]{startColor, endColor});
    }

    public void expand() {
        animateRadius(1f, maxRadius());
    }

    public void collapse() {
        animateRadius(maxRadius(), 1f);
    }

    private float maxRadius() {
        Rect bounds = getBounds();
        float dx = Math.max(centerX, bounds.width() - centerX);
        float dy = Math.max(centerY, bounds.height() - centerY);
        return Math.max(1f, (float) Math.hypot(dx, dy));
    }

    private void animateRadius(float from, float to) {
        if (animator != null) {
            animator.cancel();
        }
        setGradientType(RADIAL_GRADIENT);
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(450L);
        animator.addUpdateListener(a -> setGradientRadius((float) a.getAnimatedValue()));
        animator.start();
    }
}
