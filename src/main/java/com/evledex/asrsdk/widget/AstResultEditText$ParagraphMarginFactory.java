package com.evledex.asrsdk.widget;

import unnamed.DensityUtil;
import unnamed.he2;
import unnamed.pf2;

public final class AstResultEditText$ParagraphMarginFactory extends pf2 implements he2 {
    public static final AstResultEditText$ParagraphMarginFactory INSTANCE = new AstResultEditText$ParagraphMarginFactory();

    public AstResultEditText$ParagraphMarginFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // 10 dp in pixels, truncated to int. At density 2.75 this gives 27.5, stored as 27.
        return (int) DensityUtil.dpToPx(10.0F);
    }
}
