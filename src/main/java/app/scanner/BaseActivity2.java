/*
 * Base activity for screens that own a presenter, register themselves in a shared activity stack,
 * lock orientation according to the concrete screen, and guard camera and storage access with an
 * explanatory dialog. onCreate pushes the activity onto ActivityStack.activities and builds the
 * presenter through the createPresenter hook before the superclass onCreate runs. onDestroy undoes
 * this by removing the activity from the stack, clearing handler messages, detaching the presenter
 * and closing a visible permission dialog. The permission checks return true only when the
 * permission is already held; otherwise they may show a PermissionApplyDialog whose confirm button
 * starts the system request. Denied permissions are stamped with the current time in preferences.
 */
package app.scanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.ScannerIdentityActivity;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity2<P extends BasePresenter> extends BaseScannerActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public Context context;

    public ViewGroup rootView;

    public P presenter;


    /**
     * True from onResume until the next onPause, so callers can tell whether the screen is in the
     * foreground.
     */
    public boolean resumed;


    public long startTime;


    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity
     * reachable; onDestroy sets it to null, so later uses must check for null.
     */
    public WeakHandler handler = new WeakHandler(this);
    /**
     * Only one permission dialog is tracked at a time; each check that shows a dialog replaces
     * this reference.
     */
    public PermissionApplyDialog permissionDialog;

    /**
     * Kept before super.onCreate runs, so later code can read the restored state without receiving
     * it as a parameter.
     */
    public Bundle savedInstanceState;

    /**
     * Returns true at once when the camera permission is held. Otherwise it returns false, and it
     * shows a new dialog only when AppUtils2.canRequestPermission allows it; any earlier dialog is
     * dismissed first so two never stack.
     */
    public boolean checkCameraPermission(int title, int content, int requestCode, View.OnClickListener retry) {
        if (!EasyPermissions.hasPermissions(this, "android.permission.CAMERA")) {
            if (AppUtils2.canRequestPermission("android.permission.CAMERA")) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                PermissionApplyDialog dialog = (permissionDialog = new PermissionApplyDialog(this, requestCode))
                        .setTitleRes(title)
                        .setContent(content);
                dialog.closeListener = null;
                // Confirming reuses the caller's requestCode, so the system result can be matched
                // to the check that triggered it.
                dialog.confirmListener = view -> onCameraRetry(requestCode, view);
                dialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Same flow as the camera check, but for external storage writes, and confirming goes to
     * onStorageRetry.
     */
    public boolean checkStoragePermission(int title, int content, int requestCode, View.OnClickListener retry) {
        if (!EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (AppUtils2.canRequestPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                PermissionApplyDialog dialog = (permissionDialog = new PermissionApplyDialog(this, requestCode))
                        .setTitleRes(title)
                        .setContent(content);
                dialog.closeListener = null;
                dialog.confirmListener = view -> onStorageRetry(requestCode, view);

                permissionDialog.show();
            }
            return false;
        }
        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.loadingDialog != null) {
            LoadingDialog dialog = this.loadingDialog;
            if (dialog.dialog != null && dialog.dialog.isShowing()) {
                ProgressDialog progressDialog = dialog.dialog;
                progressDialog.dismiss();
                dialog.show(dialog.message);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        ActivityStack.getInstance();
        // The shared stack is created lazily, the first time any subclass reaches onCreate.
        if (ActivityStack.activities == null) {
            ActivityStack.activities = new Stack<>();
        }
        String log = "pushActivity:" + getLocalClassName();
        ActivityStack.activities.add(this);
        context = this;
        presenter = createPresenter();
        // Document, replace and image-edit screens are locked to portrait, the identity screen to
        // landscape, and every other subclass follows the sensor and user settings.
        if (this instanceof ScannerDocumentActivity || this instanceof ScannerReplaceActivity || this instanceof ImageEditActivity) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (this instanceof ScannerIdentityActivity) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.cls_white));
        }
        AppUtils2.setLightStatusBar(this, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        getClass().getName();
        ActivityStack.getInstance();
        if (ActivityStack.activities != null) {
            String log = "popActivity:" + getLocalClassName();
            ActivityStack.activities.remove(this);
        }
        if (handler != null) {
            // Passing null removes every pending callback and message, so onMessageReceived cannot
            // fire after teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presenter != null) {
            presenter.detach();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (String perm : perms) {
            String log = "rejectPermission:" + perm;
            AppUtils2.putPreference(perm, Long.valueOf(System.currentTimeMillis()));
        }

    }

    /**
     * Shows a hint for the camera request, then asks the system for CAMERA under the same
     * requestCode.
     */
    private void onCameraRetry(int requestCode, View btn) {
        AppUtils2.showPermissionHint(R.string.cls_permission_request_camera);
        AppUtils2.requestPermissionsCompat(this, requestCode, new String[]{"android.permission.CAMERA"});
    }

    private void onStorageRetry(int requestCode, View btn) {
        AppUtils2.showPermissionHint(R.string.cls_permission_request_sdcard);
        AppUtils2.requestPermissionsCompat(this, requestCode, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * Hook that WeakHandler calls for every message while the activity is still reachable; the
     * default does nothing.
     */
    public void onMessageReceived() {
    }

    public void showTitleLine() {
        View titleLine = findViewById(R.id.titleLine);
        if (titleLine != null) {
            titleLine.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Subclasses override this to supply their presenter; the default null is allowed because
     * onDestroy checks for null before detaching.
     */
    public P createPresenter() {
        return null;
    }

    /**
     * Hides the loading dialog only if the superclass has created one.
     */
    public void hideLoading3() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        getClass().getName();
        super.onPause();
        resumed = false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPreInit() {
    }

    @Override
    public void onResume() {
        super.onResume();
        getClass().getName();
        this.resumed = true;
    }

    /**
     * The title helpers act only on layouts that contain tvTitle; on other layouts they do
     * nothing.
     */
    public void setTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        if (tv != null) {
            tv.setText(title);
        }
    }

    public void setTitleBold() {
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        if (tv != null) {
            tv.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels, so 16 means 16sp.
     */
    public void setTitleTextSize(int textSize) {
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        if (tv != null) {
            tv.setTextSize((float) textSize);
        }
    }

    /**
     * Shows the loading dialog with a message; nothing happens if no loading dialog exists.
     */
    public void showLoading(String msg) {
        if (loadingDialog != null) {
            loadingDialog.show(msg);
        }
    }

    public void showLoading3() {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    public static class WeakHandler extends Handler {
        public final WeakReference<BaseActivity2<?>> activityRef;

        public WeakHandler(BaseActivity2<?> activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the activity has been collected. Otherwise every message,
            // whatever its what or data, leads to one onMessageReceived call.
            if (this.activityRef.get() == null) {
                return;
            }
            super.handleMessage(msg);
            this.activityRef.get().onMessageReceived();
        }
    }
}
