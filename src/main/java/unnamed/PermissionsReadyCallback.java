/*
 * Called once every required permission is held.
 */
package unnamed;

/** 所需权限都已获得。 */
public interface PermissionsReadyCallback {
    void onReady();
}
