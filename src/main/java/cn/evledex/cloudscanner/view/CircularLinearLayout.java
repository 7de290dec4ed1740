/*
 * LinearLayout whose children are clipped to rounded corners. On Lollipop and later, applyOutline
 * installs an outline provider with a rounded rectangle and turns on outline clipping. Otherwise
 * dispatchDraw draws the children into an offscreen layer and then erases the four corner areas
 * outside the arcs. setRadius changes the radius in dp and reinstalls the outline.
 */
package cn.evledex.cloudscanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import app.scanner.AppUtils2;

/**
 * Description: 自定义的四边圆角LinearLayout
 */
public class CircularLinearLayout extends LinearLayout {


    /**
     * Radius in dp; 4 until setRadius is called.
     */
    public int cornerRadius = 4;
    /**
     * Pixel radius used only by the layer branch of dispatchDraw; only setRadius sets it.
     */
    public int cornerRadiusPx;
    public Paint clipPaint;
    public boolean useOutlineClip = false;


    public CircularLinearLayout(Context context) {
        super(context);
        applyOutline();
    }

    public CircularLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyOutline();
    }

    public CircularLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyOutline();
    }

    public final void applyOutline() {
        // The provider below captures this radius, so a new radius only takes effect through a new
        // provider, which setRadius gets by calling this method again.
        final int radius = AppUtils2.dpToPxRounded(cornerRadius);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            useOutlineClip = true;
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }

            });
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        if (useOutlineClip) {
            super.dispatchDraw(canvas);
            return;
        }

        // The offscreen layer confines the DST_OUT erase to what the children drew into it,
        // instead of cutting into pixels drawn beneath this view.
        final int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        if(clipPaint == null){
            clipPaint = new Paint();
        }

        clipPaint.setAntiAlias(true);
        clipPaint.setFilterBitmap(true);
        // DST_OUT clears destination pixels wherever the path is painted, which leaves the corners
        // transparent.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        Path path = new Path();
        // The path starts at (0, 0): it runs down the left edge by the radius, arcs back up to (r,
        // 0), then returns home, enclosing the top-left area outside the curve.
        path.lineTo(0, cornerRadiusPx);
        path.arcTo(new RectF(0, 0, cornerRadiusPx * 2, cornerRadiusPx * 2), 180f, 90f);
        path.lineTo(0, 0);//lefttop
        path.moveTo(0, canvas.getHeight() - cornerRadiusPx);
        path.lineTo(0, canvas.getHeight());
        path.lineTo(cornerRadiusPx, canvas.getHeight());//左下角
        path.addArc(new RectF(0, canvas.getHeight() - cornerRadiusPx * 2, cornerRadiusPx * 2,
                canvas.getHeight()), 90, 90);//左下角的弧
        path.moveTo(canvas.getWidth() - cornerRadiusPx, canvas.getHeight());
        path.lineTo(canvas.getWidth(), canvas.getHeight());
        path.lineTo(canvas.getWidth(), canvas.getHeight() - cornerRadiusPx);//rightbottom
        path.addArc(new RectF(canvas.getWidth() - cornerRadiusPx * 2,
                canvas.getHeight() - cornerRadiusPx * 2, canvas.getWidth(), canvas.getHeight()),
                0, 90);
        path.moveTo(canvas.getWidth(), cornerRadiusPx);
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(canvas.getWidth() - cornerRadiusPx, 0);//righttop
        path.addArc(new RectF(canvas.getWidth() - cornerRadiusPx * 2, 0, canvas.getWidth(),
                cornerRadiusPx * 2), -90, 90);//右上角的弧
        canvas.drawPath(path, clipPaint);

        canvas.restoreToCount(sc);
    }

    public void setRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        cornerRadiusPx = AppUtils2.dpToPxRounded(cornerRadius);
        applyOutline();
    }
}
