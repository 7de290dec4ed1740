// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnDrawListener: draws
// over a page, the canvas moved to the page's column.
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
