/*
 * Same local write as SaveListEmptyMapper but emits "2", which SaveResultConsumer accepts as
 * success, so a purely local save reports success.
 */
package unnamed;

import io.reactivex.functions.Function;

import java.util.List;

public final class SaveListMapper implements Function {
    private final AudioImportPresenter presenter;
    private final List list;

    public SaveListMapper(AudioImportPresenter presenter, List list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final Object apply(Object o) {
        this.presenter.currentVoice.update().setList(this.list);
        RecordRepository.saveVoice(this.presenter.currentVoice);
        return "2";
    }
}
