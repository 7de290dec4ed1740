/*
 * Marker interface with no members.
 */
package app.scanner;

public interface ScanMarker {
}
