/*
 * Handles a share format chosen for SingleExcelPreviewFragment. PDF_ENCRYPT first asks for a
 * password in PdfEncryptDialog; other types export at once with an empty password. Both paths call
 * exportFile on the owner's presenter, which must be an ExportPresenter3, for the export entry at
 * the owner's position, as a SHARE action.
 */
package app.scanner;

public class ExportMenuListener implements PermissionDialog.Listener {

    public final SingleExcelPreviewFragment owner;

    @Override
    public void onShareAction(SharePopup.FileType2 type) {
        if (type == SharePopup.FileType2.PDF_ENCRYPT) {
            new PdfEncryptDialog(owner.context, new PdfEncryptDialog.PasswordListener() {
                @Override
                public void onPasswordSet(String pwd) {
                    ExportPresenter3 exportPresenter3 = (ExportPresenter3) owner.presenter;
                    // The presenter, position and task are read when the password arrives, not
                    // when the dialog opened.
                    exportPresenter3.exportFile(exportPresenter3.exportList.get(owner.position), owner.task, pwd, type, ShareAction.SHARE);
                }
            }).show();
        }else {
            ExportPresenter3 exportPresenter3 = (ExportPresenter3) owner.presenter;
            exportPresenter3.exportFile(exportPresenter3.exportList.get(owner.position), owner.task, "", type, ShareAction.SHARE);
        }
    }

    public ExportMenuListener(SingleExcelPreviewFragment owner) {
        this.owner=owner;
    }

}
