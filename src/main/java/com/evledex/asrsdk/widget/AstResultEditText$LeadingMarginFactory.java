package com.evledex.asrsdk.widget;

import android.text.style.LeadingMarginSpan;

import unnamed.AsrConfig;
import unnamed.he2;
import unnamed.pf2;

public final class AstResultEditText$LeadingMarginFactory extends pf2 implements he2 {
    public final AstResultEditText editText;

    public AstResultEditText$LeadingMarginFactory(AstResultEditText editText) {
        super(0);
        this.editText = editText;
    }

    @Override
    public final Object invoke() {
        // The first-line indent is the width of AsrConfig.sectionSpace in this view's paint.
        // Following lines get no indent.
        int firstLineIndent = (int) this.editText.getPaint().measureText(AsrConfig.sectionSpace);
        return new LeadingMarginSpan.Standard(firstLineIndent, 0);
    }
}
