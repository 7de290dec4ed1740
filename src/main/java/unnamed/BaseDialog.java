/*
 * Builds a dialog from a subclass layout: onCreate drops the title, inflates the first nonzero of
 * getLayoutId, getLayoutRes and getLayoutResId, makes the window background transparent and
 * applies getStyleRes as animations when nonzero, then calls the empty hooks in a fixed order;
 * onStop calls onDetach.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 对话框基类：创建时加载子类的布局，依次调用绑定控件、初始化和窗口设置的钩子。
 */
public class BaseDialog extends Dialog {
    public Context mContext;
    /**
     * Both fields hold the same context passed to the constructor.
     */
    public Context context;
    public View rootView;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // If all three return 0, inflating resource 0 fails, so a subclass must override one of
        // them.
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutRes() != 0 ? getLayoutRes() : getLayoutResId();
        // Inflating with a null parent drops the root element's layout params from the XML.
        rootView = LayoutInflater.from(getContext()).inflate(layout, null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            // A transparent background lets the layout's own shape and corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (getStyleRes() != 0) {
                window.setWindowAnimations(getStyleRes());
            }
        }
        // The hooks run in this order after the content is set, so each can find views in
        // rootView; all are empty here.
        bindViews(rootView);
        onViewAttached(rootView);
        initCloseButton(rootView);
        initView();
        initViews();
        setupViews();
        setupWebView();
        applyWindowLayout();
        applyWindowParams();
        configWindow();
        setupWindow();
        setWindowAttributes();
        initWindow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onDetach();
    }

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutRes() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    public int getAnimStyle() {
        return 0;
    }

    public int getAnimationStyle() {
        return getAnimStyle();
    }

    public int getStyleRes() {
        return 0;
    }

    public void bindViews(View view) {
    }

    public void onViewAttached(View view) {
    }

    public void initCloseButton(View view) {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void setupViews() {
    }

    public void setupWebView() {
    }

    public void applyWindowLayout() {
    }

    public void applyWindowParams() {
    }

    public void configWindow() {
    }

    public void setupWindow() {
    }

    public void setWindowAttributes() {
    }

    public void initWindow() {
    }

    public void onDetach() {
    }
}
