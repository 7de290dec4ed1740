/*
 * Abstract queue base that only passes the capacity on to ConsumerIndexedQueue.
 */
package unnamed;

public abstract class BoundedBuffer<E> extends ConsumerIndexedQueue<E> {

    public BoundedBuffer(int capacity) {
        super(capacity);
    }

}
