/*
 * Activity base that wraps each subclass layout inside a shared title-bar layout and adds a
 * presenter, loading helpers and config-change fan-out. setContentView nests the getLayoutId()
 * content under the title layout, then findView picks up the title bar views and setOnClick makes
 * the back button finish. Configuration changes go to onConfigChanged, then to each listener, then
 * to FloatingViewHelp.
 */
package ixbevio;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.utils.ast.FloatingViewHelp;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigChangeListener;
import unnamed.Presenter;
import unnamed.ProgressHelper;

public abstract class BaseTitleActivity<P extends Presenter> extends BaseActivity {
  public View backView;
  public int cachedLayoutId = -1;
  public View contentView;
  public Context context2;
  public List<ConfigChangeListener> configChangeListeners = new ArrayList<>();
  public boolean resumed = false;
  public TextView rightConfirmView;
  public ImageView rightMoreView;
  public ViewGroup rootView;
  public P presenter;
  public TextView titleView;
  public View titleLayout;

  public int getTitleLayoutId() {
    return R.layout.asr_activity_common_ui;
  }

  public void showLoadingDialog() {
    ProgressHelper dialog = loadingDialog;
    if (dialog != null) {
      dialog.show();
    }
  }

  @Override
  public void findView(View rootView) {
    super.findView(rootView);
    titleLayout = findViewById(R.id.layTitle);
    titleView = findViewById(R.id.tvTitle);
    rightMoreView = findViewById(R.id.ivRightMore);
    rightConfirmView = findViewById(R.id.tvRightConfirm);
    backView = findViewById(R.id.ivBack);
  }

  public void hideLoadingDialog() {
    ProgressHelper dialog = loadingDialog;
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public final void onClickView(View view) {
     if (view.getId() == R.id.ivBack) {
       finish();
    }
  }

  public void onConfigChanged() {
  }

  @Override 
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    onConfigChanged();
    // Listeners run in list order; null entries are skipped.
    for (ConfigChangeListener listener : configChangeListeners) {
        if (listener != null) {
            listener.onConfigChanged();
        }
    }
    FloatingViewHelp.get().onConfigurationChanged();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Both are set before super.onCreate, because that call runs setContentView, which inflates
    // with context2, and the init hooks, which may use the presenter.
    context2 = this;
    presenter = createPresenter();
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
        presenter.destroy();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
  }

  @Override
  public void initPresenter() {
    super.initPresenter();
  }

 @Override
  public void setContentView(int layoutResID) {
    rootView = (ViewGroup) getLayoutInflater().inflate(getTitleLayoutId(), null);
    if (getLayoutId() != 0) {
      contentView = LayoutInflater.from(context2).inflate(getLayoutId(), null, false);
      rootView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    setContentView(rootView);
  }

  @Override
  public void setOnClick(View rootView) {
    super.setOnClick(rootView);
    // Routed through viewOnClick, so a subclass overriding it receives back clicks before or
    // instead of the default finish.
    View.OnClickListener listener = (v) ->  viewOnClick(v);
    View ivBack = findViewById(R.id.ivBack);
    if (ivBack != null) {
      ivBack.setOnClickListener(listener);
    }
  }

  @Override 
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    // titleView is null until findView runs; then only the window title is set.
    if (titleView != null) {
      titleView.setText(title);
    }
  }


  public P createPresenter() {
    return null;
  }

  /**
   * Unlike showLoadingDialog, this and the next two methods dereference loadingDialog directly, so
   * they need the dialog BaseActivity.onCreate creates on its ready path.
   */
  public void dismissLoadingDialog() {
    loadingDialog.dismiss();
  }

  public void showLoading() {
    loadingDialog.show();
  }

  public void hideLoading() {
    loadingDialog.dismiss();
  }

  public final void showLoadingWithMessage(String msg) {
    ProgressHelper dialog = loadingDialog;
    if (dialog != null) {
        dialog.showMessage(msg);
    }
  }

  public void viewOnClick(View view) {
    onClickView(view);
  }

}
