/*
 * Called once the requested permission has been granted.
 */
package unnamed;

/** 申请的权限已授予。 */
public interface PermissionGrantedCallback {
    void onGranted();
}
