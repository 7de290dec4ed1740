/*
 * Handles the photo option in the activity's popup: it sets historyCleared, starts the photo
 * capture, then dismisses the popup window.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;

public class TakePhotoClickListener implements View.OnClickListener {
    public final WebViewWithOneTitleActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.historyCleared = true;
        this.activity.takePhoto();
        this.activity.popupWindow.dismiss();
    }

    public TakePhotoClickListener(WebViewWithOneTitleActivity activity) {
        this.activity = activity;
    }
}
