// Stand-in for EasyPermissions 2's pub.devrel.easypermissions.AfterPermissionGranted (the support-
// library release is not served): marks a no-argument method to run once every permission of
// the request code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
