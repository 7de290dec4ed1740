/*
 * Draws an image span vertically centered on its text line. The span's drawable is cached through
 * a weak reference, and it is fetched again from getDrawable whenever the reference is missing or
 * has been cleared.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class WeakDrawableImageSpan extends ImageSpan {

    public WeakReference<Drawable> drawableRef;

    public WeakDrawableImageSpan(final Drawable d) {
        super(d);
        Intrinsics.checkNotNullParameter(d, "d");
    }

    @Override
    public final void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                           final float x, final int top, final int y, final int bottom, final Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(paint, "paint");
        final WeakReference<Drawable> weakReference = drawableRef;
        Drawable drawable;
        if (weakReference != null) {
            drawable = weakReference.get();
        } else {
            drawable = null;
        }
        if (drawable == null) {
            drawable = this.getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        Intrinsics.checkNotNull(drawable);
        // save and restore keep the translate below from moving whatever is drawn on the canvas
        // afterward.
        canvas.save();
        // Example: with y=100, ascent=-20, descent=5 and bounds bottom 16, the sum (105+80)/2
        // gives 92 by integer division, and minus 8 gives 84, so the image spans 84 to 100 around
        // the line's midpoint.
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // 图片在文字行内垂直居中
        canvas.translate(x, ((y + fontMetricsInt.descent) + y + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2);
        drawable.draw(canvas);
        canvas.restore();
    }


}
