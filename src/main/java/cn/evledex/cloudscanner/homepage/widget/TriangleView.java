/*
 * Draws a small filled triangle with a blurred gray outer shadow, taking its orientation, color
 * and horizontal offset from XML attributes. The constructors read attributes before building
 * paints because the fill paint uses the color read from XML. Each onDraw rebuilds one path from
 * position, offsetX, fixedWidth and arrowSize and paints it twice, shadow first and fill second,
 * so the fill sits on top of the blur; setOffsetX moves the triangle and requests a redraw.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.AppUtils2;

import cn.evledex.cloudscanner.R;

public class TriangleView extends View {

    public int color;//color of triangle.
    public int fixedWidth;//size of edge.
    public int arrowSize;//size of triangle height.
    public Paint fillPaint;//paint of triangle.
    public Paint shadowPaint;//paint of triangle shadow.
    public int offsetX;//the X offset of triangle relative start position.
    public Path trianglePath = new Path();//path of triangle

    /**
     * position of triangle: 1 points up, 2 points right, 3 points down
     */
    public int position;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(5);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        shadowPaint = new Paint();//阴影画笔
        shadowPaint.setStrokeWidth(5);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER));//设置模糊程度:大小、类型

        shadowPaint.setColor(getResources().getColor(R.color.cls_color_gray_C7CECD));
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // With no attributes, offsetX, position and color keep their field defaults and fixedWidth
        // and arrowSize stay 0.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CLSTriangleView);
        offsetX = typedArray.getDimensionPixelSize(R.styleable.CLSTriangleView_cls_offset_x, 0);
        typedArray.getDimensionPixelSize(R.styleable.CLSTriangleView_cls_offset_y, 0);
        // -1 matches no case in onDraw, so an unset position leaves the path empty and nothing
        // visible is drawn.
        position = typedArray.getInt(R.styleable.CLSTriangleView_cls_position, -1);
        color = typedArray.getColor(R.styleable.CLSTriangleView_cls_p_color, Color.WHITE);
        typedArray.recycle();

        // Edge and height are fixed in dp rather than read from XML, so the triangle's height is
        // half its base.
        fixedWidth = AppUtils2.dpToPxRounded(22);
        arrowSize = AppUtils2.dpToPxRounded(11);
    }

    public int getFixedWidth() {
        return fixedWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        trianglePath.reset();
        switch (position) {
            case 0: {
                // 开启的起始点
                trianglePath.moveTo(arrowSize, 0);
                // 连接到下一个点
                trianglePath.lineTo(fixedWidth, arrowSize);
                trianglePath.lineTo(0, fixedWidth / 2);
                break;
            }
            // Base along y = arrowSize with the apex at y = 0, so the triangle points up.
            case 1: {
                trianglePath.moveTo(offsetX, arrowSize);
                trianglePath.lineTo(fixedWidth + offsetX, arrowSize);
                // The apex x is the midpoint of the base: with offsetX 10 and fixedWidth 66 px,
                // (20 + 66) / 2 = 43; integer division drops any half pixel.
                trianglePath.lineTo((2 * offsetX + fixedWidth) / 2, 0);
                break;
            }
            // Vertical edge at x = 0 and apex at x = arrowSize, halfway down, so the triangle
            // points right.
            case 2: {
                trianglePath.moveTo(0, 0);
                trianglePath.lineTo(0, fixedWidth);
                trianglePath.lineTo(arrowSize, fixedWidth / 2);
                break;
            }
            // Base along the top edge and apex at y = arrowSize, so the triangle points down, with
            // the same midpoint apex as case 1.
            case 3: {
                trianglePath.moveTo(offsetX, 0);
                trianglePath.lineTo(fixedWidth + offsetX, 0);
                trianglePath.lineTo((2 * offsetX + fixedWidth) / 2, arrowSize);
                break;
            }
        }
        canvas.drawPath(trianglePath, shadowPaint);
        canvas.drawPath(trianglePath, fillPaint);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        invalidate();
    }
}
