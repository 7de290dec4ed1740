/*
 * Draws volume samples as a row of vertical bars centred on the mid-line, or a single flat line
 * while idle. setVolumes and setData replace the sample list and request both a layout and a
 * redraw. The layout lets onMeasure size the width from the sample count, and the redraw has
 * onDraw scale each sample against maxVolume. setData also takes maxVolume and segmentCount from
 * its VolumeResult.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.VolumeResult;

/**
 * 语音音量显示
 */
public final class AsrWaveView extends View {

    public static final Companion Companion = new Companion((byte) 0);

    public final float strokeWidth;

    public final float barSpacing;

    public final Paint barPaint;

    public final Paint baselinePaint;

    public final List<Float> volumes;

    /**
     * Scale for bar heights. When it equals 127, onDraw also multiplies each sample by 4, and
     * onDraw resets zero or less to 127.
     */
    public float maxVolume;

    public int emptyWidth;

    public int segmentCount;

    public boolean idle;

    public static final class Companion {
        public Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Returns a value from 10 up to, but not including, 210.
     */
    public final float getRandomNum() {
        return (float) (Math.random() * 200.0 + 10.0);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // AT_MOST takes the whole available width. Under UNSPECIFIED, the width is replaced below
        // by one bar slot per sample.
        int width = mode == View.MeasureSpec.AT_MOST ? View.MeasureSpec.getSize(widthMeasureSpec) : 0;
        if (mode != View.MeasureSpec.EXACTLY) {
            widthMeasureSpec = width;
        }
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            if (!volumes.isEmpty()) {
                // Example: 25 samples with segmentCount 3 give a width of 25 times barSpacing. An
                // empty list falls back to emptyWidth.
                int count = segmentCount > volumes.size() ? segmentCount : volumes.size();
                widthMeasureSpec = (int) (barSpacing * count);
            } else {
                widthMeasureSpec = emptyWidth;
            }
        }
        setMeasuredDimension(widthMeasureSpec, View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (idle) {
            if (canvas != null) {
                canvas.drawLine(0f, getHeight() / 2.0f, (float) getWidth(), getHeight() / 2.0f, baselinePaint);
            }
        } else {
            if (maxVolume <= 0f) {
                maxVolume = 127f;
            }
            float x = 0f;
            int index = 0;
            // Bars are placed every barSpacing pixels. Drawing stops at the last sample or once x
            // passes the width, so samples beyond the width are not shown.
            for (; x <= (float) getWidth() && index < volumes.size(); x += barSpacing, index++) {
                float volume = volumes.get(index);
                float maxVolume = this.maxVolume;
                // Example: with maxVolume 127, a sample of 20 becomes 80, a ratio of about 0.63,
                // so the bar fills 63 percent of the height. Any sample of 32 or more reaches full
                // height.
                if (maxVolume == 127f) {
                    volume *= 4;
                }
                float ratio = volume / maxVolume;
                if (ratio > 1.0) {
                    ratio = 1.0f;
                }
                float barHeight = ratio * getHeight();
                // A silent sample still shows a 1 dp tick, so its slot stays visible.
                if (barHeight == 0f) {
                    barHeight = DensityUtil.dpToPx(1.0f);
                }
                float top = (getHeight() - barHeight) / 2.0f;
                float bottom = (getHeight() - barHeight) / 2.0f + barHeight;
                if (canvas != null) {
                    canvas.drawLine(x, top, x, bottom, barPaint);
                }
            }
            // The width left after the last bar gets the baseline, so a short list ends in a flat
            // line.
            if (x < ((float) getWidth())) {
                if (canvas != null) {
                    canvas.drawLine(x, getHeight() / 2.0f, (float) getWidth(), getHeight() / 2.0f, baselinePaint);
                }
            }
        }
    }

    public final void setVolumes(List<Float> list) {
        idle = false;
        volumes.clear();
        volumes.addAll(list);
        requestLayout();
        postInvalidate();
    }

    public final void setData(VolumeResult volumeResult) {
        idle = false;
        // Example: 25 samples give 25 / 10 = 2, plus 1 for the remainder, so segmentCount is 3; 20
        // samples give 2.
        int count = volumeResult.samples.size();
        // 每10个音量值为一段，不足10个也算一段
        segmentCount = count / 10 + (count % 10 != 0 ? 1 : 0);
        volumes.clear();
        volumes.addAll(volumeResult.samples);
        maxVolume = volumeResult.maxAmplitude;
        requestLayout();
        invalidate();
    }

    public AsrWaveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        strokeWidth = DensityUtil.dpToPx(2.0f);
        // Bars are stroked 2 dp wide and spaced 3 dp apart, which leaves a 1 dp gap between
        // neighbours.
        barSpacing = DensityUtil.dpToPx(3.0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        barPaint = paint;
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#cccccc"));
        linePaint.setStrokeWidth(1.0f);
        linePaint.setStyle(Paint.Style.STROKE);
        baselinePaint = linePaint;
        volumes = new ArrayList<>();
        maxVolume = 127.0f;
    }

    public final void setMaxVolume(float maxVolume) {
        this.maxVolume = maxVolume;
    }
}
