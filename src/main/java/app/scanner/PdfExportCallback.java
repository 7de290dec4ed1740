/*
 * Password callback for PDF export. Once a password is set, it shows the loading dialog with the
 * export message and starts PdfExporter.exportTasks on the stored files, passing the same password
 * and result callback.
 */
package app.scanner;

import android.content.Context;

import cn.evledex.cloudscanner.R;

import java.util.List;

public class PdfExportCallback implements PdfEncryptDialog.PasswordListener {
    public final LoadingDialog dialog;
    public final Context context;
    public final List files;
    public final PdfExporter.ResultCallback callback;

    public PdfExportCallback(LoadingDialog dialog, Context context, List files, PdfExporter.ResultCallback callback) {
        this.dialog=dialog;
        this.context = context;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void onPasswordSet(String pwd) {
        dialog.show(context.getString(R.string.cls_export_pdf_loading));
        PdfExporter.exportTasks(files, pwd, callback);
    }
}
