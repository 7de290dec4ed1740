/*
 * Callback receiving the loaded ScanFileRecord list in one call.
 */
package app.scanner;

import java.util.List;

public interface OnItemsLoadedListener {
  void onItemsLoaded(List<ScanFileRecord> list);
}
