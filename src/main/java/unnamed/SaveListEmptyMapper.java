/*
 * Writes the list into the current voice, saves it locally and emits an empty string, so a
 * following step runs only after the local save.
 */
package unnamed;

import io.reactivex.functions.Function;

import java.util.List;

public final class SaveListEmptyMapper implements Function {
    private final AudioImportPresenter presenter;
    private final List list;

    public SaveListEmptyMapper(AudioImportPresenter presenter, List list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final Object apply(Object o) {
        this.presenter.currentVoice.update().setList(this.list);
        RecordRepository.saveVoice(this.presenter.currentVoice);
        return "";
    }
}
