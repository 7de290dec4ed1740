/*
 * A popup showing one message with a single confirm button. The content and listener are read
 * once, in onCreate, so they must be set before the popup is created.
 */
package com.chinamobile.qt.partybuidmeeting.base.view;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zhongyizhihui.dangjianyun.release.R;

/**
 * 提示弹窗：一段内容和一个确定按钮
 */
public class CustomFullScreenOneButtonPopup extends BasePopupView {
    private String content;
    private OnConfirmListener confirmListener;

    public CustomFullScreenOneButtonPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_one_button;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // The popup is dismissed first, then the listener runs if one was set; with no listener
        // the button only closes the popup.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
