/*
 * Wraps one ProgressDialog that can be shown at once or after a 200 ms delay, with canShow acting
 * as the delay's pending flag.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evledex.asrsdk.R;

public final class ProgressHelper {
    public ProgressDialog progressDialog = null;
    public Context context = null;
    /**
     * false while a delayed show is pending; dismiss sets it back to true, which cancels that
     * show.
     */
    public boolean canShow = true;

    public ProgressHelper(Context context) {
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(context.getString(R.string.loading));
    }

    public final void showWithDelay() {
        final String msg = this.context.getString(R.string.loading);
        if (this.canShow) {
            this.canShow = false;
            // new Handler() binds to the calling thread's Looper, so call this from a Looper
            // thread such as the main thread. Example: dismiss at 100 ms makes canShow true, so at
            // 200 ms nothing appears.
            new Handler().postDelayed(() -> onDelayElapsed(msg), 200L);
        }
    }

    private void onDelayElapsed(String msg) {
        if (!this.canShow) {
            showMessage(msg);
        }
        this.canShow = true;
    }

    public final void show() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        // Always overwrites any custom message with a fixed loading text.
        this.progressDialog.setMessage("正在加载中...");
        this.progressDialog.show();
    }

    public final void showMessage(String msg) {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        // An empty msg keeps the previous message.
        if (!TextUtils.isEmpty(msg)) {
            this.progressDialog.setMessage(msg);
        }
        this.progressDialog.show();
    }

    public final void dismiss() {
        this.canShow = true;
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
