/*
 * Handles a popup-config result. When the result is not null, it builds a feedback request with
 * the event name from the config given at construction, the popup-open sub-event and the id from
 * the result. It submits the request with a subscriber bound to the main activity's presenter. A
 * null result does nothing.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

public class AppPopupCallback extends EmptyCallback {
    private final ScannerPresenter presenter;
    private final AppPopupConfig event;

    public AppPopupCallback(ScannerPresenter mPresenter, AppPopupConfig event) {
        this.presenter = mPresenter;
        this.event = event;
    }

    @Override
    public void onResult(Object o) {
        PopupConfig config = (PopupConfig) o;
        if (config != null) {
            // The casts require the presenter's view to be the main activity; any other view type
            // throws ClassCastException.
            CloudScannerMainActivity activity = (CloudScannerMainActivity) presenter.view;
            String eventName = event.getEvent();
            // 上报弹窗打开事件
            AppPopupConfig request = new AppPopupConfig();
            request.setEvent(eventName);
            request.setSonEvent(AppPopupEvent.APP_POPUP_OPEN.getType());
            request.setAppPopupConfigId(config.getAppPopupConfigId());
            ScannerPresenter mainPresenter = (ScannerPresenter) activity.presenter;
            OcrApi.submitFeedback(request, new FeedbackSubscriber(mainPresenter, config, request));
        }
    }
}
