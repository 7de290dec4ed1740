/*
 * Shows a confirmation dialog anchored to the bottom of the screen for removing one entry from an
 * ExportDialog's list of added items. Confirming removes the entry at the panel's
 * pendingDeletePosition, rewrites the count text and switches the send controls between their
 * empty and non-empty states. Closing only dismisses the dialog. The listener passed in must be a
 * DeleteConfirmListener whose itemListener.dialog is the panel, because the confirm handler casts
 * it and reaches that panel through it.
 */
package app.scanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class DeleteWarnDialog extends BaseDialog {

    /**
     * Kept as the narrow DismissListener type but cast to DeleteConfirmListener on confirm, so any
     * other implementation throws ClassCastException there.
     */
    public final DismissListener listener;

    public DeleteWarnDialog(Context context, DismissListener listener) {
        super(context);
        this.listener = listener;
    }

    public TextView confirmButton;
    public TextView closeButton;


    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_warn_delete;
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        closeButton = findViewById(R.id.tv_close);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteConfirmListener confirmListener = (DeleteConfirmListener) listener;
                ExportDialog panel = confirmListener.itemListener.dialog;
                // A value of -1 means no entry is marked for deletion, which sends control to the
                // toast branch.
                int index = panel.pendingDeletePosition;
                if (index != -1) {
                    // remove the selected entry and refresh the counter
                    panel.addedAdapter.remove(index);
                    // Zero-pads the remaining count to two digits, so 3 entries show as "03" next
                    // to "/" and the maximum.
                    panel.addCountText.setText(String.format("%02d", Integer.valueOf(panel.addedAdapter.data.size())));
                    panel.totalCountText.setText("/" + panel.maxEmailCount);
                    // An emptied list hides the added-items layout and the slider, shows the empty
                    // text and resets the slider so it starts from its initial position next time.
                    if (panel.addedAdapter.data.isEmpty()) {
                        panel.alreadyAddedLayout.setVisibility(View.GONE);
                        panel.emptyAddedText.setVisibility(View.VISIBLE);
                        panel.sendButton.setVisibility(View.VISIBLE);
                        panel.sliderLock.setVisibility(View.GONE);
                        panel.sliderLock.resetSlider();
                        panel.sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_sending_bg);
                    } else {
                        panel.sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);
                    }
                } else {
                    ToastUtils2.showShortToast("\u5220\u9664\u5931\u8d25");
                }
                // Runs after either branch, so the dialog closes whether or not an entry was
                // removed.
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Uses the full display width in pixels so the bottom sheet spans the screen edge to edge.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        // The edited attributes are applied only when passed back to the window here.
        window.setAttributes(params);
    }

    public interface DismissListener {
    }
}
