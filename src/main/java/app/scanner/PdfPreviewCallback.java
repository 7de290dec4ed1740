/*
 * Handles a PDF export result for the preview screen: dismisses the loading dialog, and when any
 * file came back it clears waterMarkApplied and shares only the first path after encryptIfNeeded;
 * an empty list shows a failure toast.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.PdfPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class  PdfPreviewCallback implements PdfExporter.ResultCallback {
    public final PdfPreviewActivity activity;
    public PdfPreviewCallback(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<String> files) {
        activity.loadingDialog.dismiss();
        if (files.size() > 0) {
            activity.waterMarkApplied = false;
            ArrayList<String> stringList = new ArrayList<>();
            stringList.add(activity.encryptIfNeeded(files.get(0)));
            activity.shareFiles(stringList);
        } else {
            ToastUtils2.showLongToast("pdf生成失败");
        }
    }
}
