package unnamed;

/**
 * The capacity is fixed when the queue is constructed and passed to ArrayQueueBase.
 */
public abstract class FixedCapacityQueue<E> extends ArrayQueueBase<E> {
    public FixedCapacityQueue(int capacity) {
        super(capacity);
    }
}
