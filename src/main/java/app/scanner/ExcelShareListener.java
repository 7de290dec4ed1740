/*
 * Handles a type picked in the Excel preview's share popup by exporting the current table through
 * the screen's ExportPresenter for sharing.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ExcelPreviewActivity;

/**
 * Exports the shown Excel result as the picked type; an encrypted PDF asks for its password
 * first.
 */
public class ExcelShareListener implements PermissionDialog.Listener {
    public final ExcelPreviewActivity activity;

    public ExcelShareListener(ExcelPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareAction(final SharePopup.FileType2 type) {
        final ExcelRecordEntity record = activity.previewData.getCurrentEntity();
        // With no table shown there is nothing to export, so the pick is ignored.
        if (record == null) {
            return;
        }
        final ExportPresenter presenter = (ExportPresenter) activity.presenter;
        // For an encrypted PDF the export starts only after the dialog returns a password; closing
        // the dialog without one exports nothing.
        if (type == SharePopup.FileType2.PDF_ENCRYPT) {
            new PdfEncryptDialog(activity, new PdfEncryptDialog.PasswordListener() {
                @Override
                public void onPasswordSet(String password) {
                    presenter.exportFile(record, password, activity.exportFileName, type, ShareAction2.SHARE);
                }
            }).show();
        } else {
            // Every other type is exported with an empty password.
            presenter.exportFile(record, "", activity.exportFileName, type, ShareAction2.SHARE);
        }
    }
}
