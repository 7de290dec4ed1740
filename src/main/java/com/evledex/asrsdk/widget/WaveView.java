package com.evledex.asrsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Live waveform of a recording: one bar per level byte of the recorder's queue (its newest bytes,
 * one every 5 px), drawn from the right edge back.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Byte> levels = new ArrayList<>();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#467CFF"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Takes a copy of the queue's current levels and redraws. */
    public void appendWaveData(ArrayBlockingQueue<Byte> queue) {
        synchronized (levels) {
            levels.clear();
            levels.addAll(queue);
        }
        postInvalidate();
    }

    public void reset() {
        synchronized (levels) {
            levels.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle, getWidth(), middle, paint);
        synchronized (levels) {
            float x = getWidth();
            for (int i = levels.size() - 1; i >= 0 && x >= 0; i--, x -= 5) {
                float half = Math.abs(levels.get(i)) / 128f * middle;
                canvas.drawLine(x, middle - half, x, middle + half, paint);
            }
        }
    }
}
