/*
 * Error path for the AI document download in convertRecord: shows the message as a toast and hides
 * the presenter's loading view.
 */
package unnamed;

public final class ConvertErrorCallback implements Presenter.ErrorCallback {
    private final AudioImportPresenter presenter;

    public ConvertErrorCallback(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onError(String message) {
        ToastUtil.show(message);
        this.presenter.view.hideLoading();
    }
}
