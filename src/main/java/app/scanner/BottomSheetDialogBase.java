/*
 * Abstract dialog base that inflates a layout supplied by a subclass, sizes and positions its
 * window, and applies a bottom enter and exit animation style. onCreate fixes the order: inflate
 * getLayoutId(), set the content view, apply the window attributes, then call initViews().
 * Subclasses can therefore look up views in initViews, and can override getGravity or
 * getDialogWidth to change placement.
 */
package app.scanner;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.evledex.cloudscanner.R;

/**
 * 使用底部进出动画的对话框基类
 */
public abstract class BottomSheetDialogBase extends Dialog {
    public Context context;

    public void applyDialogWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = getGravity();
        layoutParams.width = getDialogWidth();
        window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        window.setAttributes(layoutParams);
    }

    /** 默认宽度为屏幕宽度的四分之三 */
    public int getDialogWidth() {
        // Example: a display 1080 pixels wide gives 1080 / 4 * 3 = 810 pixels; the float
        // arithmetic keeps fractions until the final cast truncates them.
        return (int) (getContext().getResources().getDisplayMetrics().widthPixels / 4.0F * 3.0F);
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this.context).inflate(getLayoutId(), null, false);
        requestWindowFeature(1);
        setContentView(view);
        applyDialogWindow();
        initViews();
    }

    public BottomSheetDialogBase(Context context) {
        super(context, R.style.cls_dialogOptions);
        this.context = context;
    }
}
