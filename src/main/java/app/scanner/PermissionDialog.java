package app.scanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.cloudscanner.R;

/**
 * Bottom sheet that picks what a recognised document is exported as: the spreadsheet (first
 * option, off by default), the Word document (second option, on by default), PDF, encrypted PDF
 * or e-mail. The picked type goes to the listener and the sheet closes.
 */
public class PermissionDialog extends BaseDialog implements View.OnClickListener {

    public interface Listener {
        void onShareAction(SharePopup.FileType2 type);
    }

    public final Listener listener;
    public boolean firstOptionVisible = false;
    public boolean secondOptionVisible = true;
    /** Shows the note that pages which could not be recognised are left out. */
    public boolean showDeniedTip = false;
    public boolean showCancelBtn = true;

    public PermissionDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_export_type;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initViews() {
        findViewById(R.id.ll_export_xlsx).setVisibility(firstOptionVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_export_docx).setVisibility(secondOptionVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_denied_tip).setVisibility(showDeniedTip ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_close).setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.ll_export_xlsx, R.id.ll_export_docx, R.id.ll_export_pdf, R.id.ll_export_pdf_encrypt, R.id.ll_export_email, R.id.btn_close}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        dismiss();
        if (id == R.id.ll_export_xlsx) {
            listener.onShareAction(SharePopup.FileType2.XLSX);
        } else if (id == R.id.ll_export_docx) {
            listener.onShareAction(SharePopup.FileType2.DOCX);
        } else if (id == R.id.ll_export_pdf) {
            listener.onShareAction(SharePopup.FileType2.PDF);
        } else if (id == R.id.ll_export_pdf_encrypt) {
            listener.onShareAction(SharePopup.FileType2.PDF_ENCRYPT);
        } else if (id == R.id.ll_export_email) {
            listener.onShareAction(SharePopup.FileType2.EMAIL);
        }
    }
}
