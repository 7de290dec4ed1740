/*
 * Connects lp2's hooks to a FragmentActivity. Permission requests and rationale checks go through
 * ActivityCompat, and c() also supplies the Context and the support FragmentManager.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentPermissionHelper extends lp2<FragmentActivity> {

    public FragmentPermissionHelper(FragmentActivity activity) {
        super(activity);
    }

    @Override public void a(int requestCode, String... permissions) {
        // Runs asynchronously; the outcome returns to the activity's onRequestPermissionsResult
        // with this requestCode.
        ActivityCompat.requestPermissions(c(), permissions, requestCode);
    }

    @Override public Context b() {
        return c();
    }

    @Override public boolean i(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(c(), permission);
    }

    @Override public FragmentManager l() {
        return c().getSupportFragmentManager();
    }
}
