/*
 * Handles a PDF export result for the plagiarism record preview: dismisses the loading dialog, and
 * on a non-empty list clears waterMarkSaved. Mode 1 shares the first exported path after
 * encryptOutputIfNeeded, mode 2 emails outputFile's path instead, and other modes do nothing more;
 * an empty list shows a failure toast.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartyPlagiarismCheckRecordPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PlagiarismReportCallback implements PdfExporter.ResultCallback {
    public final File outputFile ;
    public final PartyPlagiarismCheckRecordPreviewActivity activity;
    public final int mode;

    public PlagiarismReportCallback(File outputFile, PartyPlagiarismCheckRecordPreviewActivity activity, int mode) {
        this.outputFile = outputFile;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onResult(List<String> list) {
        activity.loadingDialog.dismiss();
        if(list.size() > 0) {
            this.activity.waterMarkSaved = false;
            ArrayList<String> path = new ArrayList<>();
            path.add(activity.encryptOutputIfNeeded(list.get(0)));
            if(mode == 1)
                this.activity.shareFiles(path);
            else if(mode == 2){
                activity.exportToEmail(activity.encryptOutputIfNeeded(outputFile.getAbsolutePath()));
            }
        } else {
            ToastUtils2.showLongToast("pdf生成失败");
        }
    }
}
