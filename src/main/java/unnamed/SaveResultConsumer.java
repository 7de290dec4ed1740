/*
 * Final step of a save chain. The value "2", from ResultCodeMapper on a 200 reply or from
 * SaveListMapper, calls callback with a fixed success text. It then posts a SaveEvent with the
 * current voice ids, the screen title and a preview of the list. Any other value sends a fixed
 * failure message to errorCallback and posts nothing.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class SaveResultConsumer implements Consumer {
    private final AudioImportPresenter presenter;
    private final Presenter.ResultCallback callback;
    private final List list;
    private final Presenter.ErrorCallback errorCallback;

    public SaveResultConsumer(AudioImportPresenter presenter, Presenter.ResultCallback callback, List list, Presenter.ErrorCallback errorCallback) {
        this.presenter = presenter;
        this.callback = callback;
        this.list = list;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void accept(Object o) {
        if ("2".equals((String) o)) {
            this.callback.onResult("save success.");
            EventBus.getDefault().post(
                    new SaveEvent(this.presenter.currentVoice.getId(),
                            this.presenter.currentVoice.getAppFileID(),
                            this.presenter.view.getTitleText(),
                            AsrUtils.buildShortContentPreview(this.list)));
        } else {
            this.errorCallback.onError("内容更新失败");
        }
    }
}
