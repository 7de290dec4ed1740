/*
 * Reacts to a share choice in the preview by exporting the current page's task through
 * OcrExportPresenter with the SHARE action. For PDF_ENCRYPT it first opens a PdfEncryptDialog and
 * exports only once a password is set. Every other type exports at once with an empty password.
 */
package app.scanner;

public class ShareActionListener2 implements PermissionDialog.Listener {
   public final PreviewFragment previewFragment;

   @Override
   public void onShareAction(final SharePopup.FileType2 type) {
      if (type == SharePopup.FileType2.PDF_ENCRYPT) {
         (new PdfEncryptDialog(this.previewFragment.context, (PdfEncryptDialog.PasswordListener)(new PdfEncryptDialog.PasswordListener() {
            @Override
            public void onPasswordSet(String password) {
               PreviewFragment fragment = ShareActionListener2.this.previewFragment;
               // The task is picked by the fragment's position when the password is set, not when
               // the dialog was opened.
               OcrExportPresenter presenter = (OcrExportPresenter)fragment.presenter;
               presenter.exportFile(presenter.tasks.get(fragment.position), ShareActionListener2.this.previewFragment.taskRecord, password, type, ShareAction2.SHARE);
            }
         }))).show();
      } else {
         PreviewFragment fragment = this.previewFragment;
         OcrExportPresenter presenter = (OcrExportPresenter)fragment.presenter;
         // The presenter must be an OcrExportPresenter, and the position must be a valid index
         // into its tasks.
         presenter.exportFile(presenter.tasks.get(fragment.position), this.previewFragment.taskRecord, "", type, ShareAction2.SHARE);
      }

   }

   public ShareActionListener2(PreviewFragment previewFragment) {
      this.previewFragment = previewFragment;
   }
}
