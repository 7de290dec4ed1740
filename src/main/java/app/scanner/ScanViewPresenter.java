/*
 * A presenter that hands its ScanView to BasePresenter and also keeps it in view2.
 */
package app.scanner;

public final class ScanViewPresenter extends BasePresenter<ScanView> {

    public final ScanView view2;

    public ScanViewPresenter(ScanView view) {
        super(view);
        this.view2 = view;
    }
}
