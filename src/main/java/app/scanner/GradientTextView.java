/*
 * Text view that paints its glyphs with a horizontal linear gradient from startColor to endColor.
 * The shader is rebuilt on each size change so that it spans the current width.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;

import kotlin.jvm.internal.Intrinsics;

public final class GradientTextView extends AppCompatTextView {
    public int startColor = Color.RED;
    public int endColor = Color.BLUE;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        TextPaint paint = getPaint();
        Intrinsics.checkNotNullExpressionValue(paint, "paint");
        // The gradient runs from x 0 to the new width w at a fixed y, and CLAMP extends the end
        // colors past it. Colors changed after layout take effect only at the next size change.
        paint.setShader(new LinearGradient(0f,
                0f,
                w,
                0f,
                startColor,
                endColor,
                Shader.TileMode.CLAMP));
    }

    public GradientTextView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
