/*
 * Presenter subclass that only forwards its CloudSyncListener view to the BasePresenter
 * constructor.
 */
package app.scanner;

public final class ScannerViewHolder extends BasePresenter {
    public ScannerViewHolder(CloudSyncListener view) {
        super(view);
    }
}
