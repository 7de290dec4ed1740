/*
 * Confirm/cancel dialog whose settings live in fields until the views exist. bindViews looks up
 * the views, then setupViews pushes title, texts, colours and visibility onto them. setupViews
 * dereferences every view, so bindViews must run first. The text setters also update views that
 * are already bound, while the colour and button setters only take effect at setupViews. A click
 * asks the optional listener whether to close, and closing happens only while dismissible is true.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evledex.asrsdk.R;

public class TipDialog extends BaseDialog implements View.OnClickListener {
    public LinearLayout rootLayout;
    public int layoutId;
    public TextView titleView;
    public TextView contentView;
    public TextView confirmButton;
    public TextView cancelButton;
    public View divider;
    public String title;
    public String content;
    public String cancelText = "取消";
    public String confirmText = "确定";
    public int gravity = Gravity.CENTER;//默认居中
    public int cancelVisibility = View.VISIBLE;//默认显示
    public int confirmVisibility = View.VISIBLE;//默认显示
    public int heightPx = -10086;//非法高度，表示未指定高度
    public Context context;
    public boolean contentSelectable = false;//文本是否可选中
    public boolean dismissible = true;//是否可以关闭弹窗
    public int cancelColor = R.color.color_gray_99;//取消按钮字体颜色
    public boolean showCloseIcon = false;//是否显示关闭按钮
    public boolean showButtons = true;
    /**
     * Colour resource for the confirm text; 0 keeps the layout's colour.
     */
    public int confirmColor = 0;

    public TipDialog(Context context) {
        super(context);
        this.context = context;
        layoutId = R.layout.asr_dialog_tip;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Works before or after binding: it always stores the values and updates the views only when
     * they exist. Empty or null text hides its view.
     */
    public final TipDialog setContent(String title, String content) {
        this.title = title;
        this.content = content;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setText(content);
            contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public final TipDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmButton != null) {
            confirmButton.setText(confirmText);
        }
        return this;
    }

    public final TipDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelButton != null) {
            cancelButton.setText(cancelText);
        }
        return this;
    }

    /**
     * Each method returns whether the dialog should close after that button.
     */
    public static class ButtonListener {
        /**
         * @return Dialog是否关闭
         */
        public boolean onCancel() {
            return true;
        }

        /**
         * throw null raises a NullPointerException, so a listener used for confirm must override
         * this.
         */
        public boolean onConfirm() {
            // 子类需覆盖此方法
            throw null;
        }

    }
    @Override
    public void dismiss() {
        // With dismissible false, the close icon, the buttons and any other dismiss() call leave
        // the dialog open.
        if (dismissible)
            super.dismiss();
    }

    public ButtonListener listener;

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        rootLayout = (LinearLayout) findViewById(R.id.view_root);
        titleView = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.bt_next);
        cancelButton = findViewById(R.id.bt_close);
        divider = findViewById(R.id.view_line);
        contentView = findViewById(R.id.tv_content);
    }

    @Override
    public int getAnimStyle() {
        return R.style.dialog_scale_anim;
    }

    @Override
    public final void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is two thirds of the screen width in integer steps. Example: 1080 px gives 360 * 2
        // = 720, and 1000 px gives 333 * 2 = 666.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels / 3 * 2;
        if (heightPx != -10086) {
            lp.height = heightPx;
        }
        window.setWindowAnimations(getAnimStyle());
        window.setAttributes(lp);
    }

    @Override
    public final void setupViews() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);

        titleView.setText(title);
        contentView.setText(content);

        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        rootLayout.setGravity(gravity);
        cancelButton.setVisibility(cancelVisibility);
        cancelButton.setTextColor(ContextCompat.getColor(context, cancelColor));
        confirmButton.setVisibility(confirmVisibility);
        if (confirmColor != 0) {
            confirmButton.setTextColor(ContextCompat.getColor(context, confirmColor));
        }

        divider.setVisibility(cancelVisibility == View.VISIBLE && confirmVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        contentView.setTextIsSelectable(contentSelectable);
        // Hooks for subclasses to restyle each view after the defaults above are applied.
        onCancelBound(cancelButton);
        onConfirmBound(confirmButton);
        onTitleBound(titleView);
        onContentBound(contentView);
        // These two lines take precedence over the earlier cancelVisibility settings. With
        // showButtons true, the cancel button and divider show whatever cancelVisibility holds.
        cancelButton.setVisibility(showButtons ? View.VISIBLE : View.GONE);
        divider.setVisibility(showButtons ? View.VISIBLE : View.GONE);

        // iv_close must exist in the layout when showCloseIcon is set. Its click goes through
        // dismiss(), so it still respects dismissible.
        if (showCloseIcon && rootLayout != null) {
            View iv_close = rootLayout.findViewById(R.id.iv_close);
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(this::onCloseIconClick);
        }
    }
    private void onCloseIconClick(View view) {
        // 关闭
        dismiss();
    }

    public final TipDialog setConfirmTextColor(int colorRes) {
        confirmColor = colorRes;
        return this;
    }

    /**
     * Sets both flags, because setupViews lets showButtons override cancelVisibility for the
     * cancel button.
     */
    public final TipDialog showCancelButton() {
        showButtons = true;
        cancelVisibility = View.VISIBLE;
        return this;
    }

    // 隐藏取消按钮
    public final TipDialog hideButtons() {
        showButtons = false;
        return this;
    }

    public void onCancelBound(TextView cancel) {
    }

    public void onConfirmBound(TextView confirm) {
    }

    public void onTitleBound(TextView title) {
    }

    public void onContentBound(TextView content) {
    }

    @Override
    public void onClick(View view) {
        // With no listener, either button closes the dialog. With a listener, its return value
        // decides.
        if (view.getId() == R.id.bt_next) {
            if (listener != null ? listener.onConfirm() : true) {
                dismiss();
            }
        } else if (view.getId() == R.id.bt_close) {
            if (listener != null ? listener.onCancel() : true) {
                dismiss();
            }
        }
    }


}
