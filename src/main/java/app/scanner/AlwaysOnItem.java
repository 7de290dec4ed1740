/*
 * Counter item that writes ON into its STATE entry and always reports positive.
 */
package app.scanner;

public final class AlwaysOnItem extends UnreadCounter {
  public AlwaysOnItem(ObjectNode ref) {
    super(ref);
    getPdfObject().put(CountKey.STATE, CountKey.ON.toNode());
  }

  @Override
  public boolean isPositive() {
    return true;
  }
}
