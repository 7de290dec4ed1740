/*
 * Base bottom sheet dialog that owns a presenter. onCreate creates the presenter before calling
 * the superclass, so it already exists when the superclass onCreate runs. The presenter is
 * detached when the dialog's window is detached.
 */
package app.scanner;

import android.content.Context;
import android.os.Bundle;

public abstract class PresenterDialog<P extends BasePresenter<?>> extends BottomSheetDialogBase {
   public P presenter;

   public PresenterDialog(Context context) {
      super(context);
   }

   public abstract P createPresenter();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      this.presenter = this.createPresenter();
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      P presenter = this.presenter;
      // The presenter is null if onCreate never ran, so detach is skipped in that case.
      if (presenter != null) {
         presenter.detach();
      }

   }
}
