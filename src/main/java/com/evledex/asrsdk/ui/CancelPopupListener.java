/*
 * Handles the Cancel button of the photo popup by dismissing it without setting the popup-click
 * flag, so PopupDismissListener cancels the page's pending file request.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

/**
 * Popup button: cancel
 */
public final class CancelPopupListener implements View.OnClickListener {
    private final WebViewWithOneTitleActivity activity;

    public CancelPopupListener(WebViewWithOneTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View unused) {
        activity.getPopupWindow().dismiss();
    }
}
