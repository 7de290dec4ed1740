/*
 * Dialog fragment that shows a fixed tip text with up to three buttons from an inflated layout.
 * tipView and the three listeners must be assigned before onCreateDialog runs. The listeners are
 * wired when the dialog is built, and any button whose listener is still null is hidden.
 * Cancelling the dialog is routed to the negative button's click.
 */
package app.scanner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class ThreeButtonTipDialog extends AdjustDialogFragment {

    public View.OnClickListener positiveListener;
    public View.OnClickListener neutralListener;
    public View.OnClickListener negativeListener;
    public View tipView;

    public ThreeButtonTipDialog create(Context context) {
        tipView = LayoutInflater.from(context).inflate(R.layout.cls_dialog_three_tip, null);
        tipView.setVisibility(View.INVISIBLE);
        return new ThreeButtonTipDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling behaves like a negative click. If no negative listener was set, that button
        // is hidden and the click does nothing.
        tipView.findViewById(R.id.bt_negative).callOnClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        TextView contentTv = (TextView) tipView.findViewById(R.id.tv_content);
        contentTv.setText(AppUtils2.getStringById(R.string.cls_cancel_take_photo_tips));
        dialogBuilder.setView(tipView);
        Dialog dialog = dialogBuilder.setCancelable(false).create();
        // Each button is either wired or set to GONE, so the layout collapses to one, two or three
        // visible buttons.
        if (this.negativeListener != null) {
            tipView.findViewById(R.id.bt_negative).setOnClickListener(negativeListener);
        } else {
            tipView.findViewById(R.id.bt_negative).setVisibility(View.GONE);
        }
        if (this.neutralListener != null) {
            tipView.findViewById(R.id.bt_neutral).setOnClickListener(neutralListener);
        } else {
            tipView.findViewById(R.id.bt_neutral).setVisibility(View.GONE);
        }
        if (this.positiveListener != null) {
            tipView.findViewById(R.id.bt_positive).setOnClickListener(positiveListener);
        } else {
            tipView.findViewById(R.id.bt_positive).setVisibility(View.GONE);
        }
        // A transparent window background removes the default dialog frame around tipView, and the
        // gravity change centres the window on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
