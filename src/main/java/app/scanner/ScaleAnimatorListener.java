/*
 * Keeps a ScaleLayoutLayer's animating flag in step with an animator and puts the layer in its
 * final state when the animation ends. On end it clears the flag, sets each of translation X,
 * translation Y and scale to start plus delta, and then calls updateLayout. A property is set only
 * when its start value is nonzero, so startScale 1.0 with deltaScale 0.5 ends at 1.5, while a
 * start of 0 leaves that property as the animation left it.
 */
package app.scanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.evledex.cloudscanner.homepage.edit.layer.ScaleLayoutLayer;

public class ScaleAnimatorListener extends AnimatorListenerAdapter {

    public final ScaleLayoutLayer layer;

    public final float startTranslationX, deltaX;

    public final float startTranslationY, deltaY;

    public final float startScale, deltaScale;

    public ScaleAnimatorListener(ScaleLayoutLayer layer, float startTranslationX, float deltaX, float startTranslationY, float deltaY, float startScale, float deltaScale) {
        this.layer = layer;
        this.startTranslationX = startTranslationX;
        this.deltaX = deltaX;
        this.startTranslationY = startTranslationY;
        this.deltaY = deltaY;
        this.startScale = startScale;
        this.deltaScale = deltaScale;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ScaleLayoutLayer.setAnimating(this.layer,  false);
        if (startTranslationX != 0) {
            layer.setTranslationX(startTranslationX + deltaX);
        }
        if (startTranslationY != 0) {
            layer.setTranslationY(startTranslationY + deltaY);
        }
        if (startScale != 0) {
            layer.setScale(startScale + deltaScale);
        }

        layer.updateLayout();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Set before any frame runs, so the layer reports animating for the whole run until
        // onAnimationEnd clears it.
        ScaleLayoutLayer.setAnimating(this.layer,  true);
    }
}
