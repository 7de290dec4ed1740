package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's PDFView: adds the width of the widest page, which the watermark layer uses to centre
 * narrower pages.
 */
public class CustomPDFView extends PDFView {

    public CustomPDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    /** Width of the widest page at zoom 1. */
    public float getMaxPageWidth() {
        float max = 0;
        for (int i = 0; i < getPageCount(); i++) {
            max = Math.max(max, getPageSize(i).getWidth());
        }
        return max;
    }
}
