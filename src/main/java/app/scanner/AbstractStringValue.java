package app.scanner;

/**
 * Both the PDF object and the string form come from getName().
 */
public abstract class AbstractStringValue extends AbstractItem {
  @Override
  public NodeValue getPdfObject() {
    return CountKey.valueOf(getName());
  }

  @Override
  public String toString() {
    return getName();
  }
}
