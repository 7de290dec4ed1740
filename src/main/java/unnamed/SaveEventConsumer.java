/*
 * Posts a SaveEvent with the current voice's id and file id, the screen title and a short preview
 * built from the list. It reads presenter.currentVoice when called, so the voice must be set by
 * then.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class SaveEventConsumer implements Consumer {
    private final AudioImportPresenter presenter;
    private final List list;

    public SaveEventConsumer(AudioImportPresenter presenter, List list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final void accept(Object o) {
        EventBus.getDefault().post(
                new SaveEvent(this.presenter.currentVoice.getId(),
                        this.presenter.currentVoice.getAppFileID(),
                        this.presenter.view.getTitleText(),
                        AsrUtils.buildShortContentPreview(this.list)));
    }
}
