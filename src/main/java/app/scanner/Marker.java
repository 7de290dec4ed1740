/*
 * Declares an empty interface with no methods to implement.
 */
package app.scanner;

public interface Marker {}
