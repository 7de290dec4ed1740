/*
 * Modal dialog shown before a permission request. Callers set the title and content from string
 * resources, and the optional button listeners, before the dialog is shown. bindViews finds the
 * views and routes both buttons to onClick. initView then copies the stored strings into those
 * views and resets the requested flag for requestCode through PermissionHelper2.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.widget.CircularLinearLayout;

public final class PermissionApplyDialog extends BaseDialog {
    public TextView contentView;
    public TextView titleView;
    public CircularLinearLayout circularLayout;
    /**
     * Either listener may stay null; onClick then just dismisses.
     */
    public View.OnClickListener nextListener;
    public View.OnClickListener closeListener;
    public String title;
    public String content;
    public Context context;
    /**
     * Suffix of the PreferenceStore key whose flag initView writes back to false.
     */
    public int requestCode;

    public PermissionApplyDialog(Context context, int requestCode) {
        super(context);
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public final void bindViews(View view) {
        contentView = view.findViewById(R.id.tv_content);
        titleView = view.findViewById(R.id.tv_title);
        circularLayout = view.findViewById(R.id.circular_layout);
        view.findViewById(R.id.bt_next).setOnClickListener(this::onClick);
        view.findViewById(R.id.bt_close).setOnClickListener(this::onClick);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_dialog_permission_apply;
    }

    @Override
    public final void initView() {
        // Neither back press nor an outside touch closes the dialog, so it ends only through its
        // two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setDimAmount(0.5f);
        circularLayout.setRadius(10);
        // title and content hold text only if setTitleRes or setContent ran before the dialog was
        // shown.
        titleView.setText(title);
        contentView.setText(content);
        PermissionHelper2.clearPermissionRequested(requestCode);
    }

    /**
     * Resolves the resource through the stored context at once and returns this, so calls can be
     * chained.
     */
    public final PermissionApplyDialog setTitleRes(@StringRes int title) {
        this.title = context.getString(title);
        return this;
    }

    public final PermissionApplyDialog setContent(@StringRes int content) {
        this.content = context.getString(content);
        return this;
    }

    public final void onClick(View view) {
        int id = view.getId();
        // The order differs by button: next dismisses before its listener runs, while close runs
        // its listener while the dialog is still showing and dismisses afterwards.
        if (id == R.id.bt_next) {
            dismiss();
            if (nextListener != null) {
                nextListener.onClick(view);
            }
        } else if (id == R.id.bt_close) {
            if (closeListener != null) {
                closeListener.onClick(view);
            }
            dismiss();
        }
    }

}
