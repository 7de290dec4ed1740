/*
 * Runs once a page's PDF is ready: hides the cover image and, when a PDF view is present, shows a
 * page indicator.
 */
package app.scanner;

import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfLoadingHider implements Runnable {
    public final PreviewAdapter.PreviewViewHolder pageHolder;

    public PdfLoadingHider(PreviewAdapter.PreviewViewHolder pageHolder) {
        this.pageHolder = pageHolder;
    }

    @Override
    public void run() {
        pageHolder.coverImage.setVisibility(View.GONE);
        PDFView pdfView = pageHolder.pdfView;
        if (pdfView != null) {
            PreviewAdapter.PreviewViewHolder.showPageIndicator(
                    pageHolder,
                    pdfView.getCurrentPage() + 1,
                    pageHolder.pdfView.getPageCount()
            );
        }
    }
}
