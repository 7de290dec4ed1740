/*
 * Confirm/cancel tip dialog with an optional title and content. Texts, button labels, visibility,
 * gravity and height live in public fields and are applied to the views in initViews, while
 * setTexts also updates views that are already bound. Subclasses can adjust each view through four
 * empty hooks that run at the end of initViews. Confirm can be vetoed by a ClickInterceptor, and
 * setting dismissable to false turns every dismiss call into a no-op.
 */
package app.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class TipDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * The layout must provide tv_title, tv_content, bt_next, bt_close, view_line and view_root,
     * because initViews dereferences every lookup.
     */
    public int layoutRes = R.layout.cls_dialog_tip;
    public String title, content, cancelText = "取消", confirmText = "确定";
    public TextView confirmView, cancelView, contentView, titleView;
    public int gravity = Gravity.CENTER;
    public LinearLayout rootLayout;
    public int cancelVisibility = View.VISIBLE, confirmVisibility = View.VISIBLE;
    public View dividerView;
    public ClickInterceptor interceptor;
    /**
     * The value -10086 means no fixed height: applyWindowParams sets params.height only when
     * fixedHeight differs from it.
     */
    public int fixedHeight = -10086;
    public boolean dismissable = true;

    public TipDialog2(Context context) {
        super(context);
    }

    @Override
    public int getAnimStyle() {
        return R.style.cls_dialog_scale_anim;
    }

    /**
     * Before initViews the values are only stored and applied there; afterwards the views update
     * at once. A null or empty text hides its view.
     */
    public TipDialog2 setTexts(String title, String content) {
        this.title = title;
        this.content = content;
        if (null != titleView) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (null != contentView) {
            contentView.setText(content);
            contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutRes;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.bt_next);
        cancelView = findViewById(R.id.bt_close);
        dividerView = findViewById(R.id.view_line);
        rootLayout = findViewById(R.id.view_root);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);
        titleView.setText(title);
        contentView.setText(content);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        rootLayout.setGravity(gravity);
        cancelView.setVisibility(cancelVisibility);
        confirmView.setVisibility(confirmVisibility);
        // The divider shows only when both buttons are VISIBLE; INVISIBLE counts the same as GONE
        // here.
        dividerView.setVisibility(cancelVisibility == View.VISIBLE && confirmVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        contentView.setTextIsSelectable(false);
        // The hooks run after all defaults are set, so whatever an override changes is what the
        // user sees.
        onCancelBound(cancelView);
        onConfirmBound(confirmView);
        onTitleBound(titleView);
        onContentBound(contentView);
    }

    public void onContentBound(TextView titleView) {

    }

    public void onTitleBound(TextView titleView) {

    }

    public void onConfirmBound(TextView titleView) {

    }

    public void onCancelBound(TextView titleView) {
    }

    @Override
    public void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is two thirds of the screen, divided first: 1080 gives 1080/3*2 = 720, and 1000
        // gives 333*2 = 666.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels / 3 * 2;
        if (fixedHeight != -10086) {
            params.height = fixedHeight;
        }
        window.setWindowAnimations(R.style.cls_dialog_scale_anim);
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        // With dismissable false both buttons leave the dialog open, and so does any other caller
        // of this dismiss.
        if (dismissable)
            super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Confirm asks the interceptor first, and a false answer keeps the dialog open;
                // cancel always tries to dismiss.
                if (interceptor != null) {
                    if (!interceptor.shouldDismiss()) {
                        return;
                    }
                }
                dismiss();
                break;
            case R.id.bt_close:
                dismiss();
                break;
        }
    }

    /**
     * The base shouldDismiss throws NullPointerException, so a plain ClickInterceptor set on the
     * dialog makes confirm throw.
     */
    public static class ClickInterceptor {
        public boolean shouldDismiss() {
            throw new NullPointerException();
        }
    }
}
