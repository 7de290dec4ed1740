/*
 * Dims its area with half-opaque black and clears a rectangular window given by setPlainLocation,
 * then outlines the window's four corners with L-shaped brackets. The bracket colour, stroke and
 * arm length come from the CLSCustomTipView attributes. Until a location is set, only the dimmed
 * background is drawn.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.evledex.cloudscanner.R;

public class CustomTipView extends FrameLayout {

    //边框颜色
    public int borderColor;
    //边框粗细
    public float borderStroke;
    //边框边长
    public float borderLength;

    public Paint fillPaint, strokePaint;

    // 透明填充模式
    public PorterDuffXfermode clearMode;

    public RectF plainRect;
    public Path path;

    public int[] plainLocation;

    public CustomTipView(Context context) {
        this(context,null);
    }

    public CustomTipView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes must be read before initPaints, because the stroke paint copies borderStroke
        // and borderColor when it is created.
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        // 初始化透明填充模式
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR wipes the pixels it draws over, punching the hole through the background colour.
        // Drawn in its own layer, so only this view's pixels are wiped and what lies behind shows.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        setLayerType(LAYER_TYPE_HARDWARE, null);

        //背景颜色
        setBackgroundColor(Color.parseColor("#7f000000"));

        //描边画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(borderStroke);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(borderColor);
        path = new Path();

    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        // Without attributes the fields keep their defaults: colour 0, stroke 0 and length 0.
        if (attributeSet == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CLSCustomTipView);

        borderColor = typedArray.getColor(R.styleable.CLSCustomTipView_cls_border_color, Color.WHITE);
        // An absent dimension yields -1, which the path then uses as the arm length.
        borderLength = typedArray.getDimension(R.styleable.CLSCustomTipView_cls_border_length, -1);
        borderStroke = typedArray.getDimension(R.styleable.CLSCustomTipView_cls_border_stroke, -1);

        typedArray.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is drawn before onDraw, so clearing pixels here cuts through the dimming.
        if (plainLocation == null) {
            return;
        }

        fillPaint.setXfermode(clearMode);
        fillPaint.setAntiAlias(true);

        // plainRect holds [left, top, right, bottom] from plainLocation; CLEAR makes that area
        // transparent.
        canvas.drawRect(plainRect, fillPaint);

        // Rebuilt on every draw as four separate L shapes. With {100, 200, 300, 400} and a length
        // of 20, the top-left bracket runs from (100,220) to (100,200) to (120,200).
        path.reset();
        path.moveTo(plainLocation[0], plainLocation[1] + borderLength);
        path.lineTo(plainLocation[0], plainLocation[1]);
        path.lineTo(plainLocation[0] + borderLength, plainLocation[1]);

        path.moveTo(plainLocation[2] - borderLength, plainLocation[1]);
        path.lineTo(plainLocation[2], plainLocation[1]);
        path.lineTo(plainLocation[2], plainLocation[1] + borderLength);

        path.moveTo(plainLocation[0], plainLocation[3] - borderLength);
        path.lineTo(plainLocation[0], plainLocation[3]);
        path.lineTo(plainLocation[0] + borderLength, plainLocation[3]);

        path.moveTo(plainLocation[2] - borderLength, plainLocation[3]);
        path.lineTo(plainLocation[2], plainLocation[3]);
        path.lineTo(plainLocation[2], plainLocation[3] - borderLength);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Needs at least four values in the order left, top, right, bottom. The array is kept by
     * reference: later edits to it move the brackets on the next draw, but not the cleared
     * rectangle, which is copied here.
     */
    public void setPlainLocation(int[] location) {
        this.plainLocation = location;
        this.plainRect = new RectF(plainLocation[0], plainLocation[1], plainLocation[2], plainLocation[3]);
        invalidate();
    }
}
