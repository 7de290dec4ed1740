/*
 * Shows a full-width confirmation dialog anchored to the bottom of the screen, with confirm and
 * close buttons. Confirm runs the caller's callback and then dismisses, while close only
 * dismisses. onViewAttached binds the two text views that initViews later wires, so initViews must
 * run after it or it fails on null views.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evledex.asrsdk.R;

public final class DeleteWarnDialog extends BaseDialog {

  public DeleteCallback callback;
  public TextView confirmView;
  public TextView closeView;

  public DeleteWarnDialog(Context context, DeleteCallback callback) {
    super(context);
    this.callback = callback;
  }

  public interface DeleteCallback {
    void onConfirm();
  }

  @Override
  public final void onViewAttached(View view) {
    super.onViewAttached(view);
    confirmView = (TextView) view.findViewById(R.id.tv_confirm);
    closeView = (TextView) view.findViewById(R.id.tv_close);
  }

  @Override
  public final int getLayoutId() {
    return R.layout.asr_dialog_warn_delete;
  }

  @Override
  public final void initViews() {
    confirmView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The callback runs before dismissal; a null callback passed to the constructor throws
        // here when confirm is tapped.
        callback.onConfirm();
        dismiss();
      }
    });
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  @Override
  public final void configWindow() {
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.gravity = Gravity.BOTTOM;
    DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
    // Width is the full screen width in pixels, e.g. 1080 on a display 1080 pixels wide; getWindow
    // must not be null here because its result is used without a check.
    lp.width = outMetrics.widthPixels;
    window.setWindowAnimations(getAnimStyle());
    window.setAttributes(lp);
  }
}
