/*
 * Supplies the paragraph spacing for the lazy property in AstResultEditText: 10 dp converted to
 * pixels, cut to a whole number and returned boxed as an Integer.
 */
package com.evledex.asrsdk.widget;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import unnamed.DensityUtil;

public final class AstResultEditText$ParagraphMarginFactory extends Lambda implements Function0 {
    public static final AstResultEditText$ParagraphMarginFactory INSTANCE = new AstResultEditText$ParagraphMarginFactory();

    public AstResultEditText$ParagraphMarginFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return (int) DensityUtil.dpToPx(10.0F);
    }
}
