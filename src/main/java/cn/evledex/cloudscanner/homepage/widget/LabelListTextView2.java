/*
 * Custom view that paints a row of tag names in fixed text and background colours, shortening a
 * tag with "··" where space runs out. In editable mode the last tag drawn carries an arrow icon,
 * and an empty list shows a hint pill with the add icon. Read-only mode draws plain pills, and
 * nothing when the list is empty. onDraw lays the tags out left to right, looking one tag ahead to
 * decide where to cut. onMeasure asks getDesireWidth and getDesireHeight for the size needed to
 * show every tag plus a trailing reserve that setEditable recomputes.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.FileUtils;
import app.scanner.TagEntity;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;

public class LabelListTextView2 extends View {

    /**
     * Hint text drawn only when the list is empty and the view is editable.
     */
    public String addTagHint = "添加标签";
    /**
     * Appended to a shortened tag, or drawn alone when no prefix of the tag fits.
     */
    public String ellipsisText = "··";
    public List<String> tagTexts = new ArrayList<>();
    public float tagGap, textSize, cornerRadius, tagPadding, verticalPadding;
    public int iconSpacing;
    public int tagTextColor, tagBackgroundColor;
    public Paint textPaint;
    public Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    public RectF tagRect = new RectF();
    public Bitmap arrowBitmap;
    public Bitmap addBitmap;
    public boolean editable = true;
    /**
     * Extra width that getDesireWidth adds after all tags; it starts at 25 dp and setEditable
     * replaces it with a computed value.
     */
    public float trailingWidth;
    public float endMargin;

    public LabelListTextView2(Context context) {
        super(context);
        initViews();
    }

    public LabelListTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        tagGap = FileUtils.dpToPxRounded(3);
        textSize = FileUtils.dpToPxRounded(11);
        cornerRadius = FileUtils.dpToPxRounded(2);
        trailingWidth = FileUtils.dpToPxRounded(25);
        tagPadding = FileUtils.dpToPxRounded(4);
        verticalPadding = FileUtils.dpToPxRounded(1);
        iconSpacing = FileUtils.dpToPxRounded(2);
        endMargin = FileUtils.dpToPxRounded(4);
        tagBackgroundColor = Color.parseColor("#E6F1FE");
        tagTextColor = Color.parseColor("#006EF0");
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cls_edit_label_arrow);
        addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cls_edit_label_add);
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For an empty list the hint pill starts at x 0, with the text, the icon spacing and the
        // add icon inside the padding; read-only mode draws nothing.
        if (tagTexts.size() == 0) {
            if (editable) {
                textPaint.setTextSize(textSize);
                textPaint.getFontMetrics(fontMetrics);
                float tagHeight = fontMetrics.bottom - fontMetrics.top + verticalPadding * 2;
                String label = addTagHint;
                float textWidth = textPaint.measureText(label);
                float iconX = tagPadding + textWidth + iconSpacing;

                drawTagWithIcon(canvas, label, textWidth / 2 + tagPadding, 0, textWidth + addBitmap.getWidth() + tagPadding * 2 + iconSpacing, tagHeight, iconX, addBitmap);
            }
            return;
        }


        textPaint.setTextSize(textSize);
        textPaint.getFontMetrics(fontMetrics);
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float tagHeight = verticalPadding * 2 + textHeight;
        float startX = 0;
        for (int i = 0; i < tagTexts.size(); i++) {
            String tagText = tagTexts.get(i);
            float textWidth = textPaint.measureText(tagText);

            // Every tag except the last checks whether it and the next tag, separated by a gap,
            // both fit. The check looks only one tag ahead; later tags get the same test when
            // their turn comes.
            if (i < tagTexts.size() - 1) {
                float needSpanWidth = textWidth + tagPadding * 2;
                String nextTag = tagTexts.get(i+1);
                float nextTagWidth = textPaint.measureText(nextTag);
                float nextTagWidthSpan = nextTagWidth + tagPadding * 2;
                if (editable) {
                    // In editable mode the last tag will carry the arrow, so its look-ahead width
                    // includes the icon and its spacing.
                    if (i + 1 == tagTexts.size() - 1) {
                        nextTagWidthSpan = nextTagWidth + tagPadding * 2 + iconSpacing + arrowBitmap.getWidth();
                    }
                }
                // When the next tag would not fit, this tag becomes the final one: it is shortened
                // to fit the remaining width, gets the arrow if editable, and the loop ends. In
                // editable mode the arrow therefore sits on the last tag drawn.
                if (startX + needSpanWidth + tagGap + nextTagWidthSpan > getWidth()) {

                    // Shorten the tag until it fits with the ellipsis, or fall back to the ellipsis alone
                    String label = ellipsisText;
                    float labelWidth = textPaint.measureText(label);
                    // Tries the longest prefix first: for "Receipt" the candidates are
                    // "Receipt··", "Receip··" and so on down to "R··". The first one whose pill
                    // fits from startX is kept, and if none fits the label stays the bare
                    // ellipsis. Each step measures a new string, so the cost grows with the tag
                    // length.
                    for (int j = tagText.length(); j > 0; j --) {
                        String candidate = tagText.substring(0 ,j) + ellipsisText;
                        float candidateWidth = textPaint.measureText(candidate);
                        float space = editable?  (candidateWidth + iconSpacing + arrowBitmap.getWidth() + tagPadding * 2) : (candidateWidth + tagPadding * 2);
                        if (startX + space <= getWidth()) {
                            label = candidate;
                            labelWidth = candidateWidth;
                            break;
                        }
                    }
                    if (editable) {
                        // The text centre, pill start, pill width and icon x all derive from
                        // startX and the chosen label width. The icon follows the text after
                        // iconSpacing, inside the right padding.
                        drawTagWithIcon(canvas, label, tagPadding + startX + labelWidth / 2, startX, labelWidth + iconSpacing + arrowBitmap.getWidth() + tagPadding * 2, tagHeight, tagPadding + startX + labelWidth + iconSpacing, arrowBitmap);
                    } else {
                        drawTag(canvas, label, startX, labelWidth + tagPadding * 2, tagHeight);
                    }
                    break;
                }

                drawTag(canvas, tagText, startX, needSpanWidth, tagHeight);
                // The tag was drawn in full; advance past it and one gap.
                startX = startX + needSpanWidth + tagGap;

            }else {

                // The last tag is drawn at its full width when it fits. The look-ahead on the
                // previous tag already accounted for it; a lone tag that is too wide is shortened.
                float fullSpan = editable ? (iconSpacing + textWidth + arrowBitmap.getWidth() + tagPadding * 2) : (textWidth + tagPadding * 2);
                // Same shortening as above, but the result is written back into tagText and
                // textWidth so the drawing code below handles both the full and the shortened
                // label.
                if (startX + fullSpan > getWidth()) {
                    String label = ellipsisText;
                    float labelWidth = textPaint.measureText(label);
                    for (int j = tagText.length(); j > 0; j --) {
                        String candidate = tagText.substring(0 ,j) + ellipsisText;
                        float candidateWidth = textPaint.measureText(candidate);
                        float space = editable?  (candidateWidth + iconSpacing + arrowBitmap.getWidth() + tagPadding * 2) : (candidateWidth + tagPadding * 2);
                        if (startX + space <= getWidth()) {
                            label = candidate;
                            labelWidth = candidateWidth;
                            break;
                        }
                    }
                    tagText = label;
                    textWidth = labelWidth;
                }
                if (editable) {
                    float needSpanWidth = iconSpacing + textWidth + arrowBitmap.getWidth() + tagPadding * 2;
                    drawTagWithIcon(canvas, tagText, tagPadding + startX + textWidth / 2, startX,  needSpanWidth, tagHeight, tagPadding + startX + textWidth + iconSpacing, arrowBitmap);
                }else {
                    drawTag(canvas, tagText, startX, textWidth + tagPadding * 2, tagHeight);
                }
            }
        }
    }


    /**
     * Plain pill in the fixed colours; textWidth is the width of the whole pill and the label is
     * centred in it.
     */
    public final void drawTag(Canvas canvas, String text, float x, float textWidth, float tagHeight) {
        float centerY = getHeight() / 2;

        textPaint.setColor(tagBackgroundColor);
        textPaint.setStyle(Paint.Style.FILL);
        tagRect.set(x, centerY - tagHeight / 2, x + textWidth, centerY + tagHeight / 2);
        canvas.drawRoundRect(tagRect, cornerRadius, cornerRadius, textPaint);

        textPaint.setColor(tagTextColor);
        canvas.drawText(text, x + textWidth / 2, centerY - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
    }

    /**
     * Draws the pill from boundX with width boundWidth. The text is centred on textCenterX rather
     * than in the pill, which leaves room for the icon at iconX; the icon is centred vertically.
     */
    public final void drawTagWithIcon(Canvas canvas, String text, float textCenterX, float boundX, float boundWidth, float tagHeight, float iconX, Bitmap icon) {
        float centerY = getHeight() / 2;

        textPaint.setColor(tagBackgroundColor);
        textPaint.setStyle(Paint.Style.FILL);
        tagRect.set(boundX, centerY - tagHeight / 2, boundX + boundWidth, centerY + tagHeight / 2);
        canvas.drawRoundRect(tagRect, cornerRadius, cornerRadius, textPaint);

        textPaint.setColor(tagTextColor);
        canvas.drawText(text, textCenterX, centerY - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
        // The destination rectangle matches the bitmap's own size, so drawBitmap places it without
        // scaling.
        tagRect.set(iconX, centerY - icon.getHeight() / 2, iconX + icon.getWidth(), centerY + icon.getHeight() / 2);
        canvas.drawBitmap(icon, null,tagRect, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Desired sizes depend on the current tags, the text size and trailingWidth.
        int desiredHeight = (int) getDesireHeight();
        int desiredWidth = (int) getDesireWidth();

        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        switch (widthMode) {
            // Falls through into AT_MOST; width already holds desiredWidth, so the comparison
            // keeps it.
            case MeasureSpec.UNSPECIFIED:
                width = desiredWidth;
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the desired width is taken only when it is below the limit;
                // otherwise the offered width from getDefaultSize stays. Height follows the same
                // rules below.
                if (desiredWidth < widthSize)
                    width = desiredWidth;
                break;

            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                height = desiredHeight;
            case MeasureSpec.AT_MOST:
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
     * Copies only the tag names and skips null entries, so the drawn list can be shorter than the
     * input.
     */
    public void setLabelList(List<TagEntity> list) {
        tagTexts.clear();
        for (int i = 0; i < list.size(); i++) {
            TagEntity e = list.get(i);
            if (e != null)
                tagTexts.add(e.getTagName());
        }
        requestLayout();
        invalidate();
    }


    /**
     * Takes the tallest of the text pill and both icons, so an icon taller than the text line is
     * not cut off.
     */
    private float getDesireHeight() {
        textPaint.setTextSize(textSize);
        textPaint.getFontMetrics(fontMetrics);
        float desiredHeight = fontMetrics.bottom - fontMetrics.top + verticalPadding * 2;
        if (desiredHeight < arrowBitmap.getHeight())
            desiredHeight = arrowBitmap.getHeight();
        if (desiredHeight < addBitmap.getHeight())
            desiredHeight = addBitmap.getHeight();
        return desiredHeight;
    }

    /**
     * Empty and editable needs the hint pill, and empty and read-only needs no width. Otherwise
     * each tag adds its text, both paddings and one gap, and trailingWidth is added once. For
     * example, two tags of 40 and 30 px with padding 4 and gap 3 give 51 + 41 = 92 before
     * trailingWidth.
     */
    private float getDesireWidth() {
        float desiredWidth = 0;
        textPaint.setTextSize(textSize);
        textPaint.getFontMetrics(fontMetrics);
        if (tagTexts.size() == 0) {
            if (editable)
                return textPaint.measureText(addTagHint) + addBitmap.getWidth() + tagPadding * 2 + iconSpacing;
            else
                return 0;
        }
        for (int i = 0; i < tagTexts.size(); i++) {
            String cur = tagTexts.get(i);
            desiredWidth += textPaint.measureText(cur) + tagPadding *2 +tagGap;
        }
        return desiredWidth + trailingWidth;
    }

    /**
     * Stores the mode and recomputes trailingWidth as one ellipsis pill plus a gap and endMargin,
     * including the arrow and its spacing when editable. The new width takes effect the next time
     * the view is measured.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        float trailingSpace = editable ? (textPaint.measureText(ellipsisText) + tagGap + iconSpacing + arrowBitmap.getWidth() + tagPadding * 2 + endMargin) : (textPaint.measureText(ellipsisText) + tagGap + tagPadding * 2 + endMargin);
        trailingWidth = trailingSpace;
    }
}
