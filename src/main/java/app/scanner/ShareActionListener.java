/*
 * Shares the current entity of the Word preview in the chosen format by calling exportFile on the
 * activity's presenter, cast to ConfigSource. For an encrypted PDF it first asks for a password;
 * for any other type it passes an empty password. Nothing happens when there is no current entity.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.WordPreviewActivity;

public class ShareActionListener implements PermissionDialog.Listener {

    public final WordPreviewActivity activity;

    public ShareActionListener(WordPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareAction(final SharePopup.FileType2 type) {
        final ScanWordTask wordRecord = activity.convertState.getCurrentEntity();
        if (wordRecord == null) return;
        if (type == SharePopup.FileType2.PDF_ENCRYPT) {
            PdfEncryptDialog encryptDialog = new PdfEncryptDialog(activity.context, new PdfEncryptDialog.PasswordListener() {
                @Override
                public void onPasswordSet(String password) {
                    ((ConfigSource) activity.presenter).exportFile(wordRecord, password, activity.exportFileName, type, ShareAction2.SHARE);
                }
            });
            encryptDialog.show();
        } else {
            ((ConfigSource) activity.presenter).exportFile(wordRecord, "", activity.exportFileName, type, ShareAction2.SHARE);
        }
    }
}
