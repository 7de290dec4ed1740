/*
 * Handles the Select Picture button by marking the dismissal as a popup click, starting the
 * gallery flow, then closing the popup.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

/**
 * Popup button: choose pictures
 */
public final class SelectPictureListener implements View.OnClickListener {
    private final WebViewWithOneTitleActivity activity;

    public SelectPictureListener(WebViewWithOneTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View unused) {
        // Set before dismiss(), which runs PopupDismissListener, so the pending file callback
        // survives until onActivityResult.
        activity.setFromPopupClick(true);
        activity.selectPhoto();
        activity.getPopupWindow().dismiss();
    }
}
