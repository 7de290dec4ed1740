/*
 * Bottom-aligned, full-width dialog that offers three text export formats: DOCX, TXT and direct
 * text. A click on a format row reports the matching FileType2 to the listener, and every click,
 * including the close button, dismisses the dialog.
 */
package app.scanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.R;

public class ShareTextDialog extends BaseDialog implements View.OnClickListener {

    public LinearLayout docxExportLayout;

    public LinearLayout txtExportLayout;

    public LinearLayout directTextExportLayout;

    public final OnExportTypeListener listener;

    public ShareTextDialog(Context context, OnExportTypeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_share_text;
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
        docxExportLayout = findViewById(R.id.ll_docx_export);
        txtExportLayout = findViewById(R.id.ll_text_export);
        directTextExportLayout = findViewById(R.id.ll_direct_text_export);


        docxExportLayout.setOnClickListener(this);
        txtExportLayout.setOnClickListener(this);
        directTextExportLayout.setOnClickListener(this);

        findViewById(R.id.btn_close).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are matched by id against the three rows. The close button matches none, so it
        // only dismisses.
        if (id == docxExportLayout.getId()) {
            listener.onTypeSelected(SharePopup.FileType2.DOCX);
        } else if (id == txtExportLayout.getId()) {
            listener.onTypeSelected(SharePopup.FileType2.TXT);
        } else if (id == directTextExportLayout.getId()) {
            listener.onTypeSelected(SharePopup.FileType2.DIRECT_TEXT);
        }
        dismiss();
    }

    public interface OnExportTypeListener {
        void onTypeSelected(SharePopup.FileType2 exportType);
    }
}
