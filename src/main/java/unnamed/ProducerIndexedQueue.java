/*
 * Ring-buffer base that adds a producer index. The index is read with a volatile load and written
 * with Unsafe's ordered store.
 */
package unnamed;

import rx.internal.util.unsafe.UnsafeAccess;

public abstract class ProducerIndexedQueue<E> extends UnsafeRingBuffer<E> {

    public ProducerIndexedQueue(int capacity) {
        super(capacity);
    }

    private volatile long producerIndex;
    /**
     * The offset that putOrderedLong writes through, so it must name the producerIndex field of
     * this class.
     */
    public final static long producerIndexOffset = UnsafeAccess.addressOf(
            ProducerIndexedQueue.class, "producerIndex");

    public final long getProducerIndex() {
        return producerIndex;
    }

    public final void setProducerIndex(long newProducerIndex) {
        // An ordered (lazy) store is cheaper than a volatile write, but other threads may see the
        // new value slightly later.
        UnsafeAccess.UNSAFE.putOrderedLong(this, producerIndexOffset, newProducerIndex);
    }
}
