/*
 * Both request methods throw IllegalStateException, and i returns false for every permission. b
 * gets a Context from whatever c() returns, which must be an Activity or a support Fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Permission helper for API levels below 23, where permissions are never requested at runtime.
 */
public class GenericPermissionHelper<T> extends PermissionHelper<T> {

    public GenericPermissionHelper(T host) {
        super(host);
    }

    @Override public void a(int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context b() {
        // An Activity is itself a Context, while a support Fragment supplies one through
        // getContext, which is null while the fragment is detached.
        if (c() instanceof Activity) {
            return (Context) c();
        } else if (c() instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) c()).getContext();
        }

        // Any other host type fails here instead of returning a null Context.
        throw new IllegalStateException("Unknown host: " + c());
    }

    @Override
    public void j(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override public boolean i(String perm) {
        return false;
    }
}
