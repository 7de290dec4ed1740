/*
 * Abstract activity base that runs a fixed startup sequence and a two-step permission flow.
 * onCreate registers with the event bus, then finishes at once if AsrUtils reports the app is not
 * ready for upload. Otherwise it sets the layout and calls the hooks findView, setOnClick,
 * initPresenter, initViews and initData in that order. requestOverlayPermission stores a callback
 * and starts requestRequiredPermissions. Its overlay settings screen (code 1001) and storage
 * request (code 5001) return through onActivityResult and onRequestPermissionsResult, which loop
 * back until both are held and the callback runs.
 */
package ixbevio;

import kotlin.jvm.internal.Intrinsics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evledex.asrsdk.utils.ast.FloatingViewHelp;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AppContext;
import unnamed.AsrUtils;
import unnamed.AstUtils;
import unnamed.EventBusUtils;
import unnamed.PermissionGrantedCallback;
import unnamed.PermissionHelper2;
import unnamed.PermissionsReadyCallback;
import unnamed.ProgressHelper;
import unnamed.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity {
 public static final String[] PHONE_STATE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
  public static final String[] CALL_PHONE_PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE};
  public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
  public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
  public static final String[] LOCATION_PHONE_STORAGE_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
 public PermissionsReadyCallback overlayPermissionCallback;
 public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

 /**
  * Neither this nor permissionRequestCode is assigned here; when a result arrives for
  * permissionRequestCode with its first entry granted, onRequestPermissionsResult runs this
  * callback.
  */
 public PermissionGrantedCallback pendingPermissionCallback;
  public Context context;

  public int permissionRequestCode;
  /**
   * Stays null if onCreate finishes early because the app is not ready.
   */
  public ProgressHelper loadingDialog = null;
  public void findView(View rootView) {
  }

  public abstract int getLayoutId();

  public abstract void initData();

  public void initPresenter() {
  }

  public void initViews() {
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1001 matches the overlay settings screen opened in requestRequiredPermissions; on return the
    // whole check reruns so storage is asked next, otherwise a toast asks for the grant.
    if (requestCode == 1001) {
      if (AsrUtils.canDrawOverlays(this)) {
        requestRequiredPermissions();
        return;
      }
      ToastUtil.show("请允许悬浮窗权限");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppContext.application = getApplication();
    super.onCreate(savedInstanceState);
    context = this;
    // Large screens follow the sensor; others are locked to portrait.
    int requestedOrientation = AstUtils.isLargeScreen(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR :
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    setRequestedOrientation(requestedOrientation);
    // Registered before the readiness check, so an early-finished activity still matches the
    // unregister in onDestroy.
    EventBusUtils.register(this);
    if (!AsrUtils.isReadyForUpload()) {
      ToastUtil.show("请先授权再进入你说我记");
      finish();
    } else {
      // The layout must exist before findView and setOnClick look up views, and the loading dialog
      // before initPresenter, initViews and initData can use it.
      setContentView(getLayoutId());
      findView(null);
      setOnClick(null);
      loadingDialog = new ProgressHelper(this);
      initPresenter();
      // An exception here ends the activity with a toast and skips initData.
      try {
        initViews();
      } catch (Exception e) {
        e.printStackTrace();
        ToastUtil.show("参数错误");
        finish();
        return;
      }
      initData();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBusUtils.unregister(this);
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    // 5001 is the storage request; a grant re-enters requestRequiredPermissions, which then finds
    // both permissions held and calls onReady. Empty results are ignored.
    if (requestCode == 5001 && grantResults.length > 0) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        requestRequiredPermissions();
      } else {
        ToastUtil.show("请允许存储权限");
      }
    }
    if (requestCode == permissionRequestCode) {
      // Only the first entry decides; a denial shows a toast instead of calling back.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (pendingPermissionCallback != null) {
          pendingPermissionCallback.onGranted();
        }
        return;
      }
      ToastUtil.show("权限被拒绝");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    FloatingViewHelp.get().onResume(getResources().getConfiguration().orientation);
  }

  public void setOnClick(View dataView) {
  }
  /**
   * Requests one permission per pass: overlay first (settings screen, API 23+), then storage. Each
   * result handler calls this again until both are held. Below API 23 a missing overlay grant is
   * not requested. If storage is held there, onReady still runs.
   */
  private void requestRequiredPermissions() {
    boolean hasOverlay = AsrUtils.canDrawOverlays(this);
    boolean hasStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    if (!hasOverlay || !hasStorage) {
      if (!hasOverlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1001);
      } else if (!hasStorage) {
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 5001);
      } else if (overlayPermissionCallback != null) {
        overlayPermissionCallback.onReady();
      }
    } else if (overlayPermissionCallback != null) {
      overlayPermissionCallback.onReady();
    }
  }

  /**
   * Opens app details settings (code 107) on a permanent denial unless PermissionHelper2 holds a
   * flag for this class, keyed by the hash of its full name. The flag is cleared either way, so if
   * it is set the first call skips settings and the next one opens them.
   */
  public final void goToAppSettingsIfDenied(Activity activity, List<String> denied) {
    if (EasyPermissions.somePermissionPermanentlyDenied(activity, denied)) {
      if (!PermissionHelper2.isPermissionRequested(activity.getClass().getName().hashCode())) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 107);
      }
      PermissionHelper2.clearPermissionRequested(activity.getClass().getName().hashCode());
    }
  }

  public final void requestOverlayPermission(@NonNull PermissionsReadyCallback listener) {
    overlayPermissionCallback = listener;
    requestRequiredPermissions();
  }
}
