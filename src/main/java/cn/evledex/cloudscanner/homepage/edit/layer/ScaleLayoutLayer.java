package cn.evledex.cloudscanner.homepage.edit.layer;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import app.scanner.LayerScaleAnimator;
import app.scanner.ScaleAnimatorListener;

/**
 * Holds the photo and the drawing layers of the edit screen and carries their scale, rotation and
 * crop. clipInfo is the kept crop in this layer's own (unscaled) coordinates; while clipEnabled is
 * set (crop mode) the whole photo shows and clipRect is the frame being dragged.
 */
public class ScaleLayoutLayer extends FrameLayout {

    /**
     * The edit screen registers itself; the layer notifies nothing through it.
     */
    public interface ScaleChangeListener {
    }

    public ScaleChangeListener scaleChangeListener;
    public boolean isClipping;
    public boolean clipEnabled;
    public final RectF clipRect = new RectF();
    public RectF clipInfo;
    public boolean animating;
    public boolean locked;
    public float drawWidth;
    public float drawHeight;
    public final Matrix scaleMatrix = new Matrix();
    public final RectF mappedRect = new RectF();

    public ScaleLayoutLayer(Context context) {
        super(context);
    }

    public ScaleLayoutLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAnimating(ScaleLayoutLayer layer, boolean animating) {
        layer.animating = animating;
        layer.locked = animating;
    }

    public void setScaleChangeListener(ScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setClipInfo(RectF info) {
        clipInfo = info == null ? null : new RectF(info);
        invalidate();
    }

    public RectF getClipInfo() {
        return clipInfo == null ? null : new RectF(clipInfo);
    }

    /**
     * The size the whole photo takes on screen at the current scale.
     */
    public void refreshLayout() {
        drawWidth = getWidth() * getScaleX();
        drawHeight = getHeight() * getScaleY();
        invalidate();
    }

    public void updateLayout() {
        refreshLayout();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLayout();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (clipInfo != null && !clipEnabled) {
            canvas.clipRect(clipInfo);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Moves and scales the layer so that what shows under from (in the parent's frame, before the
     * layer's transform) ends up filling to, at the given scale. info, when given, is the crop
     * kept while it moves.
     */
    public void animateScale(float scale, RectF from, RectF to, RectF info, int duration, AnimatorListenerAdapter listener) {
        if (info != null) {
            clipInfo = new RectF(info);
        }
        Matrix inverse = new Matrix();
        getMatrix().invert(inverse);
        RectF local = new RectF(from);
        inverse.mapRect(local);
        // Pivot on the centre of that region, keeping the picture where it is.
        float[] pivot = {local.centerX(), local.centerY()};
        float[] mapped = pivot.clone();
        getMatrix().mapPoints(mapped);
        setPivotX(pivot[0]);
        setPivotY(pivot[1]);
        float startX = mapped[0] - pivot[0];
        float startY = mapped[1] - pivot[1];
        setTranslationX(startX);
        setTranslationY(startY);
        float startScale = getScaleX();
        float deltaX = to.centerX() - pivot[0] - startX;
        float deltaY = to.centerY() - pivot[1] - startY;
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new LayerScaleAnimator(this, deltaX, startX, deltaY, startY, scale - startScale, startScale));
        animator.addListener(new ScaleAnimatorListener(this, startX, deltaX, startY, deltaY, startScale, scale - startScale));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }
}
