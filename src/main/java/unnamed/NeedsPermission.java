package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method run once the permission request with this code is granted. */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface NeedsPermission {
    int value();
}
