/*
 * An update listener that moves and scales a layout layer in step with an int-valued
 * ValueAnimator. It treats each animated value as a percentage, setting every property to start +
 * delta × value / 100. Values 0 to 100 therefore carry each property from its start to start plus
 * delta.
 */
package app.scanner;

import android.animation.ValueAnimator;

import cn.evledex.cloudscanner.homepage.edit.layer.ScaleLayoutLayer;

public class LayerScaleAnimator implements ValueAnimator.AnimatorUpdateListener {

    private final ScaleLayoutLayer layer;
    private final float deltaX, deltaY, startX, startY, deltaScale, startScale;

    public LayerScaleAnimator(ScaleLayoutLayer layer, float deltaX, float startX, float deltaY, float startY, float deltaScale, float startScale) {
        this.layer = layer;
        this.deltaX = deltaX;
        this.startX = startX;
        this.deltaY = deltaY;
        this.startY = startY;
        this.deltaScale = deltaScale;
        this.startScale = startScale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an animator producing Integer values, such as ValueAnimator.ofInt.
        // Example: deltaX 200, startX 50 and value 25 give 200 × 25 / 100 + 50 = 100.
        int value = (int) animation.getAnimatedValue();
        // A zero delta skips that setter entirely, leaving the property as it is.
        if (deltaX != 0)
            layer.setTranslationX(deltaX * value / 100 + startX);
        if (deltaY != 0)
            layer.setTranslationY(deltaY * value / 100 + startY);
        if (deltaScale != 0)
            layer.setScale(deltaScale * value / 100 + startScale);
    }
}
