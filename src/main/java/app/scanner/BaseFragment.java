/*
 * Base for fragments that hold a presenter, a loading dialog and a storage permission prompt.
 * onCreateView gets the presenter from createPresenter before the parent builds the view.
 * onDestroyView clears pending handler messages, detaches the presenter and dismisses the
 * permission dialog. checkStoragePermission returns true only when write access is already held;
 * otherwise it may open a dialog whose confirm button makes the system request.
 */
package app.scanner;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.cloudscanner.R;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment<P extends BasePresenter>
        extends BaseFragment2 implements EasyPermissions.PermissionCallbacks{

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment
     * reachable; once it has been collected, messages are dropped without reaching
     * onHandlerMessage.
     */
    public static class PresenterHandler extends Handler{

        public final WeakReference<BaseFragment<?>> fragmentRef;

        public PresenterHandler(BaseFragment<?> fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null){
                return;
            }
            super.handleMessage(msg);
            fragmentRef.get().onHandlerMessage();
        }
    }

    public PermissionApplyDialog permissionDialog;
    public LoadingDialog loadingDialog;
    /**
     * Built with this fragment and set to null in onDestroyView, so anything posting to it after
     * the view is gone must check for null first.
     */
    public PresenterHandler handler = new PresenterHandler(this);
    public P presenter;

    public void cancelRequests() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The default null leaves presenter unset, and onDestroyView then skips detach.
     */
    public P createPresenter() {
        return null;
    }

    /**
     * Returns false when FileUtils.canRequestPermission refuses (no UI) or after showing the
     * explanation dialog, so the caller must retry once the permission result arrives.
     */
    public boolean checkStoragePermission(int titleId, int contentId,int requestCode) {
        boolean hasPermission = EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            if (!FileUtils.canRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return false;
            }
            // Dismissing the old dialog first keeps repeated calls from stacking dialogs.
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
            permissionDialog = new PermissionApplyDialog(context, requestCode);
            PermissionApplyDialog dialog = permissionDialog.setTitleRes(titleId).setContent(contentId);
            dialog.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestStoragePermission(requestCode,v);
                }
            };
            dialog.show();
            return false;
        }
        return true;
    }

    private void requestStoragePermission(int requestCode,View v) {
        FileUtils.showPermissionHint(R.string.cls_permission_request_sdcard);
        // The result returns through the fragment's permission callback under the requestCode the
        // dialog was built with.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public void onHandlerMessage() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String name = this.getClass().getName();
        // Created before super.onCreateView, so the presenter already exists while the parent
        // builds the view.
        presenter = createPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        String name = this.getClass().getName();
        if (null != handler){
            // A null token removes every pending callback and message, so none runs after the view
            // is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (presenter!=null){
            presenter.detach();
        }

        if (null!= permissionDialog) permissionDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (String perm : perms) {
            String log = "rejectPermission:" + perm;
            // Stores the denial time under each denied permission's name.
            FileUtils.putPreference(perm, System.currentTimeMillis());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        String name = this.getClass().getName();
        super.onSaveInstanceState(outState);
    }
}
