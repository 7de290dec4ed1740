/*
 * Configures the base TipDialog2 as a centered tip dialog. It sets a fixed height, sizes and
 * animates the window, and supplies the layout. Each on…Bound hook receives one text view (title,
 * content, confirm or cancel) to style.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class TipDialog extends TipDialog2 {

    public TipDialog(Context context) {
        super(context);
        // fixedHeight is assigned after super(context) returns, so code run during the base
        // constructor sees the base default rather than this value.
        super.fixedHeight = AppUtils2.dpToPxRounded(150.0F);
    }

    @Override
    public TipDialog2 setTexts(String title, String confirmContent) {
        return super.setTexts(title, confirmContent);
    }

    @Override public void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // The width and height are given in dp and converted to pixels for the current screen
        // density.
        attributes.width = AppUtils2.dpToPxRounded(275.0F);
        attributes.height = AppUtils2.dpToPxRounded(140.0F);
        window.setWindowAnimations(R.style.cls_dialog_scale_anim);
        // The changed gravity and size take effect on the window only once the attributes are set
        // back.
        window.setAttributes(attributes);
    }

    @Override public int getLayoutId() {
        return R.layout.cls_dialog_tip;
    }

    @Override public void onTitleBound(TextView titleView) {
        // The sp unit makes the text follow the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        // Fake bold thickens the drawn strokes, so no separate bold typeface is needed.
        titleView.getPaint().setFakeBoldText(true);
    }

    @Override public void onContentBound(TextView contentView) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    }

    @Override public void onConfirmBound(TextView confirmView) {
        confirmView.setTextColor(-12092417);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        confirmView.getPaint().setFakeBoldText(true);
    }

    @Override public void onCancelBound(TextView cancelView) {
        cancelView.setTextColor(Color.BLACK);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    }
}
