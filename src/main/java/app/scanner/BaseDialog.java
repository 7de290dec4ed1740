package app.scanner;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.evledex.cloudscanner.R;

/**
 * Base of the scanner's dialogs. onCreate inflates getLayoutId(), lays the window out in
 * applyWindowParams() (gravity, width and animation from the getters below), then calls
 * initViews(), so views can be looked up only from initViews on.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.cls_dialog);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Four fifths of the screen width unless a subclass says otherwise.
     */
    public int getDialogWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    /**
     * Window animation style; 0 keeps the theme's.
     */
    public int getAnimStyle() {
        return 0;
    }

    public void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();
        params.width = getDialogWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (getAnimStyle() != 0) {
            window.setWindowAnimations(getAnimStyle());
        }
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        applyWindowParams();
        initViews();
    }
}
