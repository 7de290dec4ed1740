/*
 * Handles the export type picked in the text preview's share dialog. The edited text is shared
 * directly, written to a .txt file, or sent to a server export that fills a file named after the
 * type.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.TextPreviewActivity;

import java.io.File;

public class TextPreviewShareHandler implements ShareTextDialog.OnExportTypeListener {
    public final TextPreviewActivity activity;

    public TextPreviewShareHandler(TextPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTypeSelected(SharePopup.FileType2 type) {
        if (type == SharePopup.FileType2.DIRECT_TEXT) {
            AppUtils.shareText(activity.context, activity.editText.getText().toString());
        } else if (type == SharePopup.FileType2.TXT) {
            // Example: an exportFileName of "note" gives exportDir + "note.txt". The dialog opens
            // with the written file's absolute path, and a write error only shows a toast.
            final String exportFile = AppConfig.exportDir + activity.exportFileName + ".txt";
            AppUtils2.writeFile(activity.editText.getText().toString(), new File(exportFile), new FileResultCallback() {
                @Override
                public void onFile(File file) {
                    activity.showDialog(file.getAbsolutePath(), type, ExportStatus.SHARE);
                }

                @Override
                public void onException(Exception e) {
                    ToastUtils2.showToast(AppUtils2.getAppContext().getString(R.string.cls_export_share_failed));
                }
            });
        } else {
            OcrPresenter2 presenter = (OcrPresenter2) activity.presenter;
            String text = activity.editText.getText().toString();
            String fileName = activity.exportFileName;
            ExportStatus status = ExportStatus.SHARE;
            // The extension is the lowercased constant name, so a type named X gives fileName +
            // ".x". Any old file at that path is deleted and an empty one created before the
            // export.
            String exportFile = AppConfig.exportDir + fileName + "." + type.toString().toLowerCase();
            AppUtils2.deleteRecursively(exportFile);
            AppUtils2.createFile(exportFile);
            ShareExportCallback callback = new ShareExportCallback(presenter, type, exportFile, status);
            // Only ordinal 6 starts the request; ShareExportCallback then writes the decoded
            // document into exportFile.
            if (type.ordinal() == 6) {
                OcrApi.exportText(text, "false", callback);
            }
        }
    }
}
