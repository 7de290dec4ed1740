/*
 * Empty generic TypedItem implementation that adds no members of its own.
 */
package app.scanner;

public class TypedHolder<T> implements TypedItem<T> {
}
