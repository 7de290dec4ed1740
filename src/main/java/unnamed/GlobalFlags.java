/*
 * Process-wide switch, off by default, read through isEnabled.
 */
package unnamed;

public class GlobalFlags {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

}
