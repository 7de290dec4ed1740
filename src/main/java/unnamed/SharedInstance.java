/*
 * Single shared marker object implementing Contract.Marker, reached through the static INSTANCE
 * field.
 */
package unnamed;

public final class SharedInstance implements Contract.Marker {

  public static final SharedInstance INSTANCE = new SharedInstance();
}
