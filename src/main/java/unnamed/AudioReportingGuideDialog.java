/*
 * Modal confirmation dialog built on BaseDialog. It supplies its layout id, wires the cancel and
 * confirm text views in initViews, and centers and sizes the window in setupWindow. Cancel only
 * dismisses. Confirm first forwards the click to the listener given to the constructor, then
 * dismisses.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evledex.asrsdk.R;

/**
 * 语音主动上报指引
 *
 */
public final class AudioReportingGuideDialog extends BaseDialog {
    public final View.OnClickListener confirmListener;

    public AudioReportingGuideDialog(Context context, View.OnClickListener listener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "onConfirmClick");
        this.confirmListener = listener;
    }

    /**
     * The static helpers take the dialog explicitly, and the anonymous listeners in initViews call
     * them with the captured dialog.
     */
    public static final void onCancelClick(AudioReportingGuideDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }

    public static final void onConfirmClick(AudioReportingGuideDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The caller's listener runs before dismiss, so it gets the confirm view while the dialog
        // is still showing.
        dialog.confirmListener.onClick(view);
        dialog.dismiss();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_layout_dialog_audio_reporting_guide;
    }

    @Override
    public final void initViews() {
        // Taps outside the dialog don't dismiss it, so a touch closes it only through one of the
        // two buttons.
        this.setCanceledOnTouchOutside(false);
        final AudioReportingGuideDialog dialog = this;
        ((TextView)this.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AudioReportingGuideDialog.onCancelClick(dialog, view);
            }
        });
        ((TextView)this.findViewById(R.id.tvConfirm)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AudioReportingGuideDialog.onConfirmClick(dialog, view);
            }
        });
    }

    @Override
    public final void setupWindow() {
        Window window = this.getWindow();
        // getWindow can return null, so each later use of window and params is guarded separately.
        WindowManager.LayoutParams params = window == null ? null : window.getAttributes();
        if (params != null) {
            params.gravity = Gravity.CENTER;
        }

        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        if (params != null) {
            // The width is four fifths of the screen width in pixels. On a 1080-pixel screen, 1080
            // * 4 = 4320 and 4320 / 5 = 864; multiplying first keeps integer division from losing
            // the fraction.
            params.width = metrics.widthPixels * 4 / 5;
        }

        if (window != null) {
            window.setWindowAnimations(this.getAnimationStyle());
        }

        if (window != null) {
            // The attributes are written back last, so the gravity and width changes take effect.
            window.setAttributes(params);
        }

    }
}
