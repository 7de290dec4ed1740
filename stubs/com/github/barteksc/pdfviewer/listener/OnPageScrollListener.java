// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnPageScrollListener.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
