/*
 * Updates the Excel preview's page indicator on each page change, turning the zero-based page into
 * a one-based one and reading the total from the activity's viewer.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ExcelPreviewActivity;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

public class ExcelPageChangeListener implements OnPageChangeListener {

    public final ExcelPreviewActivity activity;

    public ExcelPageChangeListener(ExcelPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
       activity.updatePageIndicator(page+1, activity.pdfView.getPageCount());
    }


}
