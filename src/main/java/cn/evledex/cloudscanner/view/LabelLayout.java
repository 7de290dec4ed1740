/*
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * exceed the available width. onMeasure decides each visible child's row, stores it in that
 * child's LayoutParams.lineIndex, and records each row's height in lineHeights. onLayout then
 * reads both, so it relies on a measure pass having run over the same children. Children are
 * centered vertically within their row, and both items and rows are separated by 9dp.
 */
package cn.evledex.cloudscanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.scanner.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class LabelLayout extends ViewGroup {

    public int horizontalSpacing;
    public int verticalSpacing;
    /**
     * Row count from the last measure: 1 before any measure, 0 when there are no children.
     */
    public int lineCount = 0;
    /**
     * Height of each row, indexed by lineIndex; cleared and rebuilt on every measure.
     */
    public List<Integer> lineHeights = new ArrayList<>();

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing();
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpacing();
    }

    public final void initSpacing() {
        horizontalSpacing = AppUtils2.dpToPxRounded(9);
        verticalSpacing = AppUtils2.dpToPxRounded(9);
        lineCount = 1;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Must return this class's LayoutParams, because onMeasure and onLayout cast every child's
        // params to it.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0, left = 0;
        int lineHeight = 0;//上一行的行高
        // -1 makes the first visible child start a row.
        int currentLineIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            //每一行的行高分别是测量得到
            int childLineHeight = lineHeights.get(layoutParams.lineIndex);
            //根据行index判断是否需要换行
            if (currentLineIndex != layoutParams.lineIndex) {
                if (layoutParams.lineIndex > 0) {
                    // lineHeight still holds the previous row's height at this point, because it
                    // is only updated after this check.
                    top += (lineHeight + verticalSpacing);
                } else {
                    top = 0;
                }
                left = 0;
            }
            //当前行的行高
            lineHeight = childLineHeight;
            // Centers the child in its row: a 40 px child in a 60 px row gets childTop = top + 10.
            int childTop = top +(childLineHeight-child.getMeasuredHeight())/2;
            int childRight = left + child.getMeasuredWidth();
            int childBottom = childTop + child.getMeasuredHeight();
            child.layout(left, childTop, childRight, childBottom);
            left = childRight + horizontalSpacing;
            currentLineIndex = layoutParams.lineIndex;
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        //每一行总宽度
        int lineWidth = 0;
        //每一行总高度
        int lineHeight = 0;
        //总行数
        int lines = 0;
        //总高度
        int measureHeight = 0;
        lineHeights.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured before the GONE check; GONE children keep their old lineIndex
            // and onLayout skips them as well.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            //通过child.getMeasured获取测量值
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // lineWidth includes a trailing spacing after each child. With selfWidth 300 px,
            // spacing 9 and three 100 px children it goes 0 to 109, then 109 + 100 = 209 <= 300
            // gives 218, then 218 + 100 = 318 > 300, so the third child starts row 1 with
            // lineWidth 109. A child on an empty row is always accepted, even when it is wider
            // than the view.
            if (lineWidth == 0 || lineWidth + childWidth <= selfWidth) {
                lineWidth += (childWidth + horizontalSpacing);
                //当前行行高
                lineHeight = lineHeight < childHeight ? childHeight : lineHeight;
            } else {//超过换行
                ++lines;
                //叠加行高
                measureHeight += (lineHeight + verticalSpacing);
                lineHeights.add(lineHeight);
                //换行时，设置的行宽为该行首child的行宽
                lineWidth = childWidth + horizontalSpacing;
                //换行设置的行高为该行首child的行高
                lineHeight = childHeight;
            }
            layoutParams.lineIndex = lines;
        }
        //测量值
        int measureWidth = selfWidth;
        //Child数量为0时
        if (getChildCount() == 0) {
            lines = 0;
            measureHeight =getMinimumHeight();
            measureWidth=getMinimumWidth();
        } else {//防止换行的最后一行没有加进去
            // The loop never adds the last row, so its height is appended here at index lines.
            lineHeights.add(lines, lineHeight);
            lines = lineHeights.size();
            if (lines == 1) {//只有一行的时候，宽高为该行内容的宽高
                // With one row, the width shrinks to the content minus the trailing spacing; with
                // several rows it stays the full spec size.
                measureWidth = Math.max(0, lineWidth - horizontalSpacing);
                measureHeight = lineHeight;
            } else {
                measureHeight += lineHeight;
            }
        }
        setMeasuredDimension(widthMode(measureWidth, selfWidthMode, selfWidth), heightMode(measureHeight, selfHeightMode, selfHeight));
        lineCount = lines;
    }

    /**
     * EXACTLY takes the spec size, AT_MOST the smaller of content and spec, and UNSPECIFIED the
     * content size.
     */
    private int heightMode(int parentHeight, int heightMode, int selfHeight) {
        int measureHeight = 0;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                measureHeight = selfHeight;
                break;
            case MeasureSpec.AT_MOST:
                measureHeight = parentHeight > selfHeight ? selfHeight : parentHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                measureHeight =parentHeight;
                break;
        }
        return measureHeight;
    }

    /**
     * Applies the same rule as heightMode to the width.
     */
    private int widthMode(int parentWidth, int widthMode, int width) {
        int measureWidth = 0;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                measureWidth = width;
                break;
            case MeasureSpec.AT_MOST:
                measureWidth = parentWidth > width ? width : parentWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
                measureWidth = parentWidth;
                break;
        }
        return measureWidth;
    }

    public class LayoutParams extends ViewGroup.LayoutParams {
        public int lineIndex;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

}
