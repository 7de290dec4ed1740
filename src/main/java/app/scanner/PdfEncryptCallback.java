/*
 * When the encryption dialog reports a password, marks the preview activity's current PDF record
 * as encrypted, stores the password, saves the record and shows the encrypted indicator.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.PdfPreviewActivity;

public class PdfEncryptCallback implements PdfEncryptDialog.PasswordListener {
    public final PdfPreviewActivity activity;

    public PdfEncryptCallback(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordSet(String results) {
        activity.mPdf.setEncrypt(true);
        activity.mPdf.setEncryptPass(results);
        DataManager2.updatePdfRecord(activity.mPdf);
        activity.mTvEncrypt.setVisibility(View.VISIBLE);
    }
}
