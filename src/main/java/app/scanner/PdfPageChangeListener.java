/*
 * Keeps the PDF file's current page in step with the viewer and updates the indicator, converting
 * the zero-based page so that page 0 shows as 1.
 */
package app.scanner;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

public class PdfPageChangeListener implements OnPageChangeListener {

    public final PreviewAdapter.PreviewViewHolder owner;

    @Override
    public void onPageChanged(int page, int pageCount) {
        owner.pdfFile.setCurrentPage(page);
        PreviewAdapter.PreviewViewHolder.showPageIndicator(owner, page + 1, owner.pdfView.getPageCount());
    }

    public PdfPageChangeListener(PreviewAdapter.PreviewViewHolder owner) {
        this.owner = owner;
    }
}
