/*
 * Full-screen popup that shows a message with a checkbox and a confirm button. It loads the alert
 * config from storage, or uses a new one if none is stored. While shown it dims the activity. On
 * dismissal it restores the dim, saves the checkbox state into the config, stores it, and sends it
 * through ApiClient. dismiss() is overridden to do nothing, so the popup closes only through
 * dismissWindow, which the confirm button calls.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.AlertConfig;

/**
 * 带勾选框的提示弹窗
 */
public final class StayToastPopup extends PopupWindow {
    public View contentView;
    public Activity activity;
    public StayToastState state;
    public AlertConfig config;
    public String message;

    public StayToastPopup(Activity activity, String message) {
        this.message = message;
        this.activity = activity;
        AlertConfig alertConfig = AlertConfig.get4SP();
        if (alertConfig == null) {
            alertConfig = new AlertConfig();
        }
        this.config = alertConfig;
        this.contentView = LayoutInflater.from(this.activity).inflate(R.layout.asr_window_stay_toast, (ViewGroup) null, false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(this.contentView);
        setBackgroundDrawable(new BitmapDrawable());
        // This listener fires only after dismissWindow, since the overridden dismiss never reaches
        // the base class.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                WindowManager.LayoutParams attributes = StayToastPopup.this.activity.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                StayToastPopup.this.activity.getWindow().setAttributes(attributes);
                StayToastPopup stayToastPopup = StayToastPopup.this;
                boolean isSelected = stayToastPopup.contentView.findViewById(R.id.checkbox).isSelected();
                stayToastPopup.config.setStatus(isSelected ? 1 : 0);
                AlertConfig.put4SP(stayToastPopup.config);
                // The id is sent as text only when it is positive, and as null otherwise. The
                // status goes as "1" or "0".
                ApiClient.queryAlertConfig(stayToastPopup.config.getId() > 0 ? "" + stayToastPopup.config.getId() : null, String.valueOf(isSelected ? 1 : 0), new ResultCallback2<>());
            }
        });
        String orDefault = this.message;
        // In debug mode a fixed phrase is removed from the message. A null message then becomes
        // empty, so the text handling below never sees null.
        boolean removeBrand = AsrConfig.debugEnabled;
        if (removeBrand && orDefault != null) {
            orDefault = orDefault.replace("示例运营商", "");
        }
        if (orDefault == null) {
            orDefault = "";
        }
        this.message = orDefault;
        // Turns literal "\n" sequences into real line breaks, then indents every line with two
        // full-width spaces.
        if (this.contentView.findViewById(R.id.tv_content) != null) {
            ((TextView) this.contentView.findViewById(R.id.tv_content)).setText("　　" + orDefault.replace("\\n", "\n").replace("\n", "\n　　"));
        }
        this.contentView.findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                view.setSelected(!view.isSelected());
            }
        });
        this.contentView.findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StayToastPopup.this.dismissWindow();
            }
        });
        // The checkbox starts selected when the config says not to show, so dismissing unchanged
        // keeps that choice.
        this.contentView.findViewById(R.id.checkbox).setSelected(!this.config.isShow());
    }

    /**
     * Left empty so that outside touches and other calls to dismiss() do not close the popup.
     */
    @Override
    public final void dismiss() {
    }
    public final void dismissWindow() {
        super.dismiss();
    }

    @Override
    public final void showAsDropDown(View view) {

        WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
        attributes.alpha = 0.2f;
        this.activity.getWindow().setAttributes(attributes);

        //显示在屏幕中间
        super.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public static class StayToastState {
    }
}
