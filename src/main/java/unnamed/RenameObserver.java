package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * Handles a local-cache rename. Both events are keyed by app file id because these records have no
 * server id.
 */
public final class RenameObserver extends BaseObserver<Object> {
    public final RenameRecordPresenter presenter;
    public final ConvertRecordEntity bean;
    public final String newName;

    public RenameObserver(final RenameRecordPresenter renameRecordPresenter, final ConvertRecordEntity convertRecordEntity, String name) {
        this.presenter = renameRecordPresenter;
        this.bean = convertRecordEntity;
        this.newName = name;
    }

    @Override
    public final void onNext(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        ToastUtil.show("改名成功");
        this.presenter.view.dismissLoading();
        EventBus eventHub = EventBus.getDefault();
        SaveEvent event = new SaveEvent(this.bean.getAppFileID());
        event.voiceName = this.newName;
        eventHub.post(event);
        this.presenter.view.onRenamed(this.newName);
        // Only this path posts the TextPair, after the view has been updated.
        EventBus.getDefault().post(new TextPair(this.bean.getAppFileID(), this.newName));
    }

    @Override
    public final void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        ToastUtil.show("改名失败");
        this.presenter.view.dismissLoading();
    }
}
