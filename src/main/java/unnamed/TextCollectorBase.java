/*
 * A widget base subclass whose collectNames adds nothing and whose mode starts as UNSET.
 */
package unnamed;

import java.util.HashSet;

public abstract class TextCollectorBase extends ConstraintWidgetBase {
  public int mode = ConstraintWidgetBase.UNSET;

  @Override // unnamed.ConstraintWidgetBase
  public void collectNames(HashSet<String> set) {}
}
