/*
 * TextView that can paint a dashed horizontal line under its text across the full width, switched
 * on and off by setShowUnderLine. Line color, stroke width and dash length are fixed at
 * construction, from XML attributes or code defaults, and initPaint turns them into one stroke
 * paint that every draw reuses.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.evledex.cloudscanner.R;

/**
 * @Description: 带下划线的TextView
 */
public class UnderLineTextView extends AppCompatTextView {
    public final Path underLinePath = new Path();//下划线的轨迹
    public Paint linePaint;//下划线画笔
    public boolean showUnderLine;
    public final int lineColor;//下划线颜色
    public final float lineWidth;//下划线宽度
    /**
     * Used for both the dash and the gap, so on and off segments have equal length.
     */
    public final float dashLength;//虚线的间隔

    public UnderLineTextView(Context context) {
        super(context);
        lineColor = Color.parseColor("#FFFFFF");
        // These are raw pixel values; the XML constructors fall back to a width of 3 instead of 5.
        lineWidth = 5;
        dashLength = 8;
        initPaint();
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CLSUnderLineTextView);
        lineColor = typedArray.getColor(R.styleable.CLSUnderLineTextView_cls_line_color, Color.parseColor("#FFFFFF"));//默认白色
        lineWidth = typedArray.getDimension(R.styleable.CLSUnderLineTextView_cls_line_size, 3);
        dashLength = typedArray.getDimension(R.styleable.CLSUnderLineTextView_cls_point_size, 8);//默认8
        typedArray.recycle();
        initPaint();
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CLSUnderLineTextView);
        lineColor = typedArray.getColor(R.styleable.CLSUnderLineTextView_cls_line_color, Color.parseColor("#FFFFFF"));//默认白色
        lineWidth = typedArray.getDimension(R.styleable.CLSUnderLineTextView_cls_line_size, 3);
        dashLength = typedArray.getDimension(R.styleable.CLSUnderLineTextView_cls_point_size, 8);//默认8
        typedArray.recycle();
        initPaint();
    }

    public final void initPaint() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashLength}, 0);//画虚线
        linePaint.setPathEffect(dashPathEffect);
    }

    @Override
    public void draw(Canvas canvas) {
        if(showUnderLine){
            int measuredHeight = getMeasuredHeight();
            int measuredWidth = getMeasuredWidth();
            int lineBaseline = (int) ((measuredHeight - getTextSize()) / 2 + getTextSize()) + 10;

            this.underLinePath.reset();//移除下划线路径，方便轨迹更新
            this.underLinePath.moveTo(0, lineBaseline);
            this.underLinePath.lineTo(measuredWidth, lineBaseline);
            canvas.drawPath(underLinePath,linePaint);
        }

        // Runs after the underline is painted, so the text ends up above the dashes where they
        // overlap.
        super.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setShowUnderLine(boolean showUnderLine) {
        this.showUnderLine = showUnderLine;
        // The view is clickable only while the underline is shown.
        this.setClickable(showUnderLine);
        invalidate();
    }
}
