/*
 * Abstract presenter base whose view is an ExportCallback; it adds nothing.
 */
package app.scanner;

public abstract class ScanBasePresenter extends BasePresenter<ExportCallback> {
    public ScanBasePresenter(ExportCallback view) {
        super(view);
    }

}
