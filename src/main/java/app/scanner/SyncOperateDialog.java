/*
 * Bottom-anchored confirmation dialog for acting on a counted batch of scan tasks. type and count
 * are read when initViews runs, so callers set them before that; initViews wires the buttons and
 * fills the title and message for type 0, 1 or 2, with the count in blue bold. Confirm calls the
 * listener with the current type and then dismisses; close only dismisses.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class SyncOperateDialog extends BaseDialog {
    /**
     * Number of tasks shown in the message; read only in initViews.
     */
    public int count;
    public final OnOperateListener listener;
    public TextView closeButton;
    public TextView confirmButton;
    public TextView infoView;
    public TextView titleView;

    /**
     * Chooses the title and message (0, 1 or 2); any other value leaves both as the layout sets
     * them.
     */
    public int type;

    public interface OnOperateListener {
        void onOperate(int type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_scanner_sync_operate;
    }

    public SyncOperateDialog(Context context, OnOperateListener onOperateListener) {
        super(context);
        this.listener = onOperateListener;
    }

    @Override
    public void initViews() {
        this.confirmButton = (TextView) findViewById(R.id.tv_confirm);
        this.closeButton = (TextView) findViewById(R.id.tv_close);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.infoView = (TextView) findViewById(R.id.tv_info);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss and gets the type the dialog holds at click
                // time.
                SyncOperateDialog.this.listener.onOperate(SyncOperateDialog.this.type);
                SyncOperateDialog.this.dismiss();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SyncOperateDialog.this.dismiss();
            }
        });
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.cls_color_blue_7FFF));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Type 0 skips this block and reaches the default text at the end; 1 and 2 set their text
        // and return, and any other value returns without setting text.
        int type = this.type;
        if (type != 0) {
            if (type == 1) {
                this.titleView.setText("取消同步");
                String message = "确认要为这 " + this.count + "条 扫描任务取消同步吗？";
                SpannableString spannableString = new SpannableString(message);
                // The prefix before the number is 6 chars long. The span covers the digits plus
                // the next character, so count 12 spans 6 to 9.
                spannableString.setSpan(foregroundColorSpan, 6, String.valueOf(this.count).length() + 6 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(styleSpan, 6, String.valueOf(this.count).length() + 6 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.infoView.setText(spannableString);
                return;
            } else if (type != 2) {
                return;
            } else {
                this.titleView.setText("删除");
                String message = "确认要删除这 " + this.count + "条 扫描任务吗？";
                SpannableString spannableString = new SpannableString(message);
                // The prefix here is 7 chars, so count 5 gives a span of 7 to 9, the digit plus
                // the next character.
                spannableString.setSpan(foregroundColorSpan, 7, String.valueOf(this.count).length() + 7 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(styleSpan, 7, String.valueOf(this.count).length() + 7 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.infoView.setText(spannableString);
                return;
            }
        }
        this.titleView.setText("立即同步");
        String message = "确认要同步这 " + this.count + "条 扫描任务吗？";
        SpannableString spannableString = new SpannableString(message);
        // Same 7-char prefix as the delete message; count 100 gives a span of 7 to 11.
        spannableString.setSpan(foregroundColorSpan, 7, String.valueOf(this.count).length() + 7 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(styleSpan, 7, String.valueOf(this.count).length() + 7 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.infoView.setText(spannableString);
    }

    /**
     * Anchors the window to the bottom with screen width and the bottom animation style;
     * setAttributes pushes the edited params back to the window so they take effect.
     */
    @Override
    public void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width fills the screen.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        window.setAttributes(attributes);
    }
}
