/*
 * A popup showing one message with cancel and confirm buttons. onCreate reads the content, the
 * optional confirm text and both listeners once, so all must be set before the popup is created.
 */
package com.chinamobile.qt.partybuidmeeting.base.view;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zhongyizhihui.dangjianyun.release.R;

/**
 * 提示弹窗：一段内容，取消和确定两个按钮
 */
public class CustomFullScreenTwoButtonPopup extends BasePopupView {
    private String content;
    private String confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public CustomFullScreenTwoButtonPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_two_button;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView confirm = findViewById(R.id.btn_confirm);
        // Without a custom text the button keeps the text from its layout.
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        // Each button dismisses the popup before its listener runs; a null listener just closes
        // it.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * Sets both listeners in one call; either may be null, and that button then only dismisses.
     */
    public void setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }
}
