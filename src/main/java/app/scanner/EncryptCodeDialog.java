/*
 * Shows a centered dialog with an encryption code and confirm, cancel and copy buttons. The code
 * and an optional listener are fixed at construction, and the views are looked up and wired in
 * initViews. The code text is filled in when the dialog is shown.
 */
package app.scanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class EncryptCodeDialog extends BaseDialog implements View.OnClickListener {
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView encryptCodeText;
    public TextView copyButton;
    public OnConfirmListener listener;
    public String encryptCode;

    /**
     * listener may be null; confirm then only dismisses the dialog.
     */
    public EncryptCodeDialog(Context context, String encryptCode, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.encryptCode = encryptCode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_pdf_encrypt_delete_tip;
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
        encryptCodeText = findViewById(R.id.tv_encrypt_code);
        copyButton = findViewById(R.id.tv_encrypt_code_copy);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    @Override
    public int getDialogWidth() {
        return AppUtils2.dpToPxRounded(280.0F);
    }

    /**
     * Confirm hands the code to the listener and always dismisses, while cancel only dismisses.
     * Copy puts the code on the clipboard and shows a toast from the completion task, leaving the
     * dialog open.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm(encryptCode);
            }
            this.dismiss();
        } else if (v == cancelButton) {
            this.dismiss();
        } else if (v == copyButton) {
            AppUtils.copyText(getContext(), encryptCode, new Task() {
                @Override
                public void run() {
                    ToastUtils2.showLongToast("密码已复制");
                }
            });
        }
    }

    @Override
    public void show() {
        // The text is set after super.show() rather than in the constructor, where the views have
        // not been looked up yet.
        super.show();
        encryptCodeText.setText(encryptCode);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Repeats the 280 dp width from getDialogWidth on the window parameters, so the window
        // itself gets that width, centered.
        params.width = AppUtils2.dpToPxRounded(280.0F);
        window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        window.setAttributes(params);
    }

    public interface OnConfirmListener {
        void onConfirm(String encryptCode);
    }
}
