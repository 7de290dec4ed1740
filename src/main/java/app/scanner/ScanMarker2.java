/*
 * Marker interface with no methods; implementing it adds no members.
 */
package app.scanner;

public interface ScanMarker2 {
}
