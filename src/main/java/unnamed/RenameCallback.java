/*
 * Handles the server response to renaming a record that has a server id. On success it shows a
 * toast, hides the presenter view's loading state, posts a SaveEvent with the record's app file id
 * and new name on the default EventBus, then hands the new name to the view. On failure it shows a
 * network-error toast and hides loading; onStart only checks its argument.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.disposables.Disposable;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class RenameCallback extends ResultCallback2<Object> {
    public final RenameRecordPresenter presenter;
    public final ConvertRecordEntity bean;
    public final String newName;

    public RenameCallback(final RenameRecordPresenter renameRecordPresenter, final ConvertRecordEntity convertRecordEntity, String name) {
        this.presenter = renameRecordPresenter;
        this.bean = convertRecordEntity;
        this.newName = name;
    }

    @Override // unnamed.ApiCallback
    public final void onSuccess(Object result) {
        ToastUtil.show("改名成功");
        this.presenter.view.dismissLoading();
        EventBus eventHub = EventBus.getDefault();
        SaveEvent event = new SaveEvent(this.bean.getAppFileID());
        event.voiceName = this.newName;
        eventHub.post(event);
        this.presenter.view.onRenamed(this.newName);
    }

    @Override // unnamed.ApiCallback
    public final void onStart(Disposable disposable) {
        Intrinsics.checkNotNullParameter(disposable, "d");
    }

    @Override
    public final void onFailure(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        ToastUtil.show("改名失败 请检查网络");
        this.presenter.view.dismissLoading();
    }
}
