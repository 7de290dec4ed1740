package unnamed;

/**
 * Registers each new subscription through the presenter's addDisposable.
 */
public final class DisposableConsumer implements z72 {
    private final AudioImportPresenter presenter;

    public DisposableConsumer(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        l72 disposable = (l72) o;
        this.presenter.addDisposable(disposable);
    }
}
