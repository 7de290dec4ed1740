/*
 * Empty generic marker interface with no methods to implement.
 */
package app.scanner;

public interface GenericCallback<T> {
}
