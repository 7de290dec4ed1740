/*
 * Supplies a NameTable on demand through its single provide method.
 */
package app.scanner;

public interface NameTableProvider {
    NameTable provide();
}
