/*
 * Builds, for the lazy property in AstResultEditText, a paragraph indent span. Its first line is
 * indented by the drawn width of AsrConfig.sectionSpace, and its later lines are not indented.
 */
package com.evledex.asrsdk.widget;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import android.text.style.LeadingMarginSpan;

import unnamed.AsrConfig;

public final class AstResultEditText$LeadingMarginFactory extends Lambda implements Function0 {
    public final AstResultEditText editText;

    public AstResultEditText$LeadingMarginFactory(AstResultEditText editText) {
        super(0);
        this.editText = editText;
    }

    @Override
    public final Object invoke() {
        int firstLineIndent = (int) this.editText.getPaint().measureText(AsrConfig.sectionSpace);
        return new LeadingMarginSpan.Standard(firstLineIndent, 0);
    }
}
