/*
 * Sends runtime permission requests to a support Fragment or an Activity. Keeps one flag per
 * request code in PreferenceStore under "EasyPermissionsHelper" plus the code, so code 12 uses
 * EasyPermissionsHelper12.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public final class PermissionHelper2 {
    public static void requestPermissions2(Object object, int requestCode, String... permissions) {
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else {
            // Any other object type is ignored and no request is made.
            if (object instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
            }
        }
    }

    public static boolean isPermissionRequested(int requestCode) {
        // A code that was never stored reads as true by default, until clearPermissionRequested
        // writes false.
        return (Boolean) PreferenceStore.get("EasyPermissionsHelper".concat(String.valueOf(requestCode)), Boolean.TRUE);
    }

    public static void clearPermissionRequested(int requestCode) {
        PreferenceStore.put("EasyPermissionsHelper".concat(String.valueOf(requestCode)), Boolean.FALSE);
    }
}
