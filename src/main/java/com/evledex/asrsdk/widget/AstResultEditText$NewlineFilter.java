/*
 * Rewrites inserted text that contains newlines so that each newline carries a ParagraphMarginSpan
 * sized from the owning AstResultEditText; other text passes through unchanged. The rebuilt text
 * is a new SpannableStringBuilder, so spans already on the source are not kept.
 */
package com.evledex.asrsdk.widget;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.List;

import unnamed.ParagraphMarginSpan;

public final class AstResultEditText$NewlineFilter implements InputFilter {
    public final AstResultEditText editText;

    public AstResultEditText$NewlineFilter(AstResultEditText editText) {
        this.editText = editText;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.toString();
        if (StringsKt.contains(text, "\n", false)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            source = builder;
            // A lone Enter press takes this short path and gets one span over its single
            // character.
            if (Intrinsics.areEqual(text, "\n")) {
                builder.append(text);
                builder.setSpan(new ParagraphMarginSpan(AstResultEditText.paragraphMarginOf(this.editText)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return source;
            }

            // Limit 0 keeps empty pieces. Text ending in a newline therefore splits with a
            // trailing empty string, and that last newline is restored with its span too.
            List<String> lines = StringsKt.split(text, new String[]{"\n"}, false, 0);
            // 除最后一行外，每行后补回换行并加上段落间距
            for (int index = 0; index < lines.size(); index++) {
                builder.append(lines.get(index));
                if (index != CollectionsKt.getLastIndex(lines)) {
                    int length = builder.length();
                    builder.append("\n");
                    builder.setSpan(new ParagraphMarginSpan(AstResultEditText.paragraphMarginOf(this.editText)), length, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return source;
    }
}
