/*
 * Handles the end of PDF export for the preview screen.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.PdfPreviewActivity;

import java.util.List;

public class PdfGenerateCallback implements PdfExporter.ResultCallback{
    public final PdfPreviewActivity activity;

    public PdfGenerateCallback(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<String> result) {
        activity.loadingDialog.dismiss();
        if (result.size() > 0) {
            activity.waterMarkApplied = false;
            activity.shareFile(activity.encryptIfNeeded(result.get(0)));
        } else {
            ToastUtils2.showLongToast("pdf生成失败");
        }
    }

}
