/*
 * Picks a permission helper suited to the Android version and the host type, and decides whether
 * permissions must be requested or are already granted. The factories return
 * GenericPermissionHelper below API 23; otherwise they return a helper built for a support
 * FragmentActivity, a plain Activity or a support Fragment. checkAndRequest asks anyDenied, which
 * relies on each subclass's isGranted through isDenied, and then passes the call on to either
 * requestPermissions or onPermissionsGranted. The host object is kept in a public field that
 * subclasses and callers share.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.Iterator;
import java.util.List;

public abstract class PermissionHelper<T> {

    public T host;

    public PermissionHelper(T host) {
        this.host = host;
    }

    /**
     * FragmentActivity is a subclass of Activity, so it must be tested first. Otherwise a
     * FragmentActivity would fall into the plain ActivityPermissionHelper branch.
     */
    public static PermissionHelper<? extends Activity> forActivity(Activity activity) {
        PermissionHelper<? extends Activity> helper;
        if (Build.VERSION.SDK_INT < 23) {
            helper = new GenericPermissionHelper<>(activity);
        } else if (activity instanceof FragmentActivity) {
            helper = new FragmentPermissionHelper((FragmentActivity) activity);
        } else {
            helper = new ActivityPermissionHelper(activity);
        }

        return helper;
    }

    public static PermissionHelper<Fragment> forFragment(Fragment fragment) {
        PermissionHelper<Fragment> helper;
        if (Build.VERSION.SDK_INT < 23) {
            helper = new GenericPermissionHelper<>(fragment);
        } else {
            helper = new SupportFragmentPermissionHelper(fragment);
        }

        return helper;
    }

    public T getHost() {
        return host;
    }

    public abstract Context getContext2();

    public abstract boolean isGranted(String permission);

    public boolean isDenied(String permission) {
        return !this.isGranted(permission);
    }

    /**
     * If even one permission is denied, the whole array, granted ones included, goes to
     * requestPermissions. With no permissions passed, anyDenied returns false, so
     * onPermissionsGranted runs at once.
     */
    public void checkAndRequest(String title, String explain, String tips, int requestCode, int grantedCode, String... permissions) {
        if (this.anyDenied(permissions)) {
            this.requestPermissions(title, explain, tips, requestCode, grantedCode, permissions);
        } else {
            this.onPermissionsGranted(grantedCode, permissions);
        }

    }

    public abstract void requestPermissions(String title, String explain, String tips, int requestCode, int grantedCode, String... permissions);

    public abstract void onPermissionsGranted(int grantedCode, String... permissions);

    /**
     * Stops at the first denied permission and returns true. An empty array returns false.
     */
    public final boolean anyDenied(String... permissions) {
        String[] all = permissions;
        int count = permissions.length;

        for(int index = 0; index < count; ++index) {
            String permission = all[index];
            if (this.isDenied(permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does the same check as anyDenied for a List: it returns false once the iterator runs out,
     * and true at the first denied entry.
     */
    public boolean anyDeniedInList(List<String> permissions) {
        Iterator<String> iterator = permissions.iterator();

        String permission;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            permission = iterator.next();
        } while(!this.isDenied(permission));

        return true;
    }
}
