/*
 * Dialog showing a fixed sync-safety layout with a scale animation.
 */
package app.scanner;

import android.content.Context;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;

public class ScanSyncSafeDialog extends BaseDialog {
    public ScanSyncSafeDialog(Context context) {
        super(context);
    }

    @Override
    public int getAnimStyle() {
        return R.style.cls_dialog_scale_anim;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_scanner_sync_safe;
    }

    @Override
    public void initViews() {
        ImageView ivBg = (ImageView) findViewById(R.id.iv_sys_bg);
        // Lets the image view resize its bounds to keep the drawable's aspect ratio.
        ivBg.setAdjustViewBounds(true);
    }
}
