/*
 * Error callback for a ScannerPresenter: it hides the view's loading indicator through
 * hideLoading3 and shows the message as a bottom toast.
 */
package app.scanner;

public class LoadErrorListener implements BasePresenter.ErrorCallback {
    public final ScannerPresenter owner;

    public LoadErrorListener(ScannerPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String msg) {
        owner.view.hideLoading3();
        ToastUtils2.showBottomToast(msg);
    }
}
