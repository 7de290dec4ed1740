/*
 * Concrete ScanDetailPresenterBase that adds no behaviour; it only rejects a null view.
 */
package app.scanner;

import kotlin.jvm.internal.Intrinsics;


public final class PresenterImpl extends ScanDetailPresenterBase {
   public PresenterImpl(ListLoadCallback2 view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "view");
   }
}
