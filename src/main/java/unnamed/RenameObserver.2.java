package unnamed;

/**
 * Result of the local-only rename. Besides the SaveEvent and the title update, it also posts a
 * TextPair with appFileId and the new name, which the server path does not.
 */
public final class RenameObserver extends SimpleObserver {
    private final AudioImportPresenter presenter;
    private final String newName;

    public RenameObserver(AudioImportPresenter presenter, String newName) {
        this.presenter = presenter;
        this.newName = newName;
    }

    @Override
    public final void onNext(Object o) {
        ToastUtil.show("改名成功");
        this.presenter.view.hideLoading();
        SaveEvent event = new SaveEvent(this.presenter.appFileId);
        event.voiceName = this.newName;
        ak2.c().m(event);
        this.presenter.view.updateTitle(this.newName);
        ak2.c().m(new TextPair(this.presenter.appFileId, this.newName));
    }

    @Override
    public final void onFailure(Throwable t) {
        this.presenter.view.hideLoading();
        ToastUtil.show("改名失败");
    }
}
