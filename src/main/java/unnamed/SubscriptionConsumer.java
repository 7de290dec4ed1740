/*
 * Registers each received subscription through the presenter's addDisposable, the same work
 * DisposableConsumer does.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public final class SubscriptionConsumer implements Consumer {
    private final AudioImportPresenter presenter;

    public SubscriptionConsumer(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        Disposable subscription = (Disposable) o;
        this.presenter.addDisposable(subscription);
    }
}
