/*
 * Adds nothing to ScanBasePresenter beyond binding it to an ExportCallback view.
 */
package app.scanner;

public final class SortPresenter extends ScanBasePresenter {
    public SortPresenter(ExportCallback view) {
        super(view);
    }
}
