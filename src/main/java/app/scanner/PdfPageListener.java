/*
 * Reports scroll position to the plagiarism-check preview activity. It passes a one-based page
 * number and the PDF view's page count so the activity can update its page indicator.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartyPlagiarismCheckRecordPreviewActivity;

import com.github.barteksc.pdfviewer.PDFView;

import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

public final class PdfPageListener implements OnPageScrollListener {

    public final PartyPlagiarismCheckRecordPreviewActivity activity;

    public PdfPageListener(PartyPlagiarismCheckRecordPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int page, float positionOffset) {
        // A zero offset forces index 0, so the indicator then reads page 1. For example, page 3
        // with offset 0.5 shows 4, and any page with offset 0 shows 1.
        if (positionOffset == 0.0F) {
            page = 0;
        }

        PartyPlagiarismCheckRecordPreviewActivity previewActivity = this.activity;
        ++page;
        PDFView pdfView = previewActivity.getPdfView();
        previewActivity.showPageIndicator(page, pdfView.getPageCount());
    }
}
