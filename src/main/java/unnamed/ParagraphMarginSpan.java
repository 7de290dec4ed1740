package unnamed;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

/**
 * Space below a paragraph: set on the newline that ends it, it makes the line that holds that
 * newline taller by margin pixels.
 */
public class ParagraphMarginSpan implements LineHeightSpan {
    private final int margin;

    public ParagraphMarginSpan(int margin) {
        this.margin = margin;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        if (((Spanned) text).getSpanEnd(this) == end) {
            fm.descent += margin;
            fm.bottom += margin;
        }
    }
}
