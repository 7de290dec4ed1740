/*
 * Adds a presenter built per view and loading calls routed to the shared dialog. The presenter is
 * created in onCreateView and destroyed in onDestroyView, before the base unregisters from the
 * event bus.
 */
package ixbevio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.LoadingView;
import unnamed.Presenter;
import unnamed.ProgressHelper;

public abstract class BasePresenterFragment<P extends Presenter> extends BaseFragment implements LoadingView {
  public P presenter;
  /**
   * The default yields no presenter; the null check in onDestroyView covers that case.
   */
  public P createPresenter() {
    return null;
  }

  @Override
  public final void hideLoading() {
    ProgressHelper dialog = loadingDialog;
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    presenter = createPresenter();
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    if (presenter != null) {
      presenter.destroy();
    }
    super.onDestroyView();
  }

  @Override 
  public final void showLoading() {
    ProgressHelper dialog = loadingDialog;
    if (dialog != null) {
        dialog.show();
    }
  }
}
