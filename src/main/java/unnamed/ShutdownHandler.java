/*
 * Single-method callback with no arguments or result, invoked through shutdown.
 */
package unnamed;

public interface ShutdownHandler {
    public void shutdown();
}
