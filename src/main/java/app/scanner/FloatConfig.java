/*
 * Both constructors accept nothing useful to store; no state is kept.
 */
package app.scanner;

public class FloatConfig {
  public FloatConfig() {
    this(0.0f);
  }

  public FloatConfig(float startValue) {

  }
}
