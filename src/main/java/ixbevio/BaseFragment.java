/*
 * Abstract fragment base that ties setup and teardown to the fragment lifecycle. onCreate keeps
 * the host activity, onCreateView inflates getLayoutId() and registers with the event bus, and
 * onActivityCreated creates the loading dialog before calling initData. The registration is undone
 * in onDestroyView and the dialog dismissed in onDestroy. Permission results go to
 * EasyPermissions, and overlay returns on code 1001 go to permissionCallback.
 */
package ixbevio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.EventBusUtils;
import unnamed.PermissionHelper2;
import unnamed.PermissionsReadyCallback;
import unnamed.ProgressHelper;
import unnamed.ToastUtil;

public abstract class BaseFragment extends Fragment {
 /**
  * Captured in onCreate; used as the context for the overlay check in onActivityResult.
  */
 public Context hostActivity;
 public PermissionsReadyCallback permissionCallback;
  public ProgressHelper loadingDialog = null;

  public abstract int getLayoutId();

  public abstract void initData();

  /** The fragment's view; only valid between onCreateView and onDestroyView. */
  public final View requireView() {
    View view = getView();
    if (view == null) {
      throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView");
    }
    return view;
  }

  /**
   * Same permanent-denial handling as BaseActivity, keyed by this fragment's class name hash; the
   * settings result returns to this fragment under code 107.
   */
  public final void goToAppSettingsIfDenied(Fragment fragment, List<String> denied) {
    if (EasyPermissions.somePermissionPermanentlyDenied(fragment, denied)) {
      if (!PermissionHelper2.isPermissionRequested(fragment.getClass().getName().hashCode())) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivityForResult(intent, 107);
      }
      PermissionHelper2.clearPermissionRequested(fragment.getClass().getName().hashCode());
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The dialog is built from the attached activity and exists before initData runs.
    loadingDialog = new ProgressHelper(getActivity());
    initData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1001) {
      // Below API 23 this check fails, so only the toast shows; on a grant permissionCallback must
      // already be set, as it is called without a null check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(hostActivity)) {
        permissionCallback.onReady();
        return;
      }
      ToastUtil.show("请允许悬浮窗权限");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new StringBuilder().append(getClass().getSimpleName()).append(":----onCreate----");
    hostActivity = getActivity();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(getLayoutId(), null);
    // Registration follows the view, so a fragment whose view is recreated registers again after
    // onDestroyView unregistered it.
    EventBusUtils.register(this);
    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ProgressHelper dialog = loadingDialog;
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBusUtils.unregister(this);
  }

  @Override 
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }
}
