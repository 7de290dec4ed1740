/*
 * Error consumer that passes only the throwable's message to the given ErrorCallback; the message
 * can be null, and the presenter field is not read.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class ErrorMessageConsumer implements Consumer {
    private final AudioImportPresenter presenter;
    private final Presenter.ErrorCallback errorCallback;

    public ErrorMessageConsumer(AudioImportPresenter presenter, Presenter.ErrorCallback errorCallback) {
        this.presenter = presenter;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        this.errorCallback.onError(throwable.getMessage());
    }
}
