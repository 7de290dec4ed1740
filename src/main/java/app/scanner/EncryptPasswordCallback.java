/*
 * Applies a password from the PDF encryption dialog to a plagiarism-check record: it marks the
 * record encrypted, stores the password, saves the record and then shows the activity's encryption
 * indicator view.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartyPlagiarismCheckRecordPreviewActivity;

public final class EncryptPasswordCallback implements PdfEncryptDialog.PasswordListener {

    public final DocumentRecord record;

    public final PartyPlagiarismCheckRecordPreviewActivity activity;

    public EncryptPasswordCallback(DocumentRecord record, PartyPlagiarismCheckRecordPreviewActivity activity) {
        this.record = record;
        this.activity = activity;
    }

    @Override
    public final void onPasswordSet(String password) {
        record.setEncrypt(true);
        record.setEncryptPass(password);
        DataManager2.updatePartyPlagiarismCheckRecord(record);
        activity.getPdfEncryptView().setVisibility(View.VISIBLE);
    }
}
