/*
 * Builds a popup dialog on the presenter's main activity when the callback fires, and ignores the
 * result value. The dialog is made from the stored popup config and the event of the app popup
 * config. It becomes the activity's startup dialog and is shown unless it already reports showing.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

public class FeedbackSubscriber extends EmptyCallback {

    public final ScannerPresenter owner;

    public final PopupConfig sessionId;

    public final AppPopupConfig feedbackType;

    @Override
    public void onResult(Object result) {
        CloudScannerMainActivity activity = this.owner.view;
        PopupConfig popupConfig = this.sessionId;
        String event = this.feedbackType.getEvent();
        PopupDialog popupDialog = new PopupDialog(activity.context, popupConfig, FeedbackType2.YSM.getFeedbackType(), ModuleType.APP_POPUP_SCAN.getType(), event);
        popupDialog.listener = new MainActivityHelper(activity);
        // The activity keeps this reference, so it can reach the dialog after this callback
        // returns.
        activity.startupDialog = popupDialog;
        if (!popupDialog.isShowing()) {
            activity.startupDialog.show();
        }
    }

    public FeedbackSubscriber(ScannerPresenter owner, PopupConfig sessionId, AppPopupConfig feedbackType) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.feedbackType = feedbackType;
    }
}
