/*
 * Adds a consumer index to the ring buffer; it is read with volatile semantics and advanced by a
 * compare-and-swap through Unsafe at a field offset computed once.
 */
package unnamed;

import rx.internal.util.unsafe.UnsafeAccess;

public abstract class ConsumerIndexedQueue<E> extends UnsafeRingBuffer<E>{

    public ConsumerIndexedQueue(int bufferSize) {
        super(bufferSize);
    }

    /**
     * Found by field name, so renaming consumerIndex breaks this lookup.
     */
    public static final long CONSUMER_INDEX_OFFSET =
            UnsafeAccess.addressOf(ConsumerIndexedQueue.class, "consumerIndex");

    private volatile long consumerIndex;

    public final boolean casConsumerIndex(long expect, long newValue) {
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET, expect, newValue);
    }

    public final long getConsumerIndex() {
        return consumerIndex;
    }
}
