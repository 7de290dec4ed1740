package unnamed;

/**
 * Registers each new subscription through the presenter's addDisposable.
 */
public final class SubscriptionConsumer implements z72 {
    private final AudioImportPresenter presenter;

    public SubscriptionConsumer(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        l72 subscription = (l72) o;
        this.presenter.addDisposable(subscription);
    }
}
