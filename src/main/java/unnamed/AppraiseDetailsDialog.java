/*
 * Shows a centered confirmation dialog with a caller-supplied icon and title and an agree button.
 * Tapping the button runs the caller's callback and then dismisses the dialog. The overrides give
 * the base dialog its layout, bind the views and size the window.
 */
package unnamed;

import com.bumptech.glide.Glide;

import com.evledex.asrsdk.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;


public final class AppraiseDetailsDialog extends BaseDialog {
    public final int iconRes;
    /**
     * Must not be null, because onAgreeClick calls it with no check.
     */
    public final AppraiseDetailsDialog.ConfirmListener listener;
    public final String title;

    public AppraiseDetailsDialog(Context context, int iconRes, String title, AppraiseDetailsDialog.ConfirmListener onConfirm) {
        super(context);
        this.iconRes = iconRes;
        this.title = title;
        this.listener = onConfirm;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_layout_appraise_details;
    }

    @Override
    public final void initViews() {
        // Captured so that the anonymous click listener can hand the dialog to the static handler.
        final AppraiseDetailsDialog dialog = this;
        ((TextView) this.findViewById(R.id.tvAgree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppraiseDetailsDialog.onAgreeClick(dialog, view);
            }
        });
        Glide.with(context).load(iconRes).into((ImageView) this.findViewById(R.id.iv_icon));
        ((TextView) this.findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    public final void configWindow() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        double screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
        // dialog takes 81% of the screen width
        params.width = (int) (screenWidth * 0.81);
        this.getWindow().setWindowAnimations(this.getAnimationStyle());
        this.getWindow().setAttributes(params);
    }

    public static final void onAgreeClick(AppraiseDetailsDialog dialog, View view) {
        // The callback runs before dismiss, so the dialog is still showing while it runs.
        dialog.listener.onConfirm();
        dialog.dismiss();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
