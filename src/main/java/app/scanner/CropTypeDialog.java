/*
 * Bottom-anchored, full-width dialog offering two crop options and a close button. Tapping option
 * one or two calls onCropRequested with 0 or 1 on the listener and then dismisses the dialog; the
 * close button only dismisses it. initViews must have run before onClick, since onClick compares
 * ids against the layouts it finds there.
 */
package app.scanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.evledex.cloudscanner.R;

/**
 * 重新剪裁类型选择器
 */
public class CropTypeDialog extends BaseDialog implements View.OnClickListener {

    public final CropTypeListener listener;

    public CropTypeDialog(Context context, CropTypeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_indentity_image_select;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public LinearLayout cropOption1Layout;
    public LinearLayout cropOption2Layout;

    @Override
    public void initViews() {
        cropOption1Layout = (LinearLayout) findViewById(R.id.ll_crop_1);
        cropOption2Layout = (LinearLayout) findViewById(R.id.ll_crop_2);
        cropOption1Layout.setOnClickListener(this);
        cropOption2Layout.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The listener must be a SingleCropLauncher, or this cast throws ClassCastException.
        if (id == cropOption1Layout.getId()) {
            ((SingleCropLauncher) listener).onCropRequested(0);
        } else if (id == cropOption2Layout.getId()) {
            ((SingleCropLauncher) listener).onCropRequested(1);
        } else if (id != R.id.btn_close) {
            // Clicks from any other view return here without dismissing the dialog.
            return;
        }
        dismiss();
    }

    public interface CropTypeListener {
    }
}
