/*
 * Declares an abstract presenter base tied to a ListLoadCallback2 view.
 */
package app.scanner;

public abstract class ScanDetailPresenterBase extends BasePresenter<ListLoadCallback2> {
    public ScanDetailPresenterBase(ListLoadCallback2 view) {
        super(view);
    }
}
