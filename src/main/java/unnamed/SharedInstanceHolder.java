/*
 * Holds one static, replaceable ShareProvider that starts as DefaultShareProvider.
 */
package unnamed;

public final class SharedInstanceHolder {
  public static ShareProvider instance = new DefaultShareProvider();

  public static ShareProvider getInstance() {
    return instance;
  }
}
