package app.scanner;

import android.app.Activity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Names the screen that hears about its permission requests; the results themselves arrive
 * through EasyPermissions, which BaseScannerActivity forwards them to.
 */
public class PermissionHelper {
    public interface PermissionCallbacks extends EasyPermissions.PermissionCallbacks {
    }

    public final Activity host;
    public PermissionCallbacks callback;

    public PermissionHelper(Activity host) {
        this.host = host;
    }
}
