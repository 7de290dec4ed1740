/*
 * Callback for an updated scan image list and a selected position.
 */
package app.scanner;

import java.util.List;

public interface ItemListListener {
    void onListUpdated(List<ScanImage> targetList);

    void onItemSelected(int position);
}
