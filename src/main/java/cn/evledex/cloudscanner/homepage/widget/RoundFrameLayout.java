/*
 * FrameLayout that clips its children to a rectangle whose four corners each take their own radius
 * from XML attributes. onLayout rebuilds the clip path for the current size, and dispatchDraw
 * applies it only around child drawing.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.scanner.FileUtils;

import cn.evledex.cloudscanner.R;

public class RoundFrameLayout extends FrameLayout {

    /**
     * Empty until the first layout, so children are clipped away entirely before then.
     */
    public Path clipPath = new Path();
    public float leftTopRadius = 0;
    public float leftBottomRadius = 0;
    public float rightTopRadius = 0;
    public float rightBottomRadius = 0;

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);

    }

    public final void readAttributes(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ClsRoundFrameLayout);
        // Top-left defaults to 7 dp and the other corners to 0, so with no attributes only that
        // corner is rounded.
        leftTopRadius = typedArray.getDimension(R.styleable.ClsRoundFrameLayout_cls_left_top_radius, FileUtils.dpToPxRounded(7.0f));
        leftBottomRadius = typedArray.getDimension(R.styleable.ClsRoundFrameLayout_cls_left_bottom_radius, 0);
        rightTopRadius = typedArray.getDimension(R.styleable.ClsRoundFrameLayout_cls_right_top_radius, 0);
        rightBottomRadius = typedArray.getDimension(R.styleable.ClsRoundFrameLayout_cls_right_bottom_radius, 0);
        typedArray.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The clip sits between save and restoreToCount, so it applies only to this view's
        // children and not to later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float[] outer = new float[8];
        // Path.addRoundRect reads x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left.
        outer[0] = outer[1] = leftTopRadius;
        outer[2] = outer[3] = rightTopRadius;
        outer[4] = outer[5] = rightBottomRadius;
        outer[6] = outer[7] = leftBottomRadius;


        RectF rectF = new RectF();
        // Uses local coordinates from 0,0, matching the canvas in dispatchDraw. Example: a 300×200
        // layout with a top-left radius of 21 px gives a rectangle from 0,0 to 300,200 with only
        // that corner curved.
        rectF.set(0, 0, getWidth(), getHeight());
        // reset drops the previous shape; without it, each layout pass would add another rectangle
        // to the path.
        clipPath.reset();
        clipPath.addRoundRect(rectF, outer, Path.Direction.CW);
    }
}
