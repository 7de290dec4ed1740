/*
 * Array-backed queue in which a null slot means free: offer fills the slot at the producer index
 * and poll empties the slot at the consumer index, which is why null elements are rejected.
 * Neither index is advanced with compareAndSet, so at most one thread may offer and one thread may
 * poll at a time.
 */
package unnamed;

import java.util.Objects;

public final class BoundedSpscQueue<E> extends ArrayQueueBase<E> {
    @Override
    public boolean isEmpty() {
        return getProducerIndex() == getConsumerIndex();
    }

    public BoundedSpscQueue(int i) {
        super(i);
    }

    public final long getConsumerIndex() {
        return UnsafeHolder.UNSAFE.getLongVolatile(this, ConsumerIndexFields.CONSUMER_INDEX_OFFSET);
    }

    public final long getProducerIndex() {
        return UnsafeHolder.UNSAFE.getLongVolatile(this, ProducerIndexFields.PRODUCER_INDEX_OFFSET);
    }

    public final void setProducerIndexOrdered(long v) {
        UnsafeHolder.UNSAFE.putOrderedLong(this, ProducerIndexFields.PRODUCER_INDEX_OFFSET, v);
    }

    @Override
    public boolean offer(E e) {
        Objects.requireNonNull(e, "null elements not allowed");
        E[] buffer = this.buffer;
        long j = this.producerIndex;
        long offset = offsetOf(j);
        // An occupied slot at the producer index means the consumer has not freed it yet, so the
        // queue is full.
        if (loadElement(buffer, offset) != null) {
            return false;
        }
        storeElement(buffer, offset, e);
        // The ordered store publishes the element before the new index becomes visible to isEmpty
        // and size.
        setProducerIndexOrdered(j + 1);
        return true;
    }

    @Override
    public E peek() {
        return loadElementAt(offsetOf(this.consumerIndex));
    }

    @Override
    public E poll() {
        long j = this.consumerIndex;
        long offset = offsetOf(j);
        E[] buffer = this.buffer;
        E element = loadElement(buffer, offset);
        if (element == null) {
            return null;
        }
        // Clearing the slot before advancing frees it for the producer's occupancy check.
        storeElement(buffer, offset, null);
        setConsumerIndexOrdered(j + 1);
        return element;
    }

    public final void setConsumerIndexOrdered(long j) {
        UnsafeHolder.UNSAFE.putOrderedLong(this, ConsumerIndexFields.CONSUMER_INDEX_OFFSET, j);
    }

    @Override
    public int size() {
        long consumerIndex2 = getConsumerIndex();
        // Retries until the consumer index is stable around the producer read.
        while (true) {
            long producerIndex2 = getProducerIndex();
            long consumerIndex3 = getConsumerIndex();
            if (consumerIndex2 == consumerIndex3) {
                return (int) (producerIndex2 - consumerIndex3);
            }
            consumerIndex2 = consumerIndex3;
        }
    }
}
