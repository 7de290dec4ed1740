/*
 * Confirmation dialog with a title, an optional checkbox and two buttons, set up through public
 * fields that initViews copies into the layout. Either button dismisses the dialog and then passes
 * the listener whether the box was ticked.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class CheckBoxTipDialog extends BaseDialog implements View.OnClickListener {

  public TextView titleView;
  public String title;
  public CheckBox checkBox;
  public String checkBoxText;
  public TextView closeButton;
  public TextView confirmButton;
  public String cancelText = "取消";
  public String confirmText = "确认";
  public CheckBoxTipListener listener;
  /**
   * When false the checkbox is GONE, yet its isChecked value is still read and sent to the
   * listener on every click.
   */
  public boolean checkBoxVisible = true;
  public int confirmColor = Color.parseColor("#ff477bff");
  public int cancelColor = Color.parseColor("#000000");

  public CheckBoxTipDialog(Context context) {
    super(context);
  }

  @Override
  public int getAnimStyle() {
    return R.style.cls_dialog_scale_anim;
  }

  @Override
  public int getLayoutId() {
    return R.layout.cls_dialog_checkbox_tip;
  }


  /**
   * Reads the public fields only once, so they must be set before this runs; later changes to them
   * do not reach the views.
   */
  @Override
  public void initViews() {
    titleView = (TextView) findViewById(R.id.tv_title);
    checkBox = (CheckBox) findViewById(R.id.cb_content);
    closeButton = (TextView) findViewById(R.id.bt_close);
    confirmButton = (TextView) findViewById(R.id.bt_next);
    closeButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    titleView.setText(this.title);
    checkBox.setText(this.checkBoxText);
    closeButton.setText(this.cancelText);
    closeButton.setTextColor(this.cancelColor);
    confirmButton.setText(this.confirmText);
    confirmButton.setTextColor(this.confirmColor);
    checkBox.setVisibility(this.checkBoxVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View v) {
    // Each button dismisses first; with no listener set, a click only closes the dialog.
    if (v.getId() == R.id.bt_close) {
      this.dismiss();
      if (listener != null) {
        listener.onCancel(checkBox.isChecked());
      }
    }

    if (v.getId() == R.id.bt_next) {
      this.dismiss();
      if (listener != null) {
        listener.onConfirm(checkBox.isChecked());
      }
    }
  }

  /**
   * Both callbacks get the checkbox state at click time, so a hidden, untouched box reports false.
   */
  public interface CheckBoxTipListener {
    void onCancel(boolean isCheck);

    void onConfirm(boolean isCheck);
  }
}
