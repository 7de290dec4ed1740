/*
 * Click handler for the photo option of the activity's popup: marks history as cleared, starts
 * photo selection, then dismisses the popup.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;

public class SelectPhotoClickListener implements View.OnClickListener {

    public SelectPhotoClickListener(WebViewWithOneTitleActivity webViewWithOneTitleActivity) {
        this.activity = webViewWithOneTitleActivity;
    }

    public final WebViewWithOneTitleActivity activity;

    @Override
    public void onClick(View v) { //选择照片 拍照选择
        activity.historyCleared = true;
        activity.selectPhoto();
        activity.popupWindow.dismiss();
    }
}
