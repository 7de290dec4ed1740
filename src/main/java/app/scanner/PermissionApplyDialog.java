/*
 * Dialog tied to a permission request code, with a next button and a close button. Callers set the
 * title and body through setTitleRes and setContent, and optionally the confirm and close
 * listeners. They must do this before the views are built, because initViews copies the title and
 * content into the text views only once.
 */
package app.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.view.CircularLinearLayout;

public class PermissionApplyDialog extends BaseDialog {
    public Context context;
    public TextView contentView;
    public TextView titleView;
    public CircularLinearLayout circularLayout;
    public int requestCode;
    public String title;

    /**
     * 获取视图id
     */
    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_permission_apply;
    }

    /**
     * 初始化组件
     */
    @Override
    public void initViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        circularLayout = (CircularLinearLayout) findViewById(R.id.circular_layout);
        findViewById(R.id.bt_next).setOnClickListener(this::onClick);
        findViewById(R.id.bt_close).setOnClickListener(this::onClick);
        // Neither an outside touch nor the back key closes the dialog, so the user can leave it
        // only through its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setDimAmount(0.5f);
        circularLayout.setRadius(10);
        titleView.setText(title);
        contentView.setText(content);
        // Each time the views are built, the preference keyed by the request code is reset to
        // false; for example, code 102 writes the key EasyPermissionsHelper102.
        FileUtils.putPreference("EasyPermissionsHelper" + requestCode, Boolean.FALSE);
    }

    public PermissionApplyDialog(Context context, int requestCode) {
        super(context);
        this.context = context;
        this.requestCode = requestCode;
    }

    public String content;

    public PermissionApplyDialog setContent(int content) {
        this.content = context.getString(content);
        // For one specific package name, a brand name inside the text is swapped for another, and
        // every other package keeps the text unchanged; replaceAll reads the pattern as a regex,
        // which here has no special characters.
        if (!TextUtils.isEmpty(this.content)) {
            // 特定渠道包替换应用名称
            switch (getContext().getPackageName()) {
                case "com.chinamobile.qt.partyschool.release":
                    this.content = this.content.replaceAll("AI扫描王", "云扫描");
                    break;
            }
        }
        // Returns the dialog so it can be chained with setTitleRes before showing.
        return this;

    }

    public PermissionApplyDialog setTitleRes(int title) {
        this.title = context.getString(title);
        if (!TextUtils.isEmpty(this.title)) {
            switch (getContext().getPackageName()) {
                case "com.chinamobile.qt.partyschool.release":
                    this.title = this.title.replaceAll("AI扫描王", "云扫描");
                    break;
            }
        }
        return this;
    }

    public void onClick(View v) {
        int viewId = v.getId();
        // Next dismisses the dialog before notifying the confirm listener, while close notifies
        // its listener first and dismisses afterwards; a null listener is skipped in both cases.
        if (viewId == R.id.bt_next) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } else if (viewId == R.id.bt_close) {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
            dismiss();
        }
    }

    public View.OnClickListener confirmListener;
    public View.OnClickListener closeListener;
}
