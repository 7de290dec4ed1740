/*
 * View contract that receives document records, a per-item state change with its record, and
 * messages.
 */
package app.scanner;

import java.util.List;

public interface TagEditView extends Callback2 {
    void showItems(List<? extends DocumentRecord> items);

    void onItemChanged(PartyCheckResultDialog.ResultState state, DocumentRecord item);
    void showMessage(String message);
}
