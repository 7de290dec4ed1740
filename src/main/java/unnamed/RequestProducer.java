/*
 * Single-method interface for asking a source for n more items.
 */
package unnamed;

public interface RequestProducer {
    void request(long n);
}
