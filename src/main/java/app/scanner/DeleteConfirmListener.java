/*
 * Dismiss listener for the delete warning dialog, holding the DeleteItemListener that created it.
 */
package app.scanner;

public class DeleteConfirmListener implements DeleteWarnDialog.DismissListener {
    public final DeleteItemListener itemListener;

    public DeleteConfirmListener(DeleteItemListener listener) {
        this.itemListener = listener;
    }
}
