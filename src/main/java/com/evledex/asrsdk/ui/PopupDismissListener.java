/*
 * Runs when the photo popup closes. It restores the host window's full opacity, then it either
 * cancels the page's pending file request or, if a Select or Take button caused the dismissal,
 * only resets the flag so the launched picker can still deliver its result.
 */
package com.evledex.asrsdk.ui;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Restores the window and cancels pending file callbacks when the photo popup closes
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final WebViewWithOneTitleActivity activity;
    private final Activity hostActivity;

    public PopupDismissListener(WebViewWithOneTitleActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams layoutParams = hostActivity.getWindow().getAttributes();
        layoutParams.alpha = 1f;
        hostActivity.getWindow().setAttributes(layoutParams);
        // Cancel or an outside touch leaves the flag false, so each pending callback gets null and
        // is cleared, which ends the WebView's file request.
        if (! WebViewWithOneTitleActivity.isFromPopupClick(activity)) {
            if (activity.getFilePathCallback() != null) {
                activity.getFilePathCallback().onReceiveValue(null);
                activity.setFilePathCallback(null);
            }
            if (activity.getFileCallback() != null) {
                activity.getFileCallback().onReceiveValue(null);
                activity.clearFileCallback();
            }
        } else {
            activity.setFromPopupClick(false);
        }
    }
}
