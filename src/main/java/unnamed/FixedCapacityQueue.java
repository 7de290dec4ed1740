package unnamed;

/**
 * The capacity is fixed when the queue is constructed and passed to UnsafeRingBuffer.
 */
public abstract class FixedCapacityQueue<E> extends UnsafeRingBuffer<E> {
    public FixedCapacityQueue(int capacity) {
        super(capacity);
    }
}
