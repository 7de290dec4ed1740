package unnamed;

import java.util.function.Consumer;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * Handles a local-cache rename, from the record lists or the imported-audio screen. Both events are
 * keyed by app file id because these records have no server id.
 */
public final class RenameObserver extends BaseObserver<Object> {
    public final String appFileId;
    public final String newName;
    private final Runnable hideLoading;
    private final Consumer<String> showName;

    public RenameObserver(final RenameRecordPresenter renameRecordPresenter, final ConvertRecordEntity convertRecordEntity, String name) {
        this(convertRecordEntity.getAppFileID(), name, () -> renameRecordPresenter.view.dismissLoading(), renameRecordPresenter.view::onRenamed);
    }

    /** The imported-audio screen's rename of a record that is only stored locally. */
    public RenameObserver(AudioImportPresenter presenter, String newName) {
        this(presenter.appFileId, newName, () -> presenter.view.hideLoading(), presenter.view::setTitleText);
    }

    private RenameObserver(String appFileId, String newName, Runnable hideLoading, Consumer<String> showName) {
        this.appFileId = appFileId;
        this.newName = newName;
        this.hideLoading = hideLoading;
        this.showName = showName;
    }

    @Override
    public final void onNext(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        ToastUtil.show("改名成功");
        hideLoading.run();
        EventBus eventHub = EventBus.getDefault();
        SaveEvent event = new SaveEvent(this.appFileId);
        event.voiceName = this.newName;
        eventHub.post(event);
        showName.accept(this.newName);
        // Only this path posts the TextPair, after the view has been updated.
        EventBus.getDefault().post(new TextPair(this.appFileId, this.newName));
    }

    @Override
    public final void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        ToastUtil.show("改名失败");
        hideLoading.run();
    }
}
