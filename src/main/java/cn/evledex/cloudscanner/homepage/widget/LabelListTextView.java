/*
 * Custom view that paints a single line of rounded tag pills, each taking its name and colours
 * from its TagEntity, and sets its height from the font plus vertical padding. onDraw places tags
 * left to right with a fixed gap and stops with a "··" pill once the next tag would overflow.
 * drawTag paints one pill using the shared Paint.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.FileUtils;
import app.scanner.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one row of rounded tags from TagEntity. When the next tag would not fit, a "··" pill is
 * drawn in its place and drawing stops.
 */
public class LabelListTextView extends View {

    /**
     * Owned copy filled by setTagList; an empty list draws nothing.
     */
    public List<TagEntity> tags = new ArrayList<>();
    /**
     * Pixel sizes converted from dp in initViews.
     */
    public float tagGap, textSize, cornerRadius, ellipsisWidth, tagPadding, verticalPadding;
    public Paint textPaint;
    public Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    public RectF tagRect = new RectF();

    public LabelListTextView(Context context) {
        super(context);
        initViews();
    }

    public LabelListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        tagGap = FileUtils.dpToPxRounded(4);
        textSize = FileUtils.dpToPxRounded(11);
        cornerRadius = FileUtils.dpToPxRounded(2);
        ellipsisWidth = FileUtils.dpToPxRounded(16);
        tagPadding = FileUtils.dpToPxRounded(4);
        verticalPadding = FileUtils.dpToPxRounded(1);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tags.size() == 0) return;
        textPaint.setTextSize(textSize);
        textPaint.getFontMetrics(fontMetrics);
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float tagHeight = verticalPadding * 2 + textHeight;
        float startX = 0;
        for (int i = 0; i < tags.size(); i++) {
            TagEntity tagText = tags.get(i);
            String label = tagText.getTagName();
            float textWidth = textPaint.measureText(label);
            float needSpanWidth = textWidth + tagPadding * 2;

            // The last tag only has to fit within the width, but every earlier tag must also leave
            // room for a gap and the ellipsis pill after it. With width 200, gap 4 and ellipsis
            // 16, a middle tag must end by 180; otherwise the ellipsis is drawn at its start
            // instead and drawing stops.
            if (i == tags.size() - 1) {
                if (startX + needSpanWidth > getWidth()) {
                    drawTag(canvas, "··", startX, ellipsisWidth, tagHeight, Color.parseColor("#006EF0"),Color.parseColor("#E6F1FE"));
                    break;
                }
            }else {
                if (startX + needSpanWidth > getWidth() - tagGap - ellipsisWidth) {
                    drawTag(canvas, "··", startX, ellipsisWidth, tagHeight, Color.parseColor("#006EF0"),Color.parseColor("#E6F1FE"));
                    break;
                }
            }
            // Both colours are strings on the entity, parsed by Color.parseColor on every draw.
            drawTag(canvas, label, startX, needSpanWidth, tagHeight, Color.parseColor(tagText.getFontColour()),Color.parseColor(tagText.getTagColour()));
            // Advances past the pill and one gap.
            startX = startX + needSpanWidth + tagGap;
        }
    }


    /**
     * Here textWidth is the width of the whole pill; the label is centred in it both horizontally
     * and vertically.
     */
    public final void drawTag(Canvas canvas, String text, float x, float textWidth, float tagHeight, int tagTextColor, int tagBackgroundColor) {
        // getHeight() is an int, so the centre is rounded down before it becomes a float.
        float centerY = getHeight() / 2;

        // One Paint serves for both the fill and the text, so its colour is set before each.
        textPaint.setColor(tagBackgroundColor);
        textPaint.setStyle(Paint.Style.FILL);
        tagRect.set(x, centerY - tagHeight / 2, x + textWidth, centerY + tagHeight / 2);
        canvas.drawRoundRect(tagRect, cornerRadius, cornerRadius, textPaint);

        textPaint.setColor(tagTextColor);
        // Offsetting by the mean of ascent and descent centres the glyphs: with ascent -12 and
        // descent 3, the baseline lies 4.5 px below centerY.
        canvas.drawText(text, x + textWidth / 2, centerY - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int desiredHeight;


        // Height depends on the text size, so the font metrics are refreshed here as well as in
        // onDraw.
        textPaint.setTextSize(textSize);
        textPaint.getFontMetrics(fontMetrics);
        desiredHeight = (int)(fontMetrics.bottom - fontMetrics.top + verticalPadding * 2);

        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Width is whatever the parent offers; tags beyond it are replaced by the ellipsis in
        // onDraw.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        switch (heightMode) {
            // Falls through into AT_MOST; height already holds the desired value, so the
            // comparison there leaves it unchanged.
            case MeasureSpec.UNSPECIFIED:
                height = desiredHeight;
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the desired height is used only when it is below the limit;
                // otherwise the limit from getDefaultSize stays.
                if (desiredHeight < heightSize)
                    height = desiredHeight;
                break;

            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
        }
        setMeasuredDimension(width, height);
    }


    public void setTextSize(float textSize) {
        this.textSize = textSize;
        requestLayout();
    }

    /**
     * Copies the entries, so later changes to the caller's list do not affect drawing, then asks
     * for a new layout and redraw.
     */
    public void setTagList(List<TagEntity> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        requestLayout();
        invalidate();
    }
}
