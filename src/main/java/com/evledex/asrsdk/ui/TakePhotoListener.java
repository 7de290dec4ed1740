/*
 * Handles the Take Photo button by marking the dismissal as a popup click, starting the camera
 * flow, then closing the popup.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

/**
 * Popup button: take pictures
 */
public final class TakePhotoListener implements View.OnClickListener {
    private final WebViewWithOneTitleActivity activity;

    public TakePhotoListener(WebViewWithOneTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View unused) {
        // Set before dismiss(), which runs PopupDismissListener, so the pending file callback
        // survives until onActivityResult.
        activity.setFromPopupClick(true);
        activity.takePhoto();
        activity.getPopupWindow(

        ).dismiss();
    }
}
