/*
 * Interface with no members; implementing it adds no methods.
 */
package app.scanner;

public interface Marker2 {
}
